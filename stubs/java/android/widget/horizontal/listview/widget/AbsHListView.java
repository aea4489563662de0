/*
 * Stand-in for the horizontal list library the app uses (HListView's AbsHListView, not served
 * here): the adapter, the list selector and the scroll listener of a horizontal list.
 */
package android.widget.horizontal.listview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	int itemCount;
	Drawable selector;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private OnScrollListener onScrollListener;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemCount = adapter.getCount();
			requestLayout();
			invalidate();
		}
	};

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows the adapter's items from the first one.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		itemCount = adapter == null ? 0 : adapter.getCount();
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		onAdapterChanged();
		requestLayout();
		invalidate();
	}

	/**
	 * The list drops its views and scroll position for a new adapter.
	 */
	abstract void onAdapterChanged();

	/**
	 * Drawn behind the item being pressed.
	 */
	public void setSelector(Drawable selector) {
		this.selector = selector;
		invalidate();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
		invokeOnScroll();
	}

	void reportScrollStateChange(int newState) {
		if (newState == scrollState) {
			return;
		}
		scrollState = newState;
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(this, newState);
		}
	}

	void invokeOnScroll() {
		if (onScrollListener != null) {
			onScrollListener.onScroll(this, firstPosition, getChildCount(), itemCount);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** The adapter's view type of the item shown, so the view is only reused for that type. */
		int viewType;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
