package com.cn21.vgo.camcorder.utils;

import android.graphics.Point;

/**
 * The visible part of a video on screen: its four corners inside the displayed frame, and the
 * size of that frame.
 */
public class VideoRect {
	public Point topLeft;
	public Point topRight;
	public Point bottomLeft;
	public Point bottomRight;
	/**
	 * Size of the whole displayed frame, not of the visible part.
	 */
	public int width;
	public int height;
}
