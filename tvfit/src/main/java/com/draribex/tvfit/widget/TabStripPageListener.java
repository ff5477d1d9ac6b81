/*
 * A page change listener that keeps PagerTabStrip in step with its ViewPager and forwards each
 * event to the strip's delegatePageListener when one is set. Only scrolling changes the strip
 * itself: each onPageScrolled stores the page and offset in the strip and invalidates it, so the
 * strip redraws with those values.
 */
package com.draribex.tvfit.widget;

import android.support.v4.view.ViewPager;

class TabStripPageListener implements ViewPager.OnPageChangeListener {
    final PagerTabStrip tabStrip;

    TabStripPageListener(PagerTabStrip strip) {
        this.tabStrip = strip;
    }

    public void onPageScrollStateChanged(int state) {
        if (this.tabStrip.delegatePageListener != null)
            this.tabStrip.delegatePageListener.onPageScrollStateChanged(state);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.tabStrip.currentPosition = position;
        this.tabStrip.currentPositionOffset = positionOffset;
        this.tabStrip.invalidate();
        if (this.tabStrip.delegatePageListener != null)
            this.tabStrip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        if (this.tabStrip.delegatePageListener != null)
            this.tabStrip.delegatePageListener.onPageSelected(position);
    }
}
