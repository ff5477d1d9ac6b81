package com.seldetec.common.dialog;

import org.json.JSONObject;

/**
 * Base of the server-configured popups: the JSON they were read from.
 */
public class BaseDialog {
    public final JSONObject json;

    public BaseDialog(JSONObject json) {
        this.json = json;
    }
}
