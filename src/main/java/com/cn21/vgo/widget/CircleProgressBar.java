/*
 * Draws a circular progress indicator. onDraw paints a full background circle, then an optional
 * centred percentage, then an arc or pie slice in proportion to progress/max. The constructor
 * reads colours, text size, ring width, max, text visibility and style from the CircleProgressBar
 * styleable. setProgress clamps the value to max and calls postInvalidate, so it can be called
 * from a non-UI thread; getMax, setMax, getProgress and setProgress are synchronized on the view.
 * The colour, size and width setters only store their values, which take effect on the next draw.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cn21.vgoshixin.R;

/**
 * 中央带有进度的圆形进度条
 *
 */
public class CircleProgressBar extends View {

	// 画笔
	private Paint paint = new Paint();
	// 圆环的颜色
	private int cricleColor;
	// 圆环进度的颜色
	private int cricleProgressColor;
	// 中间进度百分比的字符串的颜色
	private int textColor;
	// 中间进度百分比的字符串的字体大小
	private float textSize;
	// 圆环的宽度
	private float roundWidth;
	// 最大进度
	private int max;
	// 当前进度
	private int progress;
	// 是否在中心显示文字
	private boolean showText;
	//进度条样式
	private int style;
	//圆环的画法
	public static final int STYLE_RING = 0;
	//扇形的画法
	public static final int STYLE_FILL = 1;

	public CircleProgressBar(final Context context) {
		this(context, null);
	}

	public CircleProgressBar(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by position in the styleable array, so indices 0 to 8 must match its
		// declaration order, and index 6 is never read. Defaults apply when an attribute is
		// absent: a red ring, green progress and text, text size 15, ring width 5 and max 100.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		//获取自定义属性
		cricleColor = ta.getColor(0, 0xFFFF0000);
		cricleProgressColor = ta.getColor(1, 0xFF00FF00);
		textColor = ta.getColor(3, 0xFF00FF00);
		textSize = ta.getDimension(4, 15);
		roundWidth = ta.getDimension(2, 5);
		max = ta.getInteger(5, 100);
		showText = ta.getBoolean(7, true);
		style = ta.getInt(8, 0);
		ta.recycle();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		int centre = getWidth() / 2; // 获取圆心的x坐标
		// The radius is pulled in by half the stroke width so the stroke stays inside the view;
		// for example, width 100 with roundWidth 10 gives centre 50 and radius 45. Only the width
		// sets the centre, so both coordinates use it.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径

		paint.setColor(cricleColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// For example, progress 37 of max 200 gives 18.5 before the cast truncates it to 18.
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
		//需要显示的百分比的长度
		float textWidth = paint.measureText(percent + "%");
		// Text is drawn only in ring style and only above 0%. The baseline is lowered by half the
		// text size so the digits sit near the vertical centre.
		if (showText && percent != 0 && style == STYLE_RING) {
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
		}

		// 设置进度是实心还是空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(cricleProgressColor); // 设置进度的颜色
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
		case STYLE_RING: {
			paint.setStyle(Paint.Style.STROKE);
			if (max != 0) {
				// The sweep is in whole degrees, clockwise from the 3 o'clock position; progress
				// 25 of 100 gives 90. The max check prevents division by zero.
				canvas.drawArc(oval, 0, progress * 360 / max, false, paint); // 根据进度画圆弧
			}
			break;
		}
		case STYLE_FILL: {
			// FILL_AND_STROKE together with useCenter true draws a pie slice from the centre, and
			// the ring width still applies to its stroke.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0 && max != 0) {
				canvas.drawArc(oval, 0, progress * 360 / max, true, paint); // 根据进度画圆弧
			}
			break;
		}

		default:
			break;
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(final int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped here, so the following check always passes and every
		// non-negative call stores the value and redraws.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return cricleColor;
	}

	public void setCricleColor(final int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public void setCricleProgressColor(final int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(final int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(final float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(final float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
