/*
 * Shows a full-width list menu anchored to the bottom of the screen. All of its views are built in
 * the constructor, so the chained setters can be called before show. Item taps and the optional
 * cancel button are forwarded by MenuItemClickListener and MenuNegativeClickListener, which read
 * the listener fields here. Neither of them closes the dialog, so a listener has to dismiss it
 * itself.
 */
package com.opensource.dialog;

import com.cn21.vgoshixin.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

/**
 * 弹出列表菜单
 */
public class MenuDialog extends Dialog {

	// 列表
	private ListView listView;
	// 取消按钮
	private Button negativeButton;

	// 取消按钮监听
	DialogInterface.OnClickListener negativeListener = null;
	// 列表项监听
	DialogInterface.OnClickListener itemListener = null;

	public MenuDialog(Context context, int theme) {
		super(context, theme);
		initViews();
	}

	public MenuDialog(Context context) {
		this(context, R.style.SlidingDialogTheme);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// The layout is set first because the findViewById lookups below need the inflated views.
		setContentView(R.layout.layout_menu_dilaog);

		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.SlidingDialogAnimation);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(wl);

		listView = (ListView) findViewById(R.id.lv_menudialog_list);
		negativeButton = (Button) findViewById(R.id.btn_menudialog_negative);
        // 默认取消按钮隐藏
        negativeButton.setVisibility(View.GONE);

		// These listeners are attached once and read the listener fields at click time, so a later
		// setItems or setNegativeButton takes effect without reattaching anything.
		negativeButton.setOnClickListener(new MenuNegativeClickListener(this));
		listView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * 取消按钮监听
	 * @param textId
	 * @param listener
	 * @return
	 */
	public MenuDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		// Making the button visible is what enables it, because MenuNegativeClickListener ignores
		// clicks while the button is hidden.
		negativeListener = listener;
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(textId);
		return this;
	}

	/**
	 * 取消按钮监听
	 * @param text
	 * @param listener
	 * @return
	 */
	public MenuDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		negativeListener = listener;
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		return this;
	}

	/**
	 * 设置列表
	 * @param items
	 * @return
	 */
	public MenuDialog setItems(String[] items, DialogInterface.OnClickListener listener) {
		// Each call replaces both the adapter and the listener. The listener receives the tapped
		// row's position as its which argument, e.g. 0 for the first item.
		itemListener = listener;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_menu_dialog, R.id.tv_item_menudialog, items);
		listView.setAdapter(adapter);
		return this;
	}

	/**
	 *设置列表
	 * @param items
	 * @param listener
	 */
	public MenuDialog setItems(List<String> items, DialogInterface.OnClickListener listener) {
		itemListener = listener;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_menu_dialog, R.id.tv_item_menudialog, items);
		listView.setAdapter(adapter);
		return this;
	}

}
