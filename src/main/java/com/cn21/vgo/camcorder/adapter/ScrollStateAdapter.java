/*
 * Base adapter that also listens to its list's scroll state and rebinds the visible rows when
 * scrolling stops. Subclasses implement bindItemView to fill one existing row view and may
 * override onScrollStarted. The adapter must be set as the list's scroll listener for these
 * callbacks to run.
 */
package com.cn21.vgo.camcorder.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 只绑定可见部分的item<br>
 * 实现了接口{@link AbsListView.OnScrollListener}，需要将该适配器对象设置为listView的滚动监听
 *
 */
public abstract class ScrollStateAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private boolean scrolling = false;
	
	/**
	 * 返回是否正在滚动
	 * @return 正在滚动时为true
	 */
	protected final boolean isScrolling() {
		return scrolling;
	}

	// 滚动状态变化时触发，滚动停止时绑定可见项的数据
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle, touch scroll or fling, counts as scrolling.
		scrolling = (SCROLL_STATE_IDLE != scrollState);
		if (!scrolling) {
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			for (int i = 0; i < count; i++) {
				// Child i of the list sits at adapter position first + i; for example, with first
				// 5 and three children, positions 5, 6 and 7 are rebound.
				bindItemView(view.getChildAt(i), first + i);
			}
		} else {
			// Runs on each change into a non-idle state, so a touch scroll followed by a fling
			// calls it twice.
			onScrollStarted();
		}
	}
	
	/**
	 * 子类可实现此方法
	 */
	protected void onScrollStarted() {
		
	}

	// 滚动时一直回调，但不需要绑定数据
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 子类必须实现此方法
	 * 
	 * @param convertView 已存在的view
	 * @param position  当前的索引
	 */
	abstract protected void bindItemView(View convertView, int position);
	
}
