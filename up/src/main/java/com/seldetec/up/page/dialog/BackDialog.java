/*
 * A TwoButtonDialog for leaving the app, whose buttons report to an optional BackDialogListener:
 * OK to onConfirm and cancel to onCancel.
 */
package com.seldetec.up.page.dialog;

import com.seldetec.up.R;

/**
 * Asks before leaving the app: confirm leaves, cancel stays.
 */
public class BackDialog extends TwoButtonDialog {
    private BackDialogListener listener;

    public interface BackDialogListener {
        void onConfirm();

        void onCancel();
    }

    public static BackDialog newInstance() {
        return new BackDialog();
    }

    public void setListener(BackDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int[] texts() {
        // The order is title, message, OK label and cancel label, as TwoButtonDialog reads them;
        // the message uses R.string.empty.
        return new int[]{R.string.back_title, R.string.empty, R.string.exit, R.string.later};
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
