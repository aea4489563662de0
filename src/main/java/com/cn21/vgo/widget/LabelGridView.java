/*
 * GridView that measures itself tall enough to show every row, so it does not scroll on its own.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义展示标签的gridview
 *
 */
public class LabelGridView extends GridView {

	public LabelGridView(Context context) {
		super(context);
	}

	public LabelGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LabelGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits. With
		// AT_MOST, the grid takes the height of all its rows.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
