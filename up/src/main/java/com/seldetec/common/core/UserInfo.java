package com.seldetec.common.core;

/** Another name of {@link com.seldetec.common.user.UserInfo}. */
public class UserInfo extends com.seldetec.common.user.UserInfo {
}
