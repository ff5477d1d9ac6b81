/*
 * A DialogFragment that shows one image, loaded by Glide from the "img" argument into the tips
 * layout, and closes when the image is clicked.
 */
package com.seldetec.up.page.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.up.R;

/**
 * The notice shown when a course is finished: the server's picture; OK closes it.
 */
public class UpgradeNoticeDialog extends DialogFragment {

    public static UpgradeNoticeDialog newInstance() {
        UpgradeNoticeDialog dialog = new UpgradeNoticeDialog();
        // An empty bundle is set here so that setImageUrl can write into getArguments without a
        // null check.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public UpgradeNoticeDialog setImageUrl(String url) {
        // Stored in the arguments bundle, so the url is still there if the system recreates the
        // dialog; this is returned for chaining.
        getArguments().putString("img", url);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tips, container, false);
        ImageView imageView = view.findViewById(R.id.dialog_bg);
        Glide.with(this).load(getArguments().getString("img")).into(imageView);
        imageView.setFocusable(true);
        imageView.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
