/*
 * Fixed integer layout resource IDs; BasePlayerActivity.onCreate inflates activity_newplayer.
 */
package com.lanbezo.fitCommon;

public final class LayoutIds {
    public static final int activity_newplayer = 2130903070;
    public static final int media_controller = 2130903086;
    
}
