/*
 * Changes the drawing order of the children of a linear layout so the focused child is drawn last
 * and the child that had focus before it is drawn just under it. This keeps both on top while one
 * shrinks and the other grows. requestChildFocus keeps the current and previous indexes and
 * invalidates the view, and drawingOrderIndex turns them into a mapping from drawing position to
 * child index.
 */
package com.draribex.tvfit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.draribex.tvfit.widget.AutoLinearLayout;

public class WukongLinearLayout extends AutoLinearLayout{
    private int focusIndex = -1;
    private int lastFocusIndex = -1;

    public WukongLinearLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public WukongLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public WukongLinearLayout(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
    }

    private int drawingOrderIndex(int childCount, int drawingPosition){
        int index;
        int min;
        int max;

        if (this.focusIndex == -1){
            index = super.getChildDrawingOrder(childCount, drawingPosition);
        }
        else if ((this.lastFocusIndex == -1) || (this.lastFocusIndex == this.focusIndex)){
            if (drawingPosition == childCount - 1){
                index = this.focusIndex;
            }
            else if (drawingPosition >= this.focusIndex){
                index = drawingPosition + 1;
            }else{
                index = drawingPosition;
            }
        }else {
            min = Math.min(this.focusIndex, this.lastFocusIndex);
            max = Math.max(this.focusIndex, this.lastFocusIndex);
            if (drawingPosition == childCount - 1){
                index = this.focusIndex;
            }
            else if (drawingPosition == childCount - 2){
                index = this.lastFocusIndex;
            }
            else if (drawingPosition >= max - 1) {
                index = drawingPosition + 2;
            }else if (drawingPosition >= min) {
                index = drawingPosition + 1;
            } else {
                index = drawingPosition;
            }
        }
        return index;
    }


    protected int getChildDrawingOrder(int childCount, int drawingPosition){
        return drawingOrderIndex(childCount, drawingPosition);
    }

    public void requestChildFocus(View child, View focused){
        super.requestChildFocus(child, focused);
        this.lastFocusIndex = this.focusIndex;
        this.focusIndex = indexOfChild(child);
        // The view is redrawn so the new drawing order takes effect at once.
        invalidate();
    }
}
