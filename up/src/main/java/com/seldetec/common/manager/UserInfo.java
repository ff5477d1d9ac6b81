package com.seldetec.common.manager;

/** Another name of {@link com.seldetec.common.user.UserInfo}. */
public class UserInfo extends com.seldetec.common.user.UserInfo {
}
