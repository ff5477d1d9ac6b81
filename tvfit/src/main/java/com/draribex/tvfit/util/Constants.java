package com.draribex.tvfit.util;

/**
 * Addresses of the server's pictures and of the recommended camera app.
 */
public class Constants {
    public static final String PLAYER_LOGO_URL = "http://api.service.example/img/player_logo.png";
    public static final String QUIT_BG_URL = "http://api.service.example/img/quit_bg.png";
    public static final String CAMERA_APP_URL = "http://api.service.example/app/camera.apk";
}
