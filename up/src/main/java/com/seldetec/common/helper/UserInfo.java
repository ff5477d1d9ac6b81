package com.seldetec.common.helper;

/** Another name of {@link com.seldetec.common.user.UserInfo}. */
public class UserInfo extends com.seldetec.common.user.UserInfo {
}
