/*
 * A TwoButtonDialog about coupons with a view-coupon button and an exit button. Each press goes to
 * an optional ConfirmDialogListener, and with no listener set a press only closes the dialog.
 */
package com.seldetec.up.page.dialog;

import com.seldetec.up.R;

/**
 * Tells of unused coupons when leaving: confirm shows them, cancel leaves.
 */
public class ConfirmDialog extends TwoButtonDialog {
    private ConfirmDialogListener listener;

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int[] texts() {
        // Here OK carries the view-coupon label and cancel carries exit, so onCancel is the
        // leaving path.
        return new int[]{R.string.coupon_title, R.string.empty, R.string.view_coupon, R.string.exit};
    }

    @Override
    protected void onOk() {
        if (listener != null) listener.onConfirm();
    }

    @Override
    protected void onCancel() {
        if (listener != null) listener.onCancel();
    }
}
