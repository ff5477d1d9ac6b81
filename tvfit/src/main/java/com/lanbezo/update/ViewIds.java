/*
 * Holds named int constants with no methods or state, listed in ascending name order. The values
 * do not follow that order, so nothing may assume that a later name holds a larger value. Every
 * value is distinct and lies between 2131230720 and 2131230877. As compile-time constants they are
 * copied into reading classes when those classes compile, and they can be used as switch case
 * labels.
 */
package com.lanbezo.update;

public final class ViewIds
{
	/**
	 * action_bar holds 2131230755, yet the next name, action_bar_activity_content, holds the
	 * smallest value in the class, 2131230720. This is where value order first breaks from name
	 * order.
	 */
	public final static int action_bar = 2131230755;

	public final static int action_bar_activity_content = 2131230720;

	public final static int action_bar_container = 2131230754;

	public final static int action_bar_overlay_layout = 2131230758;

	public final static int action_bar_root = 2131230753;

	public final static int action_bar_subtitle = 2131230762;

	public final static int action_bar_title = 2131230761;

	public final static int action_context_bar = 2131230756;

	public final static int action_menu_divider = 2131230721;

	public final static int action_menu_presenter = 2131230722;

	public final static int action_mode_close_button = 2131230763;

	public final static int activity_chooser_view_content = 2131230764;

	public final static int always = 2131230746;

	public final static int beginning = 2131230742;

	public final static int checkbox = 2131230772;

	public final static int collapseActionView = 2131230747;

	public final static int default_activity_button = 2131230767;

	public final static int dialog = 2131230751;

	public final static int disableHome = 2131230734;

	public final static int dropdown = 2131230752;

	public final static int edit_query = 2131230775;

	public final static int end = 2131230743;

	public final static int expand_activities_button = 2131230765;

	public final static int expanded_menu = 2131230771;

	public final static int home = 2131230723;

	public final static int homeAsUp = 2131230735;

	public final static int icon = 2131230769;

	public final static int ifRoom = 2131230748;

	public final static int image = 2131230766;

	public final static int listMode = 2131230731;

	public final static int list_item = 2131230768;

	public final static int middle = 2131230744;

	public final static int never = 2131230749;

	public final static int none = 2131230745;

	public final static int normal = 2131230732;

	/**
	 * progress_bar holds the largest value, 2131230877. It and the update entries from 2131230873
	 * up sit apart from all the other values, which end at 2131230786.
	 */
	public final static int progress_bar = 2131230877;

	public final static int progress_circular = 2131230726;

	public final static int progress_horizontal = 2131230727;

	public final static int radio = 2131230774;

	public final static int search_badge = 2131230777;

	public final static int search_bar = 2131230776;

	public final static int search_button = 2131230778;

	public final static int search_close_btn = 2131230783;

	public final static int search_edit_frame = 2131230779;

	public final static int search_go_btn = 2131230785;

	public final static int search_mag_icon = 2131230780;

	public final static int search_plate = 2131230781;

	public final static int search_src_text = 2131230782;

	public final static int search_voice_btn = 2131230786;

	public final static int shortcut = 2131230773;

	public final static int showCustom = 2131230736;

	public final static int showHome = 2131230737;

	public final static int showTitle = 2131230738;

	public final static int split_action_bar = 2131230757;

	public final static int submit_area = 2131230784;

	public final static int tabMode = 2131230733;

	public final static int title = 2131230770;

	public final static int top_action_bar = 2131230759;

	public final static int umeng_update_content = 2131230874;

	/**
	 * umeng_update_id_cancel, at 2131230876, is one above umeng_update_id_ok, at 2131230875, even
	 * though it is listed first.
	 */
	public final static int umeng_update_id_cancel = 2131230876;

	public final static int umeng_update_id_ok = 2131230875;

	public final static int up = 2131230760;

	public final static int update_title = 2131230873;

	public final static int useLogo = 2131230739;

	public final static int withText = 2131230750;
}
