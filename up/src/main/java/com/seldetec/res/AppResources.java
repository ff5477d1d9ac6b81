package com.seldetec.res;

/**
 * Resource ids of the channel pages under the names they read them by (the ids of R).
 */
public final class AppResources {
    public static final class Layout {
        public static final int activity_follow_unlock = R.layout.activity_follow_unlock;
        public static final int activity_pay_mode_select = R.layout.activity_pay_mode_select;
        public static final int dialog_bugly_update = R.layout.dialog_bugly_update;
        public static final int pay_mode_item = R.layout.pay_mode_item;
    }

    public static final class Id {
        public static final int follow_layout = R.id.follow_layout;
        public static final int follow_unlock_qrcode = R.id.follow_unlock_qrcode;
        public static final int follow_unlock_qrcode_icon = R.id.follow_unlock_qrcode_icon;
        public static final int img_activity_img = R.id.img_activity_img;
        public static final int img_bottom_tip = R.id.img_bottom_tip;
        public static final int img_screen_bg = R.id.img_screen_bg;
        public static final int pay_mode_layout = R.id.pay_mode_layout;
        public static final int pay_model_select_layout = R.id.pay_model_select_layout;
        public static final int pay_package_select_image = R.id.pay_package_select_image;
        public static final int pay_package_user_icon = R.id.pay_package_user_icon;
        public static final int pay_package_user_name = R.id.pay_package_user_name;
        public static final int tv_activity_desc = R.id.tv_activity_desc;
        public static final int tv_activity_title = R.id.tv_activity_title;
        public static final int tv_bottom_tip = R.id.tv_bottom_tip;
        public static final int tv_list_desc = R.id.tv_list_desc;
    }

    public static final class Drawable {
        public static final int avatar_02 = R.drawable.avatar_02;
        public static final int focus_rectangle2 = R.drawable.focus_rectangle2;
        public static final int follow_unlock_bg = R.drawable.follow_unlock_bg;
        public static final int icon_red_bag = R.drawable.icon_red_bag;
        public static final int no_qrcode = R.drawable.no_qrcode;
        public static final int pay_list_page_bg = R.drawable.pay_list_page_bg;
    }

    public static final class StringRes {
        public static final int pay_page_list_title = R.string.pay_page_list_title;
    }
}
