/*
 * Holds named int constants and nothing else; each is public static final with a literal value, so
 * no instance is needed and none changes at run time. As compile-time constants, their values are
 * copied into any class that reads them when that class is compiled, so after a value here
 * changes, the callers must be recompiled to see it. They can also serve as switch case labels,
 * and since every value in the class is distinct, no two labels would clash.
 */
package com.lanbezo.update;

public final class StringIds
{
	/**
	 * From here through abc_shareactionprovider_share_with_application, the values rise by exactly
	 * one in declaration order, from 2131361792 to 2131361818.
	 */
	public final static int UMAppUpdate = 2131361792;

	public final static int UMBreak_Network = 2131361793;

	public final static int UMDialog_InstallAPK = 2131361794;

	public final static int UMGprsCondition = 2131361795;

	public final static int UMIgnore = 2131361796;

	public final static int UMNewVersion = 2131361797;

	public final static int UMNotNow = 2131361798;

	public final static int UMTargetSize = 2131361799;

	public final static int UMToast_IsUpdating = 2131361800;

	public final static int UMUpdateCheck = 2131361801;

	public final static int UMUpdateContent = 2131361802;

	public final static int UMUpdateNow = 2131361803;

	public final static int UMUpdateSize = 2131361804;

	public final static int UMUpdateTitle = 2131361805;

	public final static int abc_action_bar_home_description = 2131361806;

	public final static int abc_action_bar_up_description = 2131361807;

	public final static int abc_action_menu_overflow_description = 2131361808;

	public final static int abc_action_mode_done = 2131361809;

	public final static int abc_activity_chooser_view_see_all = 2131361810;

	public final static int abc_activitychooserview_choose_application = 2131361811;

	public final static int abc_searchview_description_clear = 2131361812;

	public final static int abc_searchview_description_query = 2131361813;

	public final static int abc_searchview_description_search = 2131361814;

	public final static int abc_searchview_description_submit = 2131361815;

	public final static int abc_searchview_description_voice = 2131361816;

	public final static int abc_shareactionprovider_share_with = 2131361817;

	public final static int abc_shareactionprovider_share_with_application = 2131361818;

	/**
	 * From app_name on, the values still rise in declaration order but with gaps, e.g. from
	 * 2131361818 to 2131361821, and from 2131361825 to 2131361867.
	 */
	public final static int app_name = 2131361821;

	public final static int content = 2131361825;

	public final static int new_version = 2131361867;

	public final static int size = 2131361889;

	/**
	 * The umeng_common_ entries go back to steps of one, from 2131361901 through 2131361915, and
	 * the last two entries continue that run up to 2131361917.
	 */
	public final static int umeng_common_action_cancel = 2131361901;

	public final static int umeng_common_action_continue = 2131361902;

	public final static int umeng_common_action_info_exist = 2131361903;

	public final static int umeng_common_action_pause = 2131361904;

	public final static int umeng_common_download_failed = 2131361905;

	public final static int umeng_common_download_finish = 2131361906;

	public final static int umeng_common_download_notification_prefix = 2131361907;

	public final static int umeng_common_icon = 2131361908;

	public final static int umeng_common_info_interrupt = 2131361909;

	public final static int umeng_common_network_break_alert = 2131361910;

	public final static int umeng_common_patch_finish = 2131361911;

	public final static int umeng_common_pause_notification_prefix = 2131361912;

	public final static int umeng_common_silent_download_finish = 2131361913;

	public final static int umeng_common_start_download_notification = 2131361914;

	public final static int umeng_common_start_patch_notification = 2131361915;

	public final static int update_liangdian = 2131361916;

	public final static int version = 2131361917;
}
