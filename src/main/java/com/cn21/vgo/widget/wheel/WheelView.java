/*
 * Draws a vertical picker whose rows come from an Adapter; the row views are measured and drawn
 * straight onto the canvas rather than added as children. The current item sits in the middle slot
 * between two lines. Touch goes through a GestureDetector. A drag feeds pixel distances to
 * doScroll. A fling starts the Scroller, and animationStep feeds it to doScroll frame by frame.
 * doScroll keeps scrollOffset within half a row by stepping currentItem and notifying change
 * listeners; when motion stops, justify animates the offset back to zero and finishScrolling tells
 * scroll listeners.
 */
package com.cn21.vgo.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows of its adapter with the current item in the
 * middle. A drag or fling scrolls it, and it always comes to rest on an item.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	/**
	 * Milliseconds the snap-back animation in justify takes.
	 */
	private static final int JUSTIFY_DURATION = 300;

	private Adapter adapter;
	private int currentItem = 0;
	/**
	 * With 5, onDraw's half is 5 / 2 + 1 = 3, so rows currentItem-3 through currentItem+3 are
	 * drawn, one more on each side than fits, so rows sliding in are shown.
	 */
	private final int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * 0 means not yet measured; getItemHeight fills it, and adapter and size changes reset it.
	 */
	private int itemHeight = 0;
	/** Offset of the rows in pixels; positive moves toward the later items. */
	private int scrollOffset = 0;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/** Parent handed to adapter.getView, so inflated rows get layout params. */
	private FrameLayout itemParent;
	/**
	 * Each index keeps its own view, handed back to the adapter as convertView for that same
	 * index.
	 */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private Paint linePaint;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Scroller position last applied; every fling and justify starts the scroller at 0, so this is
	 * reset to 0 before each.
	 */
	private int lastScrollY;
	/**
	 * Set from the first scroll or fling until finishScrolling, so started and finished are each
	 * reported once per gesture.
	 */
	private boolean scrollingPerformed;
	/**
	 * Marks the running animation as the snap-back, so its end finishes instead of justifying
	 * again.
	 */
	private boolean justifying;

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				// Scroller positions 0, 12, 30 give deltas 12 and 18.
				int delta = y - lastScrollY;
				lastScrollY = y;
				if (delta != 0) {
					doScroll(delta);
				}
				// doScroll force-finishes the scroller at either end, which also stops this chain.
				if (!scroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			// A fling that ends between rows is snapped; the end of a snap, or a fling ending
			// exactly on a row, finishes.
			if (justifying || scrollOffset == 0) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemParent = new FrameLayout(context);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch during a fling or snap stops it so the finger takes over;
				// scrollingPerformed stays set, so no second started event follows.
				if (scrollingPerformed) {
					scroller.forceFinished(true);
					removeCallbacks(animationStep);
					justifying = false;
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous minus the current position, so a finger moving up
				// gives a positive offset toward later items.
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				justifying = false;
				// Limits the fling to one adapter's worth of rows each way, at least one row; 10
				// rows of 80 px give ±800. doScroll still stops at the ends.
				int max = Math.max(1, getItemCount()) * getItemHeight();
				// Negated so an upward fling, with negative velocity, moves toward later items
				// like a drag.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
				// Keeps a single animationStep chain running.
				removeCallbacks(animationStep);
				postOnAnimation(animationStep);
				return true;
			}
		});
	}

	public void setViewAdapter(Adapter viewAdapter) {
		adapter = viewAdapter;
		// Cached views and height belong to the old adapter.
		itemViews.clear();
		itemHeight = 0;
		clampCurrentItem();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item at once; listeners hear of it only when the item really changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemCount();
		if (count == 0) {
			return;
		}
		// With 10 items, 15 becomes 9 and -2 becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		scrollOffset = 0;
		if (index != currentItem) {
			changeCurrentItem(index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private void clampCurrentItem() {
		int count = getItemCount();
		// Only too-large values change; an empty adapter leaves item 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
			scrollOffset = 0;
		}
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// Iterates a copy so a listener may add listeners during the callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private View getItemView(int index) {
		View view = adapter.getView(index, itemViews.get(index), itemParent);
		itemViews.put(index, view);
		return view;
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (getItemCount() > 0) {
			View view = getItemView(0);
			// Width is exact once laid out, unspecified before; height is always left to the row.
			view.measure(contentWidth > 0 ? MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		// The 40 dp fallback is not cached, so a later call measures again.
		if (itemHeight <= 0) {
			return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only an unspecified width is taken from row 0 plus padding.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && getItemCount() > 0) {
			View view = getItemView(0);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = view.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		}
		// 80 px rows make 5 × 80 = 400 px plus padding, then fitted to the spec.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rows are measured again at the new width.
		itemHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemCount();
		if (count == 0) {
			return;
		}
		int height = getItemHeight();
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Top of the middle slot: a 400 px content height with 80 px rows gives (400 - 80) / 2 =
		// 160.
		int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			View view = getItemView(i);
			// Rows have no parent laying them out, so each is measured and laid out here.
			view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, contentWidth, height);
			canvas.save();
			// With current 4, row 5 and offset 30, it is drawn at 160 + 80 - 30 = 210.
			canvas.translate(getPaddingLeft(), centerTop + (i - currentItem) * height - scrollOffset);
			view.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
		canvas.drawLine(getPaddingLeft(), centerTop + height, getWidth() - getPaddingRight(), centerTop + height, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even here, so they never pass to views below.
		if (!isEnabled() || getItemCount() == 0) {
			return true;
		}
		// A release that flung returns true from the detector and is left to the fling; any other
		// release or cancel snaps the wheel.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the rows by delta pixels; crossing half a row makes the next item current. The wheel
	 * stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int count = getItemCount();
		int height = getItemHeight();
		scrollOffset += delta;
		// Rows of 80 px and a delta of 200 step 200 → 120 → 40; 40 is not over 40, so two items
		// advance and 40 remains.
		while (scrollOffset > height / 2 && currentItem < count - 1) {
			scrollOffset -= height;
			changeCurrentItem(currentItem + 1);
		}
		while (scrollOffset < -height / 2 && currentItem > 0) {
			scrollOffset += height;
			changeCurrentItem(currentItem - 1);
		}
		// Past the first or last item the offset is clipped to 0 and any fling stops.
		if ((currentItem >= count - 1 && scrollOffset > 0) || (currentItem <= 0 && scrollOffset < 0)) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/** Scrolls back so that the current item sits exactly in the middle. */
	private void justify() {
		if (scrollOffset == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// Offset 30 scrolls to -30; the deltas pass through doScroll and bring the offset back to
		// 0, never crossing half a row.
		scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
		removeCallbacks(animationStep);
		postOnAnimation(animationStep);
	}

	private void finishScrolling() {
		justifying = false;
		// Finished is reported only after started, so a plain tap notifies nobody.
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
