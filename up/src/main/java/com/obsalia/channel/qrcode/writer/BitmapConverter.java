/*
 * Turns a ZXing bit matrix into an ARGB_8888 bitmap, one pixel per module: set bits become black
 * and clear bits white. The three-argument createBitmap returns a mutable bitmap.
 */
package com.obsalia.channel.qrcode.writer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;

/** Draws a bit matrix as a black-on-white bitmap that can be drawn on. */
public class BitmapConverter {
    public static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The array is row-major, so in a 3-wide matrix the point x=1, y=2 lands at index
                // 2*3+1 = 7.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
