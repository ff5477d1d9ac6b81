package com.seldetec.up.page.dialog;

/** The older home's name of the home tip's dialog {@link com.seldetec.up.page.tips.TipsDialog}. */
public class HomeTipDialog extends com.seldetec.up.page.tips.TipsDialog {
}
