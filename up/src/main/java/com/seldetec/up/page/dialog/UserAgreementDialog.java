/*
 * A TwoButtonDialog with the agreement title and text, whose review and exit buttons report to an
 * optional Listener as onReview and onExit.
 */
package com.seldetec.up.page.dialog;

import android.os.Bundle;

import com.seldetec.up.R;

/**
 * Shown when the privacy consent is refused: review it again, or leave the app.
 */
public class UserAgreementDialog extends TwoButtonDialog {
    private Listener listener;

    public interface Listener {
        void onReview();

        void onExit();
    }

    public static UserAgreementDialog newInstance() {
        return new UserAgreementDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back or an outside touch cannot close it, and one of the two buttons
        // has to be chosen.
        setCancelable(false);
    }

    @Override
    protected int[] texts() {
        return new int[]{R.string.agreement_title, R.string.agreement_text, R.string.review, R.string.exit};
    }

    @Override
    protected void onOk() {
        if (listener != null) listener.onReview();
    }

    @Override
    protected void onCancel() {
        if (listener != null) listener.onExit();
    }
}
