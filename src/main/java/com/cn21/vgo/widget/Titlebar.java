/*
 * A custom title bar with two left buttons, two right buttons, a title and two dividers. All of
 * them are inflated from one layout in initViews, which also reads the text padding used by every
 * button setter. Each button setter hides its button when both icon and text are absent. Otherwise
 * it shows the button with the icon on the outer side and pads only the sides that need it. Left
 * buttons put the icon at the start and right buttons at the end, so their padding rules mirror
 * each other. Title setters always keep vertical centering and default to left alignment.
 */
package com.cn21.vgo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

/**
 * 自定义titlebar
 * 
 * <li>不可直接指定标题/按钮文字的颜色/大小/字体等文字基本属性，在style中设定
 * <li>不可指定按钮/标题的背景，直接设定之下的布局
 * 
 */
public class Titlebar extends LinearLayout {

	private Button leftButton1;
	private Button leftButton2;
	private Button rightButton1;
	private Button rightButton2;
	private TextView titleView;
	private ImageView leftDivider;
	private ImageView rightDivider;

	/**
	 * Text padding in pixels. It is 0 until initViews reads it, but every constructor calls
	 * initViews before any setter can run.
	 */
	private int padding = 0;

	public Titlebar(Context context) {
		super(context);
		initViews(context);
	}

	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public Titlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * 
	 * @param iconRes
	 *            图标的资源id，0为无效值
	 * @param stringRes
	 *            文字的资源id, 0为无效值
	 * @param listener
	 *            监听器
	 */
	public void setLeftButton1(int iconRes, int stringRes,
			OnClickListener listener) {
		// 0 means "none" for both arguments, so passing 0, 0 hides the button and leaves its
		// listener unchanged.
		if (iconRes == 0 && stringRes == 0) {
			leftButton1.setVisibility(View.GONE);
			return;
		}

		leftButton1.setVisibility(View.VISIBLE);
		// Left padding rule: an icon removes the left padding and text adds right padding. With
		// padding 8, icon only gives (0, 0), text only gives (8, 0), and icon plus text gives (0,
		// 8).
		int leftPadding = padding;
		int rightPadding = 0;
		if (iconRes != 0) {
			// The icon is only set when non-zero, so a text-only call keeps any icon from an
			// earlier call; the same holds for text.
			leftButton1.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0,
					0);
			leftPadding = 0;
		}

		if (stringRes != 0) {
			leftButton1.setText(stringRes);
			rightPadding = padding;
		}

		// Vertical padding is forced to 0 on every call.
		leftButton1.setPadding(leftPadding, 0, rightPadding, 0);
		leftButton1.setOnClickListener(listener);
	}

	public void setLeftButton1(int iconRes, CharSequence text,
			OnClickListener listener) {
		// Null and empty text both count as absent, the same as a 0 string resource in the other
		// overload.
		if (iconRes == 0 && (text == null || text.length() < 1)) {
			leftButton1.setVisibility(View.GONE);
			return;
		}

		leftButton1.setVisibility(View.VISIBLE);
		int leftPadding = padding;
		int rightPadding = 0;
		if (iconRes != 0) {
			leftButton1.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0,
					0);
			leftPadding = 0;
		}

		if (text != null && text.length() > 0) {
			leftButton1.setText(text);
			rightPadding = padding;
		}

		leftButton1.setPadding(leftPadding, 0, rightPadding, 0);
		leftButton1.setOnClickListener(listener);
	}

	/**
	 * 
	 * @param iconRes
	 *            图标的资源id，0为无效值
	 * @param stringRes
	 *            文字的资源id, 0为无效值
	 * @param listener
	 *            监听器
	 */
	public void setLeftButton2(int iconRes, int stringRes,
			OnClickListener listener) {
		// Same rules as leftButton1: nothing given hides the button, and the icon goes at the
		// start.
		if (iconRes == 0 && stringRes == 0) {
			leftButton2.setVisibility(View.GONE);
			return;
		}

		leftButton2.setVisibility(View.VISIBLE);
		int leftPadding = padding;
		int rightPadding = 0;
		if (iconRes != 0) {
			leftButton2.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0,
					0);
			leftPadding = 0;
		}

		if (stringRes != 0) {
			leftButton2.setText(stringRes);
			rightPadding = padding;
		}

		leftButton2.setPadding(leftPadding, 0, rightPadding, 0);
		leftButton2.setOnClickListener(listener);
	}

	public void setLeftButton2(int iconRes, CharSequence text,
			OnClickListener listener) {
		// Same rules as the CharSequence overload of setLeftButton1, applied to the second left
		// button.
		if (iconRes == 0 && (text == null || text.length() < 1)) {
			leftButton2.setVisibility(View.GONE);
			return;
		}

		leftButton2.setVisibility(View.VISIBLE);
		int leftPadding = padding;
		int rightPadding = 0;
		if (iconRes != 0) {
			leftButton2.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0,
					0);
			leftPadding = 0;
		}

		if (text != null && text.length() > 0) {
			leftButton2.setText(text);
			rightPadding = padding;
		}

		leftButton2.setPadding(leftPadding, 0, rightPadding, 0);
		leftButton2.setOnClickListener(listener);
	}

	/**
	 * 
	 * @param iconRes
	 *            图标的资源id，0为无效值
	 * @param stringRes
	 *            文字的资源id, 0为无效值
	 * @param listener
	 *            监听器
	 */
	public void setRightButton1(int iconRes, int stringRes,
			OnClickListener listener) {
		// Right buttons mirror the left ones: the icon goes at the end, an icon removes the right
		// padding, and text adds left padding. With padding 8, icon only gives (0, 0), text only
		// gives (8, 8), and icon plus text gives (8, 0).
		if (iconRes == 0 && stringRes == 0) {
			rightButton1.setVisibility(View.GONE);
			return;
		}

		rightButton1.setVisibility(View.VISIBLE);
		int leftPadding = 0;
		int rightPadding = padding;
		if (iconRes != 0) {
			rightButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes,
					0);
			rightPadding = 0;
		}

		if (stringRes != 0) {
			rightButton1.setText(stringRes);
			leftPadding = padding;
		}

		rightButton1.setPadding(leftPadding, 0, rightPadding, 0);
		rightButton1.setOnClickListener(listener);
	}

	public void setRightButton1(int iconRes, CharSequence text,
			OnClickListener listener) {
		// Null or empty text with no icon hides the button; the padding then mirrors the
		// left-button rules as in the int overload.
		if (iconRes == 0 && (text == null || text.length() < 1)) {
			rightButton1.setVisibility(View.GONE);
			return;
		}

		rightButton1.setVisibility(View.VISIBLE);
		int leftPadding = 0;
		int rightPadding = padding;
		if (iconRes != 0) {
			rightButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes,
					0);
			rightPadding = 0;
		}

		if (text != null && text.length() > 0) {
			rightButton1.setText(text);
			leftPadding = padding;
		}

		rightButton1.setPadding(leftPadding, 0, rightPadding, 0);
		rightButton1.setOnClickListener(listener);
	}

	/**
	 * 
	 * @param iconRes
	 *            图标的资源id，0为无效值
	 * @param stringRes
	 *            文字的资源id, 0为无效值
	 * @param listener
	 *            监听器
	 */
	public void setRightButton2(int iconRes, int stringRes,
			OnClickListener listener) {
		// Same rules as rightButton1, applied to the second right button.
		if (iconRes == 0 && stringRes == 0) {
			rightButton2.setVisibility(View.GONE);
			return;
		}

		rightButton2.setVisibility(View.VISIBLE);
		int leftPadding = 0;
		int rightPadding = padding;
		if (iconRes != 0) {
			rightButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes,
					0);
			rightPadding = 0;
		}

		if (stringRes != 0) {
			rightButton2.setText(stringRes);
			leftPadding = padding;
		}

		rightButton2.setPadding(leftPadding, 0, rightPadding, 0);
		rightButton2.setOnClickListener(listener);
	}

	public void setRightButton2(int iconRes, CharSequence text,
			OnClickListener listener) {
		// Same rules as the CharSequence overload of setRightButton1.
		if (iconRes == 0 && (text == null || text.length() < 1)) {
			rightButton2.setVisibility(View.GONE);
			return;
		}

		rightButton2.setVisibility(View.VISIBLE);
		int leftPadding = 0;
		int rightPadding = padding;
		if (iconRes != 0) {
			rightButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes,
					0);
			rightPadding = 0;
		}

		if (text != null && text.length() > 0) {
			rightButton2.setText(text);
			leftPadding = padding;
		}

		rightButton2.setPadding(leftPadding, 0, rightPadding, 0);
		rightButton2.setOnClickListener(listener);
	}

	public void setTitleText(int stringRes, int gravity) {
		// CENTER_VERTICAL is always combined with the caller's gravity, so only the horizontal
		// alignment changes between calls.
		titleView.setGravity(Gravity.CENTER_VERTICAL | gravity);
		titleView.setText(stringRes);
	}

	public void setTitleText(CharSequence text, int gravity) {
		titleView.setGravity(Gravity.CENTER_VERTICAL | gravity);
		titleView.setText(text);
	}

	/**
	 * Defaults to left alignment, giving CENTER_VERTICAL | LEFT.
	 */
	public void setTitleText(int stringRes) {
		setTitleText(stringRes, Gravity.LEFT);
	}

	public void setTitleText(CharSequence text) {
		setTitleText(text, Gravity.LEFT);
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setLeftDividerVisibility(int visibility) {
		leftDivider.setVisibility(visibility);
	}

	public void setRightDividerVisibility(int visibility) {
		rightDivider.setVisibility(visibility);
	}

	private void initViews(Context context) {
		View.inflate(context, R.layout.layout_titlebar, this);

		leftButton1 = (Button) findViewById(R.id.btn_titlebar_left1);
		leftButton2 = (Button) findViewById(R.id.btn_titlebar_left2);
		rightButton1 = (Button) findViewById(R.id.btn_titlebar_right1);
		rightButton2 = (Button) findViewById(R.id.btn_titlebar_right2);
		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		leftDivider = (ImageView) findViewById(R.id.iv_titlebar_devider_left);
		rightDivider = (ImageView) findViewById(R.id.iv_titlebar_devider_right);

		// Read after inflation; the button setters use it as the gap on the text side of a button.
		padding = context.getResources().getDimensionPixelSize(
				R.dimen.titlebar_button_text_padding);
	}
}
