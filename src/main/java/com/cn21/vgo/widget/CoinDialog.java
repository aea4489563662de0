/*
 * Shows a message dialog with a semi-transparent panel and a close image, raised above centre by
 * one eighth of the screen width. The text and the offset are captured in the constructor and
 * applied in onCreate.
 */
package com.cn21.vgo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgoshixin.R;

public class CoinDialog extends Dialog implements View.OnClickListener {

	private ImageView cleanImage;
	private TextView contentText;
	private String content;
	private int yOffset;

	public CoinDialog(Context context, int theme, String content) {
		super(context, theme);
		// For a 1080-pixel-wide screen this gives 135, which onCreate applies as y = -135 to move
		// the window up.
		yOffset = DeviceUtils.getScreenWidth(context)/8;
		this.content = content;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_coin);
		View view = findViewById(R.id.ll_dialog_coin);
		// Alpha 150 out of 255 leaves the panel about 59% opaque.
		view.getBackground().setAlpha(150);//0~255透明度值
		contentText = (TextView) findViewById(R.id.tv_dialog_coin_content);
		cleanImage = (ImageView) findViewById(R.id.iv_dialog_coin_clean);
		contentText.setText(content);
		cleanImage.setOnClickListener(this);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.y = -yOffset;
		this.getWindow().setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		// Only the close image uses this listener, so any click here just closes the dialog.
		dismiss();
	}

}
