package com.cn21.vgo.util;

import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.EditText;

public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets the visibility only when it differs, so an unchanged view is not laid out again. A
	 * null view is skipped.
	 */
	public static void setViewVisibility(View view, int visibility) {
		if (view != null && view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

	public static void setVisibility(View view, int visibility) {
		setViewVisibility(view, visibility);
	}

	public static boolean isEmpty(EditText editText) {
		return TextUtils.isEmpty(editText.getText());
	}

	/**
	 * Clips the avatar view to the circle inscribed in its bounds (API 21 and later; older
	 * versions show it square).
	 */
	public static void setCircleAvatar(View avatarView) {
		if (Build.VERSION.SDK_INT >= 21) {
			avatarView.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					outline.setOval(0, 0, view.getWidth(), view.getHeight());
				}
			});
			avatarView.setClipToOutline(true);
		}
	}
}
