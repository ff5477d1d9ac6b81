/*
 * Shows the pause overlay as a dialog fragment with a single exit view. newInstance puts both ids
 * into the argument bundle, and onCreateView reads the event back from it to log. The two ways of
 * closing, a click and a cancel, both end in listener.onContinue.
 */
package com.draribex.tvfit.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.ImageUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * The pause screen as a dialog fragment: continue or Back closes it and tells the listener to go on.
 * The event named on creation is logged when it shows.
 */
public class PauseDialogFragment extends DialogFragment implements View.OnClickListener {
    private PauseCallback listener;

    /**
     * The values go into the arguments rather than fields so they survive when the system
     * recreates the fragment. The listener is not kept there, so after recreation it stays null
     * until setListener is called again.
     */
    public static PauseDialogFragment newInstance(String vid, String event) {
        PauseDialogFragment fragment = new PauseDialogFragment();
        Bundle args = new Bundle();
        args.putString("vid", vid);
        args.putString("event", event);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(PauseCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overlay_pause, container, false);
        ImageUtils.setImage((ImageView) view.findViewById(R.id.pause_img), getActivity(), R.drawable.bg_pause_countdown);
        View exit = view.findViewById(R.id.exit);
        exit.setOnClickListener(this);
        // Focus goes to exit so the remote's OK key clicks it straight away.
        exit.requestFocus();
        MobclickAgent.onEvent(getActivity(), getArguments().getString("event"));
        return view;
    }

    @Override
    public void onClick(View view) {
        // dismiss does not lead to onCancel, so a click tells the listener only once.
        dismiss();
        if (listener != null) {
            listener.onContinue();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onContinue();
        }
    }
}
