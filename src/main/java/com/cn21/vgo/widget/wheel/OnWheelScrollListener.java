package com.cn21.vgo.widget.wheel;

/**
 * Told when the user starts scrolling a WheelView and when the wheel has come to rest on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
