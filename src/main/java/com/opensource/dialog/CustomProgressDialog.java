/*
 * Shows a modal progress dialog in either a spinner or a horizontal-bar layout, chosen once when
 * the dialog is first created. Until onCreate inflates the layout, the setters park their values
 * in fields, and onCreate replays them onto the ProgressBar, so callers may configure the dialog
 * before or after showing it. In horizontal mode each progress change posts a message to a
 * ProgressUpdateHandler, which redraws the count and percent text. The static createDialog
 * factories build, configure and show a spinner dialog in one call.
 */
package com.opensource.dialog;

import com.cn21.vgoshixin.R;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * 自定义ProgressDialog
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * 旋转型
	 */
	public final static int STYLE_SPINNER = 0;
	/**
	 * 水平型
	 */
	public final static int STYLE_HORIZONTAL = 1;

	/**
	 * Null until onCreate. Most setters below test it to choose between updating the widget and
	 * caching the value for onCreate to replay.
	 */
	ProgressBar progressBar;
	private TextView messageView;
	// 数字进度显示TextView
	TextView numberView;
	// 百分比进度显示TextView
	TextView percentView;

	// 最大进度
	private int maxProgress;
	// 主进度
	private int primaryProgress;
	// 第二进度
	private int secondaryProgress;
	// 主增量
	private int pendingPrimaryIncrement;
	// 第二增量
	private int pendingSecondaryIncrement;
	// 进度条背景
	private Drawable progressDrawable;
	// 不明确背景
	private Drawable indeterminateDrawable;
	// 信息
	private CharSequence message;
	// 不明确
	private boolean indeterminate;
	// 开始标志
	private boolean started;

	/**
	 * Created only in onCreate for the horizontal style, so it stays null in spinner mode and
	 * requestUpdate then does nothing.
	 */
	private Handler handler;
	/**
	 * Read only by onCreate and requestUpdate, so setStyle changes the layout only if it is called
	 * before the dialog is first shown or created.
	 */
	private int style = STYLE_SPINNER;

	// 数字格式化样式
	String progressFormat;
	// 百分比格式化样式
	NumberFormat percentFormat;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		initFormats();
	}

	public CustomProgressDialog(Context context) {
		this(context, R.style.CustomProgressDialogTheme);
		initFormats();
	}

	/**
	 * 初始化数字、样式文本
	 */
	private void initFormats() {
		// String.format fills this with progress and max, e.g. progress 30 and max 120 give
		// "30/120".
		progressFormat = "%1d/%2d";
		// Percent instance with no fraction digits, so a ratio of 0.256 is shown rounded to a
		// whole percent, 26% in a typical locale.
		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * 创建对话框
	 * @param context
	 * @param title
	 * @param message
	 * @return
	 */
	public static CustomProgressDialog createDialog(Context context, CharSequence title, CharSequence message) {
		// Uses indeterminate false, no drawable, not cancelable and no cancel listener.
		return createDialog(context, title, message, false, null);
	}

	/**
	 * 创建对话框
	 * @param context
	 * @param title
	 * @param message
	 * @param indeterminate
	 * @param indeterminateDrawable
	 * @return
	 */
	public static CustomProgressDialog createDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, Drawable indeterminateDrawable) {
		return createDialog(context, title, message, indeterminate, indeterminateDrawable, false, null);
	}

	/**
	 * 创建对话框
	 * @param context
	 * @param title
	 * @param message
	 * @param indeterminate
	 * @param indeterminateDrawable
	 * @param cancelable
	 * @return
	 */
	public static CustomProgressDialog createDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, Drawable indeterminateDrawable, boolean cancelable) {
		return createDialog(context, title, message, indeterminate, indeterminateDrawable, cancelable, null);
	}

	/**
	 * 创建对话框
	 * @param context
	 * @param title
	 * @param message
	 * @param indeterminate
	 * @param indeterminateDrawable
	 * @param cancelable
	 * @param cancelListener
	 * @return
	 */
	public static CustomProgressDialog createDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, Drawable indeterminateDrawable, boolean cancelable,
			OnCancelListener cancelListener) {
		// The values set next are still cached, because the layout does not exist yet; show()
		// below runs onCreate, which replays them. The style is never changed before show, so
		// these dialogs always use the spinner layout.
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setIndeterminateDrawable(indeterminateDrawable);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		LayoutInflater inflate = LayoutInflater.from(getContext());
		View view = null;
		WindowManager.LayoutParams lp = null;
		if (style == STYLE_HORIZONTAL) {
			// The handler must exist before requestUpdate runs at the end of this method, so the
			// replayed values reach the number and percent views.
			ProgressUpdateHandler handler = new ProgressUpdateHandler(this);
			this.handler = handler;
			view = inflate.inflate(R.layout.layout_progressdialog_horizontal, null);
			// The bar dialog takes three quarters of the screen width, e.g. a 1080-pixel-wide
			// display gives 810.
			int width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
			lp = new WindowManager.LayoutParams();
			lp.width = width;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			getWindow().setAttributes(lp);
			setContentView(view, lp);
			progressBar = (ProgressBar) findViewById(R.id.pb_custom_progressdialog_horizontal_progress);
			messageView = (TextView) findViewById(R.id.tv_custom_progressdialog_horizontal_msg);
			numberView = (TextView) findViewById(R.id.tv_custom_progressdialog_horizontal_number);
			percentView = (TextView) findViewById(R.id.tv_custom_progressdialog_horizontal_percent);
		} else {
			view = inflate.inflate(R.layout.layout_progressdialog_spinner, null);
			lp = new WindowManager.LayoutParams();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			setContentView(view, lp);
			progressBar = (ProgressBar) findViewById(R.id.pb_custom_progressdialog_spinner_progress);
			messageView = (TextView) findViewById(R.id.tv_custom_progressdialog_spinner_msg);
		}
		// Cached values are replayed only when positive or non-null, so a cached zero or negative
		// value leaves the ProgressBar at its own default.
		if (maxProgress > 0) {
			setMax(maxProgress);
		}
		if (primaryProgress > 0) {
			// This goes straight to the ProgressBar rather than through setProgress, because
			// started is still false here and setProgress would only cache the value again.
			progressBar.setProgress(primaryProgress);
		}
		if (secondaryProgress > 0) {
			setSecondaryProgress(secondaryProgress);
		}
		// Pending increments are applied after the absolute progress, so they add on top of it.
		if (pendingPrimaryIncrement > 0) {
			incrementProgressBy(pendingPrimaryIncrement);
		}
		if (pendingSecondaryIncrement > 0) {
			incrementSecondaryProgressBy(pendingSecondaryIncrement);
		}
		if (progressDrawable != null) {
			setProgressDrawable(progressDrawable);
		}
		if (indeterminateDrawable != null) {
			setIndeterminateDrawable(indeterminateDrawable);
		}
		if (message != null) {
			setMessage(message);
		}
		// Indeterminate is always applied and is false when it was never set.
		setIndeterminate(indeterminate);
		// Forces one redraw of the number and percent text after the replay.
		requestUpdate();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// started gates only setProgress. onStart runs after onCreate, so progressBar already
		// exists by then.
		started = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		started = false;
	}

	/**
	 * Unlike the other setters, this one checks started rather than progressBar. A value set
	 * before the dialog starts, or after it stops, goes to primaryProgress, which only onCreate
	 * reads.
	 */
	public void setProgress(int value) {
		if (started) {
			progressBar.setProgress(value);
			requestUpdate();
		} else {
			primaryProgress = value;
		}
	}

	public void setSecondaryProgress(int secondaryProgress) {
		if (progressBar != null) {
			progressBar.setSecondaryProgress(secondaryProgress);
			requestUpdate();
		} else {
			this.secondaryProgress = secondaryProgress;
		}
	}

	/**
	 * The getters report the ProgressBar once it exists and the cached field before that.
	 */
	public int getProgress() {
		return (progressBar != null) ? progressBar.getProgress() : primaryProgress;
	}

	public int getSecondaryProgress() {
		return (progressBar != null) ? progressBar.getSecondaryProgress() : secondaryProgress;
	}

	public int getMax() {
		return (progressBar != null) ? progressBar.getMax() : maxProgress;
	}

	public void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
			requestUpdate();
		} else {
			maxProgress = max;
		}
	}

	/**
	 * Before onCreate, increments accumulate, e.g. +5 then +10 is replayed as one +15.
	 */
	public void incrementProgressBy(int diff) {
		if (progressBar != null) {
			progressBar.incrementProgressBy(diff);
			requestUpdate();
		} else {
			pendingPrimaryIncrement += diff;
		}
	}

	public void incrementSecondaryProgressBy(int diff) {
		if (progressBar != null) {
			progressBar.incrementSecondaryProgressBy(diff);
			requestUpdate();
		} else {
			pendingSecondaryIncrement += diff;
		}
	}

	public void setProgressDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setProgressDrawable(d);
		} else {
			progressDrawable = d;
		}
	}

	public void setIndeterminateDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setIndeterminateDrawable(d);
		} else {
			indeterminateDrawable = d;
		}
	}

	public void setIndeterminate(boolean indeterminate) {
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
		} else {
			this.indeterminate = indeterminate;
		}
	}

	public boolean isIndeterminate() {
		return (progressBar != null) ? progressBar.isIndeterminate() : indeterminate;
	}

	public void setMessage(CharSequence message) {
		if (messageView != null) {
			messageView.setText(message);
		} else {
			this.message = message;
		}
	}

	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * A null format makes the handler blank the number text; a null percent format blanks the
	 * percent text in the same way.
	 */
	public void setProgressFormat(String format) {
		progressFormat = format;
		requestUpdate();
	}

	public void setPercentFormat(NumberFormat format) {
		percentFormat = format;
		requestUpdate();
	}

	/**
	 * Only message 0 is used. Skipping the send while one is already queued merges a burst of
	 * updates into a single redraw.
	 */
	private void requestUpdate() {
		if (style == STYLE_HORIZONTAL && handler != null && !handler.hasMessages(0)) {
			handler.sendEmptyMessage(0);
		}
	}
}
