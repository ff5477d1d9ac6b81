package com.draribex.tvfit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.lanbezo.lc.DensityUtil;

public class WukongLayout extends RelativeLayout
{
    private KeyUpListener keyListener;

    public WukongLayout(Context context) {
        super(context);
    }

    public WukongLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WukongLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Layouts inflated from XML come here too, so their padding is scaled like their children.
        DensityUtil.scaleViewPadding(this);
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The listener sees key releases only. The event is still
        // dispatched afterwards whatever the listener does.
        if ((this.keyListener != null) && (keyEvent.getAction() == KeyEvent.ACTION_UP)){
            this.keyListener.onKeyUp(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Layout sizes from XML are scaled by DensityUtil.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        LayoutParams params = super.generateLayoutParams(attrs);
        DensityUtil.scaleLayoutParams(params);
        return params;
    }

    public void setOnKeyUpListener(KeyUpListener listener){
        this.keyListener = listener;
    }
}
