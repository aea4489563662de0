/*
 * Runnable that reports the image view's current left and top to its drag listener, if a listener
 * is set and the notifier was created enabled.
 */
package com.cn21.vgo.camcorder.widget;

class DragEndNotifier implements Runnable {

	final DraggableImageView imageView;
	final boolean notifyEnabled;

	DragEndNotifier(DraggableImageView imageView, boolean enabled) {
		this.imageView = imageView;
		this.notifyEnabled = enabled;
	}

	@Override
	public void run() {
		if (imageView.dragListener != null && notifyEnabled) {
			imageView.dragListener.onDragEnd(imageView.getLeft(), imageView.getTop());
		}
	}

}
