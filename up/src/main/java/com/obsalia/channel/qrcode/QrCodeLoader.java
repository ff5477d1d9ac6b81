/*
 * Encodes a string as a 376×376 QR bitmap on a pool thread and sets the result into the given
 * ImageView when the task completes; show is a direct alias for loadQrCode.
 */
package com.obsalia.channel.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.DrawableRes;
import android.widget.ImageView;

import com.obsalia.channel.qrcode.writer.QrCodeBuilder;
import com.seldetec.common.async.ThreadPoolAsyncTask;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QrCodeLoader {

    /**
     * 在后台生成二维码并显示到 target 上
     */
    public static void loadQrCode(Context ctx, final ImageView target, String qrcode, @DrawableRes int logo){
        new ThreadPoolAsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                return buildBitmap(params);
            }

            protected Bitmap buildBitmap(String... params) {
                // Uses error correction level Q with a zero margin, so the modules reach the
                // bitmap edges.
                return QrCodeBuilder.of(params[0])
                        .setSize(376, 376)
                        .setCharset("utf-8")
                        .setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
                        .setHint(EncodeHintType.MARGIN, 0)
                        .build();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The result goes to the ImageView captured when the task was created, even if
                // that view has since been given other content.
                setBitmap(bitmap);
            }

            protected void setBitmap(Bitmap bitmap) {
                target.setImageBitmap(bitmap);
            }
        }.executeParallel(qrcode);
    }

    public static void show(Context ctx, ImageView target, String qrcode, @DrawableRes int logo) {
        loadQrCode(ctx, target, qrcode, logo);
    }
}
