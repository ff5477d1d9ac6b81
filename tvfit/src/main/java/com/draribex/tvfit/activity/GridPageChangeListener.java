/*
 * Keeps the grid screen's arrow buttons and page indicator in step with the pager's selected page,
 * writing straight into the host activity's fields.
 */
package com.draribex.tvfit.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.draribex.tvfit.R;

class GridPageChangeListener implements ViewPager.OnPageChangeListener {

    final BaseGridActivity host;

    GridPageChangeListener(BaseGridActivity host) {
        this.host = host;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            host.prevButton.setVisibility(View.GONE);
        } else {
            host.prevButton.setVisibility(View.VISIBLE);
        }
        if (position == (host.pageCount - 1)) {
            host.nextButton.setVisibility(View.GONE);
        } else {
            host.nextButton.setVisibility(View.VISIBLE);
        }
        // Turns the zero-based pager position into the one-based page number; with pageCount 3,
        // position 2 hides next, shows prev and displays page 3 of 3.
        host.currentPage = position + 1;
        host.pageIndicator.setText(String.format(host.getString(R.string.pagination_indicator),
                host.currentPage, host.pageCount));

    }

}
