/*
 * Shows an upgrade prompt whose title and feature text come from Beta.getUpgradeInfo(), with the
 * confirm button also acting as a download progress view. When confirm is tapped, the dialog calls
 * the registered UpgradeConfirmListener and then starts a dot animation. ProgressHandler drives
 * that animation by sending itself message 1 every 200 ms. Outside code pushes download progress
 * through setProgress and resetProgress, which do nothing until onCreateView has found the view.
 * Cancel dismisses the dialog and removes the pending animation message.
 */
package com.obsalia.channel.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.seldetec.common.async.WeakActivityHandler;
import com.seldetec.common.widget.WkProgressTextView;
import com.seldetec.res.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

public class UpdateProgressDialog extends DialogFragment {
    private WkProgressTextView progressText;
    private UpgradeConfirmListener confirmListener;
    /**
     * Created in onCreateView; it is null before that, but the buttons that use it exist only
     * after that point.
     */
    private Handler dotsHandler;
    /**
     * Number of dots in the next frame; it cycles 0, 1, 2, 3 and then back to 0.
     */
    private int dotCount;
    /**
     * Never reset, so the animation can start only once per dialog instance.
     */
    private boolean started;

    public static UpdateProgressDialog newInstance() {
        return new UpdateProgressDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bugly_update, container, false);

        // The confirm button is the progress view itself, so after a tap its text and progress
        // replace the button label.
        progressText = view.findViewById(R.id.beta_confirm_button);
        View cancelButton = view.findViewById(R.id.beta_cancel_button);

        progressText.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // With no upgrade info, the title and feature views keep the text from the layout.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo != null) {
            TextView titleText = view.findViewById(R.id.dialog_title);
            TextView featureText = view.findViewById(R.id.beta_upgrade_feature);
            titleText.setText(upgradeInfo.title);
            featureText.setText(upgradeInfo.newFeature);
        }

        dotsHandler = new ProgressHandler(this);

        return view;
    }

    // starts the animated "downloading..." text once
    private void startProgress() {
        // A second chain of message 1 would double the update rate, so later confirm taps only
        // call the listener again.
        if(!started) {
            started = true;
            // Left gravity keeps the start of the text fixed while the dots change its width.
            progressText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            dotsHandler.sendEmptyMessage(1);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches do not close the dialog; only the cancel button does.
        setCancelable(false);
        return dialog;
    }

    public void setConfirmListener(UpgradeConfirmListener listener) {
        this.confirmListener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.beta_confirm_button) {
                if(confirmListener != null) {
                    confirmListener.onConfirm();
                }
                startProgress();
            } else if(id == R.id.beta_cancel_button) {
                dismissAllowingStateLoss();
                // Without this, the handler would keep rescheduling itself while the dialog object
                // is still reachable.
                dotsHandler.removeMessages(1);
            }
        }
    };

    public interface UpgradeConfirmListener {
        void onConfirm();
    }

    private static class ProgressHandler extends WeakActivityHandler<UpdateProgressDialog> {

        ProgressHandler(UpdateProgressDialog instance) {
            super(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the dialog has been collected, nothing is resent and the loop ends.
            final UpdateProgressDialog dialog = weakReference.get();
            if (dialog != null) {
                switch (msg.what) {
                    case 1:
                        String text = "正在下载";
                        // Trace: with dotCount 2 the text gets two dots, then the count becomes 3;
                        // after the three-dot frame it reaches 4 and resets to 0, giving a
                        // four-frame cycle of 800 ms.
                        for (int i = 0; i < dialog.dotCount; i++) {
                            text += ".";
                        }
                        dialog.progressText.setText(text);
                        sendEmptyMessageDelayed(1, 200);
                        dialog.dotCount++;
                        if(dialog.dotCount > 3) {
                            dialog.dotCount = 0;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Calls made before the view exists are dropped rather than queued.
     */
    public void setProgress(float progress) {
        if(progressText != null) {
            progressText.setProgress(progress);
        }
    }

    public void resetProgress() {
        if(progressText != null) {
            progressText.reset();
        }
    }
}
