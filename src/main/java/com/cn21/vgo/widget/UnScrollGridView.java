/*
 * A GridView that measures with an AT_MOST spec of a very large height, so it reports the full
 * height of all its rows instead of scrolling them itself.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnScrollGridView extends GridView{

	public UnScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnScrollGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
	    // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry in its 30 size bits;
	    // the two high bits hold the mode.
	    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);    
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);    
	}
}
