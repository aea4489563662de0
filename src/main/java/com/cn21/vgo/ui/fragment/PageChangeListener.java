/*
 * Keeps a PageIndicator in step with a ViewPager by forwarding each selected page position to it.
 * Scroll events are ignored, so the indicator moves only when a page is selected.
 */
package com.cn21.vgo.ui.fragment;

import android.support.v4.view.ViewPager;

import com.cn21.vgo.widget.PageIndicator;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final DiscoveryFragment fragment;
    final PageIndicator indicator;

    PageChangeListener(DiscoveryFragment fragment, PageIndicator indicator) {
        this.fragment = fragment;
        this.indicator = indicator;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is passed unchanged, so indicator pages and pager pages count alike from 0.
        indicator.setCurrentPage(position);
    }
}
