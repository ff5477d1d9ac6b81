/*
 * Shows an error dialog with a QR image taken from AppConfig.qrCode, or from the not_found_qr_code
 * string when that is null, loaded through Universal Image Loader. The cancel button is handed to
 * ErrorDialogClickListener, and each onCreate logs an "error_dialog_show" event with
 * MobclickAgent.
 */
package com.draribex.tvfit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.draribex.tvfit.R;
import com.draribex.tvfit.download.AppConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * This dialog has a cancel button. Closing it with back also calls listener.onQuit.
 */
public class ErrorDialog extends Dialog {
    Context context;
    DialogCallback listener;

    public ErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The listener is optional; left null, back only does what Dialog's own back handling does.
     */
    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first, so onQuit runs after the dialog's own cancel
        // behaviour.
        super.onBackPressed();
        if (listener != null) {
            listener.onQuit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error);
        ImageView qrImg = findViewById(R.id.error_img);
        // Kept in a local so the fallback never changes AppConfig.qrCode.
        String qrCode = AppConfig.qrCode;
        // Without AppConfig.qrCode, the not_found_qr_code string goes to ImageLoader.getInstance().a instead, so that
        // call never gets null.
        if (AppConfig.qrCode == null) {
            qrCode = context.getString(R.string.not_found_qr_code);
        }
        ImageLoader.getInstance().displayImage(qrCode, qrImg);
        ((Button) findViewById(R.id.cancel)).setOnClickListener(new ErrorDialogClickListener(this));
        MobclickAgent.onEvent(context, "error_dialog_show");
    }
}
