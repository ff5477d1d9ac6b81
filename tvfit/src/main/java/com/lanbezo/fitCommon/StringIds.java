/*
 * Fixed integer string resource IDs passed to Toast.makeText and getString. For example,
 * playlocalvideo and player_network feed toasts, and player_settings_disclaimer sets the
 * disclaimer text. Each value has to match the app's generated resources; a mismatch shows the
 * wrong text or throws Resources.NotFoundException.
 */
package com.lanbezo.fitCommon;

public final class StringIds {
    public static final int app_name = 2131361821;
    public static final int playlocalvideo = 2131361878;


    public static final int action_settings = 2131361819;
    public static final int player_settings_disclaimer_tengxun = 2131361877;
    public static final int player_settings_disclaimer = 2131361874;
    public static final int change_m3u8 = 2131361824;
    public static final int hello_world = 2131361853;

    public static final int update_liangdian = 2131361916;
    public static final int txt_get_url_error = 2131361899;
    public static final int txt_result_is_null = 2131361900;

    public static final int intetnet_disconnect_text = 2131361854;
    public static final int player_quit_toast = 2131361873;

    public static final int player_buffering_text = 2131361871;

    public static final int local_play_error = 2131361857;
    public static final int player_network = 2131361872;

    public static final int player_settings_disclaimer_iqiyi = 2131361875;
    public static final int player_settings_disclaimer_note = 2131361876;

    public static final int content = 2131361825;
    public static final int size = 2131361889;
    public static final int new_version = 2131361867;
    public static final int ka = 2131361856;
    public static final int version = 2131361917;
    public static final int hasgonecarlor = 2131361852;
    public static final int noquit = 2131361868;
}
