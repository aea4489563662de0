package com.cn21.vgo.camcorder.utils;

/**
 * Maps a crop chosen on the displayed (rotated) video back onto the stored frame.
 */
public class VideoCropUtils {

	private VideoCropUtils() {
	}

	/**
	 * Returns {left, top} of the visible part inside the frame as it is stored, before the
	 * rotation the player applies, in the units of rect. The stored frame is the displayed one
	 * turned back by rotation degrees, so its top-left corner comes from a different displayed
	 * corner: with rotation 90 it is the displayed top-right, so a square at x 0..1080 of a 1920 wide
	 * display, top 0, gives {0, 840}. Other rotations than 90, 180 and 270 count as 0.
	 */
	public static int[] computeCropOffsets(int rotation, VideoRect rect) {
		int left;
		int top;
		switch (rotation) {
		case 90:
			left = rect.topRight.y;
			top = rect.width - rect.topRight.x;
			break;
		case 180:
			left = rect.width - rect.bottomRight.x;
			top = rect.height - rect.bottomRight.y;
			break;
		case 270:
			left = rect.height - rect.bottomLeft.y;
			top = rect.bottomLeft.x;
			break;
		default:
			left = rect.topLeft.x;
			top = rect.topLeft.y;
			break;
		}
		return new int[] { left, top };
	}
}
