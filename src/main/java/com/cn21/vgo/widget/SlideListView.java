/*
 * A ListView that reports its full content height, so every row is laid out instead of the list
 * scrolling on its own.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SlideListView extends ListView{

	public SlideListView(Context context) {
		super(context);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
	    // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's 30 size bits,
	    // because the top two bits hold the AT_MOST mode.
	    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);    
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);    
	}
}
