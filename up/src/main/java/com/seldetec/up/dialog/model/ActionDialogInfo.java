/*
 * Holds the fields of one action dialog read from its JSON. optString yields an empty string for a
 * missing key rather than throwing, so every field is non-null, and a missing diaId means the
 * dialog is never recorded as shown.
 */
package com.seldetec.up.dialog.model;

import org.json.JSONObject;

public class ActionDialogInfo {

    public String diaId;// 对话框消息唯一id，显示一次后将不再出现
    public String name;// 对话框消息名称，用来统计
    public String action;
    public String img;// 背景图地址

    public String okNormal;
    public String okFocused;
    public String cancelNormal;
    public String cancelFocused;// 确定、取消状态图片地址


    public ActionDialogInfo(JSONObject json) {
        this.diaId = json.optString("diaId");
        this.name = json.optString("name");
        this.action = json.optString("action");
        this.img = json.optString("img");

        this.okFocused = json.optString("ok_focused");
        this.okNormal = json.optString("ok_normal");
        this.cancelFocused = json.optString("cancel_focused");
        this.cancelNormal = json.optString("cancel_normal");

        JSONObject paramsObj = json.optJSONObject("params");

        if (paramsObj != null) {

        }
    }
}
