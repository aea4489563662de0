/*
 * A reusable title bar that inflates a fixed layout holding a left image button, a right image
 * button, a right text button, a message text and a divider. Its setters fill each part or hide
 * it. A non-positive image resource, or empty text, hides the matching control instead of showing
 * an empty one, so callers pass 0 or null to turn a slot off.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.vgo.util.StringUtils;
import com.cn21.vgoshixin.R;

/**
 * 公用标题栏
 * 
 */
public class PublicTitlebar extends LinearLayout {

	private ImageButton leftButton;
	private ImageButton rightButton;
	private Button rightTextButton;
	private TextView messageView;
	private ImageView dividerView;

	public PublicTitlebar(Context context) {
		super(context);
		initViews();
	}

	public PublicTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PublicTitlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void setmImbLeft(int imgRes, OnClickListener listener) {
		// The left button and its divider are hidden together with INVISIBLE, so they keep their
		// space in the layout; the right image button uses GONE instead.
		if (imgRes <= 0) {
			leftButton.setVisibility(View.INVISIBLE);
			dividerView.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setImageResource(imgRes);
			leftButton.setOnClickListener(listener);
			leftButton.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		}
	}

	public void setmImbRight(int imgRes, OnClickListener listener) {
		if (imgRes <= 0) {
			rightButton.setVisibility(View.GONE);
		} else {
			rightButton.setImageResource(imgRes);
			rightButton.setOnClickListener(listener);
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty text hides the button. The listener is only attached when text is shown, so a hidden
	 * button keeps any listener from an earlier call.
	 */
	public void setBtnRight(String text, OnClickListener listener) {
		if (StringUtils.isEmpty(text)) {
			rightTextButton.setVisibility(View.GONE);
		} else {
			rightTextButton.setText(text);
			rightTextButton.setOnClickListener(listener);
			rightTextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Changes only the text and visibility, leaving whatever listener an earlier call attached.
	 */
	public void setBtnRight(String text) {
		if (StringUtils.isEmpty(text)) {
			rightTextButton.setVisibility(View.GONE);
		} else {
			rightTextButton.setText(text);
			rightTextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the text currently on the right text button, even while it is hidden.
	 */
	public String getRightText() {
		return rightTextButton.getText().toString();
	}

	public void setMTvMessage(String text) {
		// Only null hides the message; an empty string is shown as empty text.
		if (text == null) {
			messageView.setVisibility(View.INVISIBLE);
		} else {
			messageView.setText(text);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	public void setMTvMessage(String text, int align) {
		if (text == null) {
			messageView.setVisibility(View.INVISIBLE);
		} else {
			messageView.setText(text);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	public void setMTvGravity(int gravity) {
		messageView.setGravity(gravity);
		// Padding is reset to zero, so the new gravity aligns the text against the view's own
		// edges.
		messageView.setPadding(0, 0, 0, 0);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_public_title,
				this);
		leftButton = (ImageButton) findViewById(R.id.imb_public_title_left);
		rightButton = (ImageButton) findViewById(R.id.imb_public_title_right);
		rightTextButton = (Button) findViewById(R.id.btn_public_title_right);
		messageView = (TextView) findViewById(R.id.tv_public_title_message);
		dividerView = (ImageView) findViewById(R.id.line);
	}
}
