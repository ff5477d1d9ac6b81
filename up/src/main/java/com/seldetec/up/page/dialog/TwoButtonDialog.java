/*
 * Base for dialogs on the shared confirm layout: subclasses supply four string resource ids
 * through texts() and the two button actions.
 */
package com.seldetec.up.page.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.up.R;

/**
 * A dialog with a title, a message and two buttons (OK first, focused). Each button closes the dialog
 * and then calls onOk / onCancel.
 */
public abstract class TwoButtonDialog extends DialogFragment {

    /**
     * Must return at least four ids, in the order title, message, OK, cancel; fewer ids make the
     * fill loop throw.
     */
    protected abstract int[] texts();

    protected abstract void onOk();

    protected abstract void onCancel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        int[] texts = texts();
        int[] ids = {R.id.dialog_title, R.id.dialog_message, R.id.dialog_ok, R.id.dialog_cancel};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) view.findViewById(ids[i])).setText(texts[i]);
        }
        view.findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            // Dismissing without a state check lets a button work even after the activity has
            // saved its state; the callback runs after the dismiss is requested.
            dismissAllowingStateLoss();
            onOk();
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            onCancel();
        });
        view.findViewById(R.id.dialog_ok).requestFocus();
        return view;
    }
}
