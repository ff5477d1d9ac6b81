/*
 * Only page selection does any work here; both scroll callbacks are empty.
 */
package com.draribex.tvfit.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.draribex.tvfit.R;

/**
 * Keeps the prev/next arrows and the page indicator of a paged grid in step with the pager.
 */
class HistoryPageListener implements ViewPager.OnPageChangeListener {
    final PagedGridActivity host;

    HistoryPageListener(PagedGridActivity host) {
        this.host = host;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        host.prevArrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // With a single page, position 0 hides both arrows.
        host.nextArrow.setVisibility(position == host.pageCount - 1 ? View.GONE : View.VISIBLE);
        host.currentPage = position + 1;
        // currentPage is 1-based, so selecting position 2 of 5 pages formats the pager string with
        // 3 and 5.
        host.pageIndicator.setText(String.format(host.getString(R.string.pager), host.currentPage, host.pageCount));
    }
}
