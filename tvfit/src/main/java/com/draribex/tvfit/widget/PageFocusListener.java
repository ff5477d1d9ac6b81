/*
 * The focus listener BasePageLayout installs on each child. It starts the scale-up when a tile
 * gains focus and the scale-down when it loses focus, then invalidates the area around the tile.
 * The R.id.view_scaled tag records whether a tile is scaled, so a repeated event for the same
 * state starts no second animation.
 */
package com.draribex.tvfit.widget;

import android.graphics.Rect;
import android.view.View;

import com.draribex.tvfit.R;

class PageFocusListener implements View.OnFocusChangeListener {
	final BasePageLayout gridLayout;

	PageFocusListener(BasePageLayout layout) {
		gridLayout = layout;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Boolean scaled = (Boolean) v.getTag(R.id.view_scaled);
		if (scaled == null) {
			scaled = false;
		}
		// On gain, the invalidated area is the tile in layout coordinates, grown on each side by
		// the frame drawable's padding plus a full gap.
		int delta = 2 * gridLayout.halfGap;
		if (hasFocus) {
			if (!scaled) {
				gridLayout.scaleUpFocused(v);

				v.getDrawingRect(gridLayout.invalidateRect);
				gridLayout.offsetDescendantRectToMyCoords(v, gridLayout.invalidateRect);
				gridLayout.invalidateRect.top -= gridLayout.drawablePadding.top + delta;
				gridLayout.invalidateRect.bottom += gridLayout.drawablePadding.bottom + delta;
				gridLayout.invalidateRect.left -= gridLayout.drawablePadding.left + delta;
				gridLayout.invalidateRect.right += gridLayout.drawablePadding.right + delta;
				gridLayout.invalidate(gridLayout.invalidateRect);
			}
			v.setTag(R.id.view_scaled, true);
		} else {

			if (scaled) {
				gridLayout.scaleDownFocused(v);

				v.getDrawingRect(gridLayout.invalidateRect);
				gridLayout.offsetDescendantRectToMyCoords(v, gridLayout.invalidateRect);
				// On loss, each side grows by the drawable padding plus 300 pixels instead of the
				// gap.
				gridLayout.invalidateRect.top -= gridLayout.drawablePadding.top + 300;
				gridLayout.invalidateRect.bottom += gridLayout.drawablePadding.bottom + 300;
				gridLayout.invalidateRect.left -= gridLayout.drawablePadding.left + 300;
				gridLayout.invalidateRect.right += gridLayout.drawablePadding.right + 300;
				gridLayout.invalidate(gridLayout.invalidateRect);
			}
			v.setTag(R.id.view_scaled, false);
		}
	}
}
