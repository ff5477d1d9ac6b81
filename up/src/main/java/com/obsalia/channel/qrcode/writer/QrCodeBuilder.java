/*
 * A fluent builder that stores size and ZXing encode hints in fields inherited from
 * BaseQrCodeWriter, then build() encodes content into a BitMatrix and turns it into a Bitmap. If a
 * logo bitmap is set, it is drawn centred on the code. A WriterException from encoding is rethrown
 * as QrCodeException. Setters return the same instance, so calls can be chained before build().
 */
package com.obsalia.channel.qrcode.writer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obsalia.channel.qrcode.base.BaseQrCodeWriter;
import com.obsalia.channel.qrcode.base.exception.QrCodeException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QrCodeBuilder extends BaseQrCodeWriter {

    protected final String content;

    private Bitmap logo;

    protected QrCodeBuilder(String content) {
        this.content = content;
        writer = new QRCodeWriter();
    }

    public static QrCodeBuilder of(String content) {
        return new QrCodeBuilder(content);
    }

    public QrCodeBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public QrCodeBuilder setCharset(String charset) {
        return this.setHint(EncodeHintType.CHARACTER_SET, charset);
    }

    public QrCodeBuilder setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel) {
        return this.setHint(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
    }

    /**
     * setCharset and setErrorCorrectionLevel both go through here with their fixed hint keys.
     */
    public QrCodeBuilder setHint(EncodeHintType key, Object value) {
        hints.put(key, value);
        return this;
    }

    public Bitmap build() {
        try {
            BitMatrix matrix = encode(content);
            Bitmap bitmap = BitmapConverter.toBitmap(matrix);
            try {
                if (logo != null) {
                    Canvas canvas = new Canvas(bitmap);
                    // Centres the logo; for a 376-pixel bitmap and an 80-pixel logo, left = 188 −
                    // 40 = 148.
                    int left = (bitmap.getWidth() / 2) - (logo.getWidth() / 2);
                    int top = (bitmap.getHeight() / 2) - (logo.getHeight() / 2);
                    canvas.drawBitmap(logo, left, top, null);
                }
            } catch (Exception e) {
            }
            // Any exception while drawing the logo is swallowed above, and the code is returned
            // without the logo.
            return bitmap;
        } catch (WriterException e) {
            throw new QrCodeException("Failed to create QR image from text due to underlying exception", e);
        }
    }
}
