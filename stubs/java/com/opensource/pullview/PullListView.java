/*
 * Stand-in for the PullView library (com.opensource.pullview), which is not served here: a small
 * pull-to-refresh / load-more ListView. It adds one header (the pull header, list position 0) and
 * one footer (the load-more footer).
 */
package com.opensource.pullview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TEXT_PULL_TO_REFRESH = "下拉刷新";
	private static final String TEXT_RELEASE_TO_REFRESH = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_REFRESH_TIME = "上次更新: ";
	private static final String TEXT_LOAD_MORE = "点击加载更多";
	private static final String TEXT_LOADING = "正在加载...";
	private static final String TEXT_NO_MORE = "没有更多数据了";

	/** Finger distance per pixel of header shown. */
	private static final int PULL_RATIO = 2;

	private static final int HEAD_DONE = 0;
	private static final int HEAD_PULL = 1;
	private static final int HEAD_RELEASE = 2;
	private static final int HEAD_REFRESHING = 3;

	private LinearLayout headerView;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerTime;
	private int headerHeight;
	private int headState = HEAD_DONE;

	private LinearLayout footerView;
	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private TextView footerText;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	private boolean tracking;
	private float startY;
	private boolean loadingMore;
	private boolean hasMore;
	private boolean showNoMoreDataTips;
	private String footEmptyTips;
	private CharSequence footLoadingText = TEXT_LOADING;
	private long lastRefreshTime;

	private ListAdapter observedAdapter;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateFooter();
		}

		@Override
		public void onInvalidated() {
			updateFooter();
		}
	};

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerView.addView(headerProgress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout headerTexts = new LinearLayout(context);
		headerTexts.setOrientation(LinearLayout.VERTICAL);
		headerTexts.setGravity(Gravity.CENTER);
		headerTexts.setPadding(padding, padding, padding, padding);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerTime = new TextView(context);
		headerTime.setGravity(Gravity.CENTER);
		headerTime.setTextSize(12);
		headerTexts.addView(headerText);
		headerTexts.addView(headerTime);
		headerView.addView(headerTexts);
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeadState(HEAD_DONE);
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(padding, padding, padding, padding);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerText.setPadding(padding, 0, 0, 0);
		footerContent.addView(footerProgress);
		footerContent.addView(footerText);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		updateFooter();

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	/** Whether the footer says there is no more data once the last page is loaded. */
	public void setShowNoMoreDataTips(boolean show) {
		showNoMoreDataTips = show;
		updateFooter();
	}

	/** Text the footer shows while the list has no items. */
	public void setOnFootEmptyTips(String tips) {
		footEmptyTips = tips;
		updateFooter();
	}

	/** Hides the header and notes the refresh time. */
	public void refreshCompleted() {
		lastRefreshTime = System.currentTimeMillis();
		setHeadState(HEAD_DONE);
		updateFooter();
	}

	/** Ends the footer loading; hasMore says whether another page exists. */
	public void loadMoreCompleted(boolean hasMore) {
		loadingMore = false;
		this.hasMore = hasMore;
		updateFooter();
	}

	/** Shows the header loading with the given text (a refresh the caller started itself). */
	public void showRefreshing(String text) {
		setHeadState(HEAD_REFRESHING);
		headerText.setText(text);
	}

	public void showRefreshing(int resId) {
		showRefreshing(getContext().getString(resId));
	}

	/** Shows the footer loading with the given text (a load the caller started itself). */
	public void showLoadingMore(int resId) {
		loadingMore = true;
		footLoadingText = getContext().getString(resId);
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
		updateFooter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && headState != HEAD_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking) {
					int pulled = (int) ((ev.getY() - startY) / PULL_RATIO);
					if (pulled > 0 && getFirstVisiblePosition() == 0) {
						setHeadState(pulled >= headerHeight ? HEAD_RELEASE : HEAD_PULL);
						headerView.setPadding(0, pulled - headerHeight, 0, 0);
						setSelection(0);
						return true;
					} else if (headState != HEAD_DONE) {
						setHeadState(HEAD_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (headState == HEAD_RELEASE) {
					setHeadState(HEAD_REFRESHING);
					refreshListener.onRefresh();
				} else if (headState == HEAD_PULL) {
					setHeadState(HEAD_DONE);
				}
				tracking = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!hasMore || loadingMore || headState == HEAD_REFRESHING) {
			return;
		}
		if (loadMoreListener == null) {
			return;
		}
		loadingMore = true;
		footLoadingText = TEXT_LOADING;
		updateFooter();
		loadMoreListener.onLoadMore();
	}

	private void setHeadState(int state) {
		headState = state;
		switch (state) {
		case HEAD_PULL:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(TEXT_PULL_TO_REFRESH);
			break;
		case HEAD_RELEASE:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(TEXT_RELEASE_TO_REFRESH);
			break;
		case HEAD_REFRESHING:
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText(TEXT_REFRESHING);
			headerView.setPadding(0, 0, 0, 0);
			break;
		default:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(TEXT_PULL_TO_REFRESH);
			headerView.setPadding(0, -headerHeight, 0, 0);
			break;
		}
		if (lastRefreshTime > 0) {
			headerTime.setVisibility(View.VISIBLE);
			headerTime.setText(TEXT_REFRESH_TIME + new SimpleDateFormat("MM-dd HH:mm",
					Locale.getDefault()).format(new Date(lastRefreshTime)));
		} else {
			headerTime.setVisibility(View.GONE);
		}
	}

	private int itemCount() {
		return observedAdapter == null ? 0 : observedAdapter.getCount();
	}

	private void updateFooter() {
		if (footerContent == null) {
			return;
		}
		footerContent.setClickable(false);
		if (loadingMore) {
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText(footLoadingText);
		} else if (itemCount() == 0 && footEmptyTips != null) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(footEmptyTips);
		} else if (hasMore) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(TEXT_LOAD_MORE);
			footerContent.setClickable(true);
		} else if (showNoMoreDataTips && itemCount() > 0) {
			footerProgress.setVisibility(View.GONE);
			footerText.setText(TEXT_NO_MORE);
		} else {
			footerContent.setVisibility(View.GONE);
			return;
		}
		footerContent.setVisibility(View.VISIBLE);
	}
}
