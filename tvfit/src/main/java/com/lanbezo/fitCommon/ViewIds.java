/*
 * Fixed integer view IDs for findViewById; BasePlayerActivity.setupPlayer looks up disclaimer and
 * surface_view.
 */
package com.lanbezo.fitCommon;

public final class ViewIds {
    public static final int disclaimer = 2131230810;
    public static final int name = 2131230866;
    public static final int surface_view = 2131230809;
    public static final int time = 2131230870;
    public static final int time_current = 2131230868;
    public static final int mediacontroller_progress = 2131230869;
    public static final int timeline = 2131230867;

}
