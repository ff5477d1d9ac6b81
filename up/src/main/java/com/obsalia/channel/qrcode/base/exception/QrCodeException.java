package com.obsalia.channel.qrcode.base.exception;

/** A QR code could not be made. */
public class QrCodeException extends RuntimeException {
    public QrCodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
