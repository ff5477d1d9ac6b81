package com.draribex.tvfit.widget;

import com.lanbezo.lc.DensityUtil;

/**
 * The screen-scaling helper under the name the tvfit views use.
 */
public class LayoutCalculator extends DensityUtil {
}
