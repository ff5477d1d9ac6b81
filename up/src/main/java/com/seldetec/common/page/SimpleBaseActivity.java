package com.seldetec.common.page;

/** Another name of {@link BaseActivity}. */
public class SimpleBaseActivity extends BaseActivity {
}
