package com.seldetec.common.account;

/** Another name of {@link com.seldetec.common.user.UserInfo}: isLogin. */
public class LoginHelper extends com.seldetec.common.user.UserInfo {
}
