/*
 * Redraws the horizontal dialog's count text and bold percent text each time a message arrives,
 * using the ProgressBar's current progress and max.
 */
package com.opensource.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

/**
 * 更新进度Handler
 */
class ProgressUpdateHandler extends Handler {

	final CustomProgressDialog dialog;

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, here the thread
	 * that runs the dialog's onCreate.
	 */
	ProgressUpdateHandler(CustomProgressDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		int progress = dialog.progressBar.getProgress();
		int max = dialog.progressBar.getMax();

		if (dialog.progressFormat != null) {
			String format = dialog.progressFormat;
			dialog.numberView.setText(String.format(format, progress, max));
		} else {
			dialog.numberView.setText("");
		}

		if (dialog.percentFormat != null) {
			// The ratio is computed in double, e.g. progress 30 of max 120 gives 0.25, which is
			// formatted as 25%.
			double percentage = (double) progress / (double) max;
			String percentFormat = dialog.percentFormat.format(percentage);
			SpannableString tmp = new SpannableString(percentFormat);
			// The bold span covers the whole formatted string.
			tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.percentView.setText(tmp);
		} else {
			dialog.percentView.setText("");
		}
	}

}
