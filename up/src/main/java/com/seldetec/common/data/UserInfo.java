package com.seldetec.common.data;

/** Another name of {@link com.seldetec.common.user.UserInfo}. */
public class UserInfo extends com.seldetec.common.user.UserInfo {
}
