/*
 * Receives the config fetch result, parses it, and copies each value into AppConfig's static
 * fields. It also saves the splash background in the "config" preferences file, so the value
 * survives a restart. Failures are ignored, which leaves earlier values in place.
 */
package com.draribex.tvfit.download;

import android.content.Context;

import com.draribex.tvfit.model.ConfigResponse;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

class AppConfigCallback extends JsonCallback{
    final AppConfig owner;
    final Context context;
    AppConfigCallback(AppConfig owner,Context context){
        this.owner=owner;
        this.context=context;
    }
    @Override
    public void onFailure(int statusCode, String error) {
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response, boolean isCache) {
        ConfigResponse res=JsonParser.parseConfig(response);
        // An unparsable response returns before any field or preference changes.
        if (res == null) return;
        // These fields are static, so writing them through owner updates the values every reader
        // of AppConfig sees.
        owner.hash=res.hash;
        owner.state=res.state;
        owner.qq=res.qq;
        owner.percent=res.percent;
        owner.splashBg=res.splashBg;

        // apply() writes to disk asynchronously, while the in-memory value is already set.
        context.getSharedPreferences("config",Context.MODE_PRIVATE)
                .edit()
                .putString("qidongtu",res.splashBg)
                .apply();

        owner.freeBg=res.freeBg;
        owner.qrCode=res.qrCode;
    }
}
