/*
 * TextView that centres its left compound drawable and its text together horizontally, by shifting
 * the canvas before the normal draw.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带居中drawable和text的textview
 *
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(final Context context) {
		this(context, null);
	}

	public DrawableCenterTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawableCenterTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null && drawables.length > 0) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				// The block width is the text width plus the drawable width plus the padding. For
				// example, view 200, text 60, drawable 20 and padding 10 give 90 and a shift of
				// 55. Only the left drawable is counted, and the text is measured as one line.
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
