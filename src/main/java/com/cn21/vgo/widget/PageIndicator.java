/*
 * Horizontal row of dot images that shows which page is selected. setPageCount rebuilds the dots
 * and marks the one at currentPage as selected. setCurrentPage moves the selected image from the
 * previous page to the new one. currentPage survives a rebuild, so calling setPageCount after
 * setCurrentPage keeps the selection as long as it is still in range.
 */
package com.cn21.vgo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn21.vgoshixin.R;

/**
 * 用于表示所处页面的指示器。
 * 
 * 
 */
public class PageIndicator extends LinearLayout {

	/**空页面*/
	public static final int NO_PAGE = -1;
	/**上下文*/
	private Context context;
	/**正常状态的UI*/
	private int normalDrawable = R.drawable.shape_page_indicator_normal;
	/**选中状态的UI*/
	private int selectedDrawable = R.drawable.shape_page_indicator_selected;
	
	/**当前页面*/
	private int currentPage = NO_PAGE;
	/**上次页面*/
	private int lastPage = NO_PAGE;

	public PageIndicator(Context context) {
		super(context);
		init(context);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 设置分页指示器中页面的数量。
	 * 
	 * @param pageCount
	 */
	public void setPageCount(int pageCount) {
		// All children are dropped, so the dot count equals pageCount afterwards; a zero or
		// negative count leaves the row empty.
		removeAllViews();

		ImageView pageImg;
		for (int i = 0; i < pageCount; i++) {
			pageImg = new ImageView(context);
			pageImg.setPadding(5, 0, 5, 0);
			pageImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			if (currentPage == i) {
				pageImg.setImageResource(selectedDrawable);
			} else {
				pageImg.setImageResource(normalDrawable);
			}

			addView(pageImg);
		}
	}

	/**
	 * 设置当前页面
	 * 
	 * @param page - index of page which to show
	 */
	public void setCurrentPage(int page) {
		int childCount = getChildCount();
		// Out-of-range pages, including any call made before setPageCount, are ignored and leave
		// the state unchanged.
		if (page < 0 || page >= childCount) {
			return;
		}

		lastPage = currentPage;
		// lastPage can exceed the count after setPageCount shrank the row. For example, with
		// current page 4 and a count of 3, setCurrentPage(1) skips the reset and only selects page
		// 1.
		if (NO_PAGE != lastPage && lastPage < childCount) {
			ImageView lastPageImg = (ImageView) getChildAt(lastPage);
			lastPageImg.setImageResource(normalDrawable);
		}

		ImageView currPageImg = (ImageView) getChildAt(page);
		currPageImg.setImageResource(selectedDrawable);
		currentPage = page;
	}
	
	/**
	 * 获得当前所在页面
	 * @return index of current page
	 */
	public int getCurrentPage() {
		return currentPage;
	}
}
