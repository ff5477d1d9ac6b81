package com.seldetec.common.util;

/** Another name of {@link com.seldetec.common.user.UserInfo}. */
public class UserInfo extends com.seldetec.common.user.UserInfo {
}
