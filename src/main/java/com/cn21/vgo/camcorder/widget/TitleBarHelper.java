/*
 * Wraps an existing title bar view. Exit and next each come in an icon form and a text form, and
 * the helper switches between the two forms, hides them, or wires listeners to both. The views are
 * looked up once, in the constructor.
 */
package com.cn21.vgo.camcorder.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn21.vgoshixin.R;

public class TitleBarHelper {

	private View rootView;
	private Button exitTextButton;
	private Button nextTextButton;

	private ImageButton exitButton;
	private ImageButton nextButton;

	private TextView titleView;

	public TitleBarHelper(View rootView) {
		super();

		this.rootView = rootView;

		exitButton = (ImageButton) rootView.findViewById(R.id.exit_btn);
		exitTextButton = (Button) rootView.findViewById(R.id.exit_text_btn);

		nextButton = (ImageButton) rootView.findViewById(R.id.go_next_btn);
		nextTextButton = (Button) rootView.findViewById(R.id.go_next_text_btn);

		titleView = (TextView) rootView.findViewById(R.id.common_camcorder_title);
	}

	/**
	 * This returns 0 until the root view has been laid out.
	 */
	public int getViewHeight() {
		return rootView.getHeight();
	}

	/**
	 * true shows the icon and removes the text button from the layout, and false does the reverse,
	 * so exactly one of the pair is visible.
	 */
	public void setExitVisible(boolean visible) {
		exitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		exitTextButton.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	public void setNextVisible(boolean visible) {
		nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		nextTextButton.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps both buttons' space in the layout, unlike the GONE used by setExitVisible.
	 */
	public void hideExitButtons() {
		exitButton.setVisibility(View.INVISIBLE);
		exitTextButton.setVisibility(View.INVISIBLE);
	}

	public void hideNextButtons() {
		nextButton.setVisibility(View.INVISIBLE);
		nextTextButton.setVisibility(View.INVISIBLE);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Both forms get the same listener, so whichever one is visible handles the click.
	 */
	public void setExitListener(View.OnClickListener listener) {
		exitButton.setOnClickListener(listener);
		exitTextButton.setOnClickListener(listener);
	}

	public void setNextListener(View.OnClickListener listener) {
		nextButton.setOnClickListener(listener);
		nextTextButton.setOnClickListener(listener);
	}

	public void setNextText(String nextText) {
		nextTextButton.setText(nextText);
	}

	public void setExitText(String exitText) {
		exitTextButton.setText(exitText);
	}

}
