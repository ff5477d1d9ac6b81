/*
 * Shows a dialog whose background and two buttons all come from image URLs given to create(). The
 * five URLs are stored in the fragment arguments. The click listeners are passed to the
 * three-argument show() and kept only in fields. When the view is built, the background is loaded
 * and each button is wired to swap its image on focus.
 */
package com.seldetec.common.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.up.R;

/**
 * A server-configured dialog: a picture with an OK and a cancel button, each drawn from an image for
 * its normal and its focused state. A button closes the dialog, then runs its listener.
 */
public class ActionDialog extends DialogFragment {
    /**
     * Set only by the three-argument show(); if it is null, the button just closes the dialog.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public static ActionDialog create(String img, String okNormal, String okFocused, String cancelNormal, String cancelFocused) {
        ActionDialog dialog = new ActionDialog();
        Bundle args = new Bundle();
        // Array order matters to onCreateView: 0 background, 1 and 2 OK normal and focused, 3 and
        // 4 cancel normal and focused.
        args.putStringArray("images", new String[]{img, okNormal, okFocused, cancelNormal, cancelFocused});
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager manager, View.OnClickListener ok, View.OnClickListener cancel) {
        okListener = ok;
        cancelListener = cancel;
        show(manager, "action_dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_action, container, false);
        String[] images = getArguments().getStringArray("images");
        Glide.with(this).load(images[0]).into((ImageView) view.findViewById(R.id.dialog_bg));
        button(view, R.id.dialog_ok, images[1], images[2], okListener);
        button(view, R.id.dialog_cancel, images[3], images[4], cancelListener);
        // OK takes focus first, so a remote's centre key confirms by default.
        view.findViewById(R.id.dialog_ok).requestFocus();
        return view;
    }

    private void button(View root, int id, final String normal, final String focused, final View.OnClickListener listener) {
        final ImageView button = root.findViewById(id);
        Glide.with(this).load(normal).into(button);
        button.setOnFocusChangeListener((v, hasFocus) -> Glide.with(this).load(hasFocus ? focused : normal).into(button));
        button.setOnClickListener(v -> {
            // Closes before running the listener; the state-loss variant avoids the exception
            // dismiss() throws after the host's state is saved.
            dismissAllowingStateLoss();
            if (listener != null) listener.onClick(v);
        });
    }
}
