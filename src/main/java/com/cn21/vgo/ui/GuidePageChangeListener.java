/*
 * Keeps the guide activity's pageIndex equal to the selected page. Scroll progress and scroll
 * state changes are ignored.
 */
package com.cn21.vgo.ui;

import android.support.v4.view.ViewPager;

/**
 * 页码切换事件监听
 *
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The position is zero-based, as ViewPager reports it.
        activity.pageIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
