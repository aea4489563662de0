/*
 * Stand-in for the horizontal list library the app uses (HListView, not served here): a
 * horizontally scrolling list that lays out only the visible items and reuses the views that
 * scroll out. It scrolls by touch (drag and fling) unless setEnableUserTouch(false), and from code
 * with smoothScrollBy(distance, duration).
 */
package android.widget.horizontal.listview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

public class HListView extends AbsHListView {

	private int dividerWidth;
	private boolean userTouchEnabled = true;

	/** The children of the previous layout by position, handed back to the same positions. */
	private final SparseArray<View> activeViews = new SparseArray<View>();
	/** Views scrolled out, by item view type, for the adapter to reuse. */
	private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<ArrayList<View>>();

	private final OverScroller scroller;
	private final FlingRunnable flingRunnable = new FlingRunnable();
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private float downX;
	private float lastX;
	private boolean dragging;
	private int pressedPosition = INVALID_POSITION;

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();

		// The library's own attribute, declared by the app's resources as hlv_dividerWidth.
		int dividerWidthAttr = context.getResources().getIdentifier("hlv_dividerWidth", "attr", context.getPackageName());
		if (dividerWidthAttr != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { dividerWidthAttr });
			dividerWidth = a.getDimensionPixelSize(0, 0);
			a.recycle();
		}
	}

	/**
	 * With false the list ignores touches, neither scrolling nor reporting clicks; it then only
	 * moves from code.
	 */
	public void setEnableUserTouch(boolean enabled) {
		this.userTouchEnabled = enabled;
	}

	/**
	 * The gap between items.
	 */
	public int getDividerWidth() {
		return dividerWidth;
	}

	/**
	 * Scrolls the content by distance pixels over duration ms; positive moves it
	 * towards its end. The scroll state goes to fling and back to idle when done.
	 */
	public void smoothScrollBy(int distance, int duration) {
		flingRunnable.startScroll(-distance, duration);
	}

	@Override
	void onAdapterChanged() {
		flingRunnable.stop();
		removeAllViewsInLayout();
		scrapViews.clear();
		firstPosition = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			// As high as the first item.
			int childHeight = 0;
			if (adapter != null && itemCount > 0) {
				View child = obtainView(0);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (!(params instanceof LayoutParams)) {
					params = params == null ? generateDefaultLayoutParams() : generateLayoutParams(params);
					child.setLayoutParams(params);
				}
				((LayoutParams) params).viewType = adapter.getItemViewType(0);
				measureItem(child, width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				childHeight = child.getMeasuredHeight();
				addScrap(child);
			}
			int wanted = childHeight + getPaddingTop() + getPaddingBottom();
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	/**
	 * Rebuilds the children from firstPosition, keeping the first child where it was.
	 */
	private void layoutChildren() {
		int firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			activeViews.put(firstPosition + i, getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter != null && itemCount > 0 && getWidth() > 0) {
			if (firstPosition >= itemCount) {
				firstPosition = itemCount - 1;
				firstLeft = getPaddingLeft();
			}
			addChild(firstPosition, 0, firstLeft);
			fillGaps();
			// Moves the content back within its edges, e.g. after items were removed from the end.
			trackMotionScroll(0);
		} else {
			firstPosition = 0;
		}
		for (int i = 0; i < activeViews.size(); i++) {
			addScrap(activeViews.valueAt(i));
		}
		activeViews.clear();
	}

	/**
	 * Moves the content by dx pixels (positive to the right), stopping at either end, and brings
	 * in or recycles the items that enter or leave. Returns true when an end stopped the move.
	 */
	boolean trackMotionScroll(int dx) {
		int count = getChildCount();
		if (count == 0) {
			return true;
		}
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		View first = getChildAt(0);
		View last = getChildAt(count - 1);
		// With the first item shown the content may not move right of the start, with the last
		// item shown not left of the end. Content shorter than the list keeps to the start.
		int maxRight = firstPosition == 0 ? start - first.getLeft() : Integer.MAX_VALUE;
		int maxLeft = firstPosition + count == itemCount ? end - last.getRight() : Integer.MIN_VALUE;
		if (maxLeft > maxRight) {
			maxLeft = maxRight;
		}
		int delta = Math.max(maxLeft, Math.min(maxRight, dx));
		if (delta != 0) {
			for (int i = 0; i < count; i++) {
				getChildAt(i).offsetLeftAndRight(delta);
			}
			fillGaps();
			invalidate();
		}
		invokeOnScroll();
		return delta != dx;
	}

	/**
	 * Recycles the children wholly outside the list and adds items where it shows empty space.
	 */
	private void fillGaps() {
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		while (getChildCount() > 1 && getChildAt(0).getRight() <= start) {
			addScrap(getChildAt(0));
			removeViewsInLayout(0, 1);
			firstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= end) {
			int index = getChildCount() - 1;
			addScrap(getChildAt(index));
			removeViewsInLayout(index, 1);
		}
		if (getChildCount() == 0) {
			return;
		}
		View last = getChildAt(getChildCount() - 1);
		while (last.getRight() + dividerWidth < end && firstPosition + getChildCount() < itemCount) {
			last = addChild(firstPosition + getChildCount(), getChildCount(), last.getRight() + dividerWidth);
		}
		View first = getChildAt(0);
		while (first.getLeft() - dividerWidth > start && firstPosition > 0) {
			firstPosition--;
			first = addChildBefore(firstPosition, first.getLeft() - dividerWidth);
		}
	}

	private View addChild(int position, int index, int left) {
		View child = obtainView(position);
		attachChild(child, index, position);
		child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		return child;
	}

	private View addChildBefore(int position, int right) {
		View child = obtainView(position);
		attachChild(child, 0, position);
		child.layout(right - child.getMeasuredWidth(), getPaddingTop(), right, getPaddingTop() + child.getMeasuredHeight());
		return child;
	}

	private void attachChild(View child, int index, int position) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		((LayoutParams) params).viewType = adapter.getItemViewType(position);
		addViewInLayout(child, index, params, true);
		measureItem(child, getWidth(), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
	}

	/**
	 * Fixed widths are kept, match_parent takes the list's width and wrap_content the item's own.
	 */
	private void measureItem(View child, int listWidth, int listHeightSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			child.setLayoutParams(params);
		}
		int contentWidth = Math.max(listWidth - getPaddingLeft() - getPaddingRight(), 0);
		int widthSpec;
		if (params.width >= 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		int heightSpec = getChildMeasureSpec(listHeightSpec, getPaddingTop() + getPaddingBottom(), params.height);
		child.measure(widthSpec, heightSpec);
	}

	private View obtainView(int position) {
		int type = adapter.getItemViewType(position);
		View scrap = activeViews.get(position);
		if (scrap != null && ((LayoutParams) scrap.getLayoutParams()).viewType == type) {
			activeViews.remove(position);
		} else {
			scrap = null;
			ArrayList<View> views = type >= 0 ? scrapViews.get(type) : null;
			if (views != null && !views.isEmpty()) {
				scrap = views.remove(views.size() - 1);
			}
		}
		return adapter.getView(position, scrap, this);
	}

	private void addScrap(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		int type = params instanceof LayoutParams ? ((LayoutParams) params).viewType : -1;
		if (type < 0) {
			return;
		}
		view.setPressed(false);
		ArrayList<View> views = scrapViews.get(type);
		if (views == null) {
			views = new ArrayList<View>();
			scrapViews.put(type, views);
		}
		views.add(view);
	}

	private int childIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!userTouchEnabled) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			if (!flingRunnable.isFinished()) {
				// Touching a moving list stops it and takes the gesture.
				flingRunnable.stop();
				startDrag();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				lastX = event.getX();
				startDrag();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!userTouchEnabled || !isEnabled()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			int index = childIndexAt(x, event.getY());
			pressedPosition = index < 0 ? INVALID_POSITION : firstPosition + index;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				lastX = x;
				startDrag();
			}
			if (dragging) {
				int dx = (int) (x - lastX);
				if (dx != 0) {
					trackMotionScroll(dx);
					lastX = x;
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(velocity) > minimumVelocity) {
					flingRunnable.fling(velocity);
				} else {
					reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
				}
			} else if (pressedPosition != INVALID_POSITION && pressedPosition < itemCount) {
				View child = getChildAt(pressedPosition - firstPosition);
				if (child != null) {
					performItemClick(child, pressedPosition, adapter.getItemId(pressedPosition));
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
			endTouch();
			return true;
		}
		return true;
	}

	private void startDrag() {
		dragging = true;
		pressedPosition = INVALID_POSITION;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		invalidate();
	}

	private void endTouch() {
		dragging = false;
		pressedPosition = INVALID_POSITION;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int index = pressedPosition - firstPosition;
		if (selector != null && pressedPosition != INVALID_POSITION && index >= 0 && index < getChildCount()) {
			View child = getChildAt(index);
			selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			selector.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		flingRunnable.stop();
		super.onDetachedFromWindow();
	}

	/**
	 * Moves the content one animation frame at a time, for a fling or a smooth scroll.
	 */
	private class FlingRunnable implements Runnable {
		private int lastScrollerX;

		void fling(int velocity) {
			lastScrollerX = 0;
			scroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
			begin();
		}

		void startScroll(int dx, int duration) {
			scroller.abortAnimation();
			lastScrollerX = 0;
			scroller.startScroll(0, 0, dx, 0, duration);
			begin();
		}

		private void begin() {
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
			removeCallbacks(this);
			postOnAnimation(this);
		}

		boolean isFinished() {
			return scroller.isFinished();
		}

		void stop() {
			removeCallbacks(this);
			scroller.abortAnimation();
		}

		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			boolean atEdge = trackMotionScroll(x - lastScrollerX);
			lastScrollerX = x;
			if (more && !atEdge) {
				postOnAnimation(this);
			} else {
				scroller.abortAnimation();
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	}
}
