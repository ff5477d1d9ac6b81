/*
 * A one-button DialogFragment on the shared confirm layout, with a fixed load-failed title, the
 * message from its arguments and the cancel button hidden. OK runs the listener set with
 * setOnConfirmClickListener, or closes the dialog when none is set.
 */
package com.seldetec.up.page.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.up.R;

/**
 * Tells that loading failed (with the reason when there is one); its one button runs the listener.
 */
public class ErrorDialog extends DialogFragment {
    /**
     * Not kept in the arguments, so a dialog recreated by the system comes back without it, and OK
     * then just closes.
     */
    private View.OnClickListener confirmListener;

    public static ErrorDialog newInstance(String message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        // A null or empty message falls back to the renew_failed_msg string.
        String message = getArguments().getString("message");
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.load_failed);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(TextUtils.isEmpty(message) ? getString(R.string.renew_failed_msg) : message);
        TextView ok = view.findViewById(R.id.dialog_ok);
        ok.setText(R.string.ok);
        ok.setOnClickListener(v -> {
            // With a listener set, OK does not close the dialog itself; the listener has to do
            // that.
            if (confirmListener != null) confirmListener.onClick(v);
            else dismissAllowingStateLoss();
        });
        view.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        ok.requestFocus();
        return view;
    }
}
