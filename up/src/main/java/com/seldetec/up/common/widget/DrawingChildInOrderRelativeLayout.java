package com.seldetec.up.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A mode button: a RelativeLayout that draws its children in their order, the focus rectangle last.
 */
public class DrawingChildInOrderRelativeLayout extends RelativeLayout {
    public DrawingChildInOrderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingPosition;
    }
}
