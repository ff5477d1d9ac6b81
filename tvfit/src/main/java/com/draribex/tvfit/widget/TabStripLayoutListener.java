/*
 * A one-shot global layout listener for PagerTabStrip. After the first layout it removes itself,
 * using the older method name below Jelly Bean. It then copies the ViewPager's current item into
 * the strip's currentPosition and marks that tab selected, but only when the strip has focus.
 */
package com.draribex.tvfit.widget;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerTabStrip tabStrip;

    TabStripLayoutListener(PagerTabStrip strip) {
        this.tabStrip = strip;
    }

    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            this.tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        this.tabStrip.currentPosition = this.tabStrip.viewPager.getCurrentItem();
        View child = this.tabStrip.getChildAt(this.tabStrip.currentPosition);
        if ((child != null) && (this.tabStrip.isFocused())) {
            child.setSelected(true);
        }
    }
}
