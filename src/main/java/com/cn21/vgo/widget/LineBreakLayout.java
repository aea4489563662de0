/*
 * RadioGroup that places children left to right and starts a new row when a child would reach the
 * available width. onMeasure computes each child's bounds into childBounds and sets the height.
 * onLayout only replays those stored bounds, so it relies on onMeasure having run first for the
 * same children.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import java.util.Hashtable;

public class LineBreakLayout extends RadioGroup {

	/**
	 * Filled in onMeasure and read in onLayout, keyed by child view.
	 */
	Hashtable<View, LayoutBounds> childBounds = new Hashtable<View, LayoutBounds>();

	private class LayoutBounds {
		int left;
		int top;
		int right;
		int bottom;
	}

	int left;
	int right;
	int top;
	int bottom;
	int rowIndex;

	public LineBreakLayout(Context context) {
		super(context);
	}

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);

			LayoutBounds bounds = childBounds.get(child);

			if (bounds != null) {
				// Each child is placed 5 below its measured top and bottom.
				child.layout(bounds.left, bounds.top + 5, bounds.right, bounds.bottom + 5);
			} else {
				Log.i("MyLayout", "error");
			}
		}
	}

	/**
	 * Returns the left offset for the child at position rowIndex: the widths of the index children
	 * before it, plus 10 for each. For example, with row widths 30 and 40, the third child gets
	 * 10+30+10+40 = 90. An index of 0 returns 0.
	 */
	public int getLineWidth(int index, int rowIndex) {
		if (index > 0) {
			return 10 + getLineWidth(index - 1, rowIndex - 1)
					+ getChildAt(rowIndex - 1).getMeasuredWidth();
		}
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure measures the children, so getMeasuredWidth and getMeasuredHeight below
		// return current values.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);

		left = 0;
		right = 0;
		top = 0;
		bottom = 0;
		rowIndex = 0;
		int rowBottom = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			LayoutBounds bounds = new LayoutBounds();
			View child = getChildAt(i);
			// i - rowIndex is the number of earlier children on the current row.
			left = getLineWidth(i - rowIndex, i);
			right = left + child.getMeasuredWidth();

			// On overflow this child starts a new row at left 0. The row starts 5 below the
			// tallest child of the previous row.
			if (right >= width) {
				rowIndex = i;
				left = getLineWidth(i - rowIndex, i);
				right = left + child.getMeasuredWidth();
				top = rowBottom + 5;
			}

			bottom = top + child.getMeasuredHeight();
			rowBottom = Math.max(rowBottom, bottom);

			bounds.left = left;
			bounds.top = top;
			bounds.right = right;
			bounds.bottom = bottom;

			childBounds.put(child, bounds);

		}

		// The height is taken from the lowest child's bottom plus 10.
		setMeasuredDimension(width, rowBottom + 10);
	}
}
