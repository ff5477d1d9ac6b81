/*
 * A TwoButtonDialog with the privacy title and text, whose agree and disagree buttons report to an
 * optional Listener as onAgree and onDisagree.
 */
package com.seldetec.up.page.dialog;

import android.os.Bundle;

import com.seldetec.up.R;

/**
 * The privacy consent of the first start. It can only be left by one of its buttons.
 */
public class PrivacyDialog extends TwoButtonDialog {
    private Listener listener;

    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    public static PrivacyDialog newInstance() {
        return new PrivacyDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches do not close it, so the only ways out are the two buttons, each
        // of which closes it before its callback runs.
        setCancelable(false);
    }

    @Override
    protected int[] texts() {
        return new int[]{R.string.privacy_title, R.string.privacy_text, R.string.agree, R.string.disagree};
    }

    @Override
    protected void onOk() {
        if (listener != null) listener.onAgree();
    }

    @Override
    protected void onCancel() {
        if (listener != null) listener.onDisagree();
    }
}
