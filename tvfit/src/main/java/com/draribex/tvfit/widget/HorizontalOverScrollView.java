/*
 * A horizontal scroll view that, when it brings a focused rectangle on screen, scrolls past it by
 * an extra overScrollDistance, limited to the child's extent, so nearby content shows as well.
 * BasePageLayout sets that distance during its measure pass. Children's layout params are scaled
 * through DensityUtil as they are generated from XML attributes.
 */
package com.draribex.tvfit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.lanbezo.lc.DensityUtil;

public class HorizontalOverScrollView extends HorizontalScrollView {
	private int overScrollDistance = 64;

	public HorizontalOverScrollView(Context context) {
		this(context, null);
	}

	public HorizontalOverScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalOverScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		DensityUtil.scaleView(this);
	}

	public void scrollToStart() {
		this.scrollTo(0, 0);
	}

	public void scrollToEnd() {
		this.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (getChildCount() == 0) {
			return 0;
		} else {
			int width = getWidth();
			int screenLeft = getScrollX();
			int screenRight = screenLeft + width;
			int fadingEdge = getHorizontalFadingEdgeLength();

			// Fading edges shrink the visible window only on a side where the rectangle does not
			// already touch the child's edge.
			if (rect.left > 0) {
				screenLeft += fadingEdge;
			}
			if (rect.right < getChildAt(0).getWidth()) {
				screenRight -= fadingEdge;
			}

			// With screen 0..1000, rect 900..1100, no fading edge and distance 64, the scroll is
			// 100 + 64 = 164, capped by the child's right edge minus 1000.
			if (rect.right > screenRight && rect.left > screenLeft) {
				int distance = 0;
				if (rect.width() > width) {
					distance += (rect.left - screenLeft);
				} else {
					distance += (rect.right - screenRight);
				}
				distance += overScrollDistance;
				return Math.min(distance, getChildAt(0).getRight() - screenRight);
			} else if (rect.left < screenLeft && rect.right < screenRight) {
				int distance = 0;
				if (rect.width() > width) {
					distance -= (screenRight - rect.right);
				} else {
					distance -= (screenLeft - rect.left);
				}
				distance -= overScrollDistance;
				return Math.max(distance, -getScrollX());
			} else {
				return 0;
			}
		}
	}
	
	@Override
	public android.widget.FrameLayout.LayoutParams generateLayoutParams(
			AttributeSet attrs) {
		android.widget.FrameLayout.LayoutParams lp = super.generateLayoutParams(attrs);
		DensityUtil.scaleLayoutParams(lp);
		return lp;
	}

	public void setOverScrollDistance(int distance){
		overScrollDistance = distance;
	}
}
