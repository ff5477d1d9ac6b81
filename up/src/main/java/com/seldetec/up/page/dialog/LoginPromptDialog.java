/*
 * A DialogFragment on the shared confirm layout whose title, message and both button labels come
 * from its arguments, with an optional icon left of the title. OK calls LoginListener.onLogin and
 * cancel calls onCancel, and each then closes the dialog. onDismiss passes every close on to the
 * DismissListener, including closes that do not come from a button.
 */
package com.seldetec.up.page.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.up.R;

/**
 * Asks to log in again: login or cancel; the dismiss listener hears every way it closes.
 */
public class LoginPromptDialog extends DialogFragment {
    private LoginListener loginListener;
    private DismissListener dismissListener;
    /**
     * A drawable resource id; 0, the default, shows no icon.
     */
    private int icon;

    public interface LoginListener {
        void onLogin();

        void onCancel();
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * The four texts are stored in this order, which onCreateView pairs with the title, message,
     * OK and cancel views.
     */
    public static LoginPromptDialog newInstance(String title, String message, String okText, String cancelText) {
        LoginPromptDialog dialog = new LoginPromptDialog();
        Bundle args = new Bundle();
        args.putStringArray("texts", new String[]{title, message, okText, cancelText});
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Read only in onCreateView and not kept in the arguments, so it has to be set before the view
     * is created.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        String[] texts = getArguments().getStringArray("texts");
        int[] ids = {R.id.dialog_title, R.id.dialog_message, R.id.dialog_ok, R.id.dialog_cancel};
        for (int i = 0; i < ids.length; i++) ((TextView) view.findViewById(ids[i])).setText(texts[i]);
        ((TextView) view.findViewById(R.id.dialog_title)).setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        view.findViewById(R.id.dialog_ok).setOnClickListener(v -> {
            if (loginListener != null) loginListener.onLogin();
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> {
            if (loginListener != null) loginListener.onCancel();
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.dialog_ok).requestFocus();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after every close, including after either button, so a button press reaches both
        // the LoginListener and this listener.
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }
}
