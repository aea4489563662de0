package com.cn21.vgo.camcorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * An image the user drags inside its parent (a cursor, the play handle, the cover picker). It
 * moves by its left and top margins, so the parent must lay children out by margins, e.g. a
 * RelativeLayout or FrameLayout aligned to its top-left (one aligned to a RelativeLayout's right is
 * pinned by its left margin when a drag starts). The callbacks get the new left and top
 * margins.
 */
public class DraggableImageView extends ImageView {

	/** Move direction flags for setMoveDirection. */
	public static final int MOVE_HORIZONTAL = 1;
	public static final int MOVE_VERTICAL = 2;
	public static final int MOVE_BOTH = MOVE_HORIZONTAL | MOVE_VERTICAL;

	DragCallback dragListener;
	private int moveDirection = MOVE_BOTH;
	private int parentWidth;
	private int parentHeight;

	/** A wall at this x the view may not cross; NO_LIMIT when unset. */
	private int limit = NO_LIMIT;
	private static final int NO_LIMIT = Integer.MIN_VALUE;

	private float downX;
	private float downY;
	private int downLeft;
	private int downTop;
	private boolean dragging;

	public DraggableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMoveListener(DragCallback listener) {
		this.dragListener = listener;
	}

	/**
	 * MOVE_HORIZONTAL (1), MOVE_VERTICAL (2) or MOVE_BOTH (3).
	 */
	public void setMoveDirection(int direction) {
		this.moveDirection = direction;
	}

	/**
	 * The area the view stays in, from 0 to width (height). 0 leaves that axis bounded by the
	 * parent's own size.
	 */
	public void setParentWidthHeight(int width, int height) {
		this.parentWidth = width;
		this.parentHeight = height;
	}

	/**
	 * Sets a wall at x that the view can not be dragged across, on the side it is on now. A view
	 * left of x keeps its right edge at most x (the left trim cursor below the right one); a view
	 * right of x keeps its left edge at least x (the right cursor after the left one).
	 */
	public void setMaxLeftMargin(int x) {
		this.limit = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			// A view laid out from the parent's right edge (the right trim cursor) is pinned where it
			// is by its left margin, so the drag can move it.
			if (params instanceof RelativeLayout.LayoutParams
					&& ((RelativeLayout.LayoutParams) params).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
				((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				params.leftMargin = getLeft();
			}
			downX = event.getRawX();
			downY = event.getRawY();
			downLeft = params.leftMargin;
			downTop = params.topMargin;
			dragging = true;
			if (dragListener != null) {
				dragListener.onDragStart(downLeft, downTop);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				return false;
			}
			int left = params.leftMargin;
			int top = params.topMargin;
			if ((moveDirection & MOVE_HORIZONTAL) != 0) {
				left = clampLeft(downLeft + (int) (event.getRawX() - downX));
			}
			if ((moveDirection & MOVE_VERTICAL) != 0) {
				int area = parentHeight > 0 ? parentHeight : ((ViewGroup) getParent()).getHeight();
				top = Math.max(0, Math.min(downTop + (int) (event.getRawY() - downY), area - getHeight()));
			}
			if (left != params.leftMargin || top != params.topMargin) {
				params.leftMargin = left;
				params.topMargin = top;
				setLayoutParams(params);
				if (dragListener != null) {
					dragListener.onDragMove(left, top);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			// Posted so the listener reads the position after the last move has been laid out.
			post(new DragEndNotifier(this, isEnabled()));
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int clampLeft(int left) {
		int area = parentWidth > 0 ? parentWidth : ((ViewGroup) getParent()).getWidth();
		left = Math.max(0, Math.min(left, area - getWidth()));
		if (limit != NO_LIMIT) {
			if (downLeft + getWidth() <= limit) {
				left = Math.min(left, limit - getWidth());
			} else {
				left = Math.max(left, limit);
			}
		}
		return left;
	}

	/**
	 * Drag events with the view's left and top margins.
	 */
	public interface DragCallback {
		void onDragStart(int x, int y);

		void onDragMove(int x, int y);

		void onDragEnd(int x, int y);
	}
}
