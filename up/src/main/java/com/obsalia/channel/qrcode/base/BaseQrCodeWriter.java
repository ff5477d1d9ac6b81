package com.obsalia.channel.qrcode.base;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/** Encodes text as a QR code of the set size with the set hints. */
public abstract class BaseQrCodeWriter {
    protected Writer writer;
    protected int width;
    protected int height;
    protected final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

    protected BitMatrix encode(String content) throws WriterException {
        return writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
    }
}
