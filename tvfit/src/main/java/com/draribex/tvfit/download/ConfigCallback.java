/*
 * Receives the JSON reply of the config request started by ConfigLoader.load, parses it, and
 * copies hash, state, qq and the percent list into ConfigLoader's static fields.
 */
package com.draribex.tvfit.download;

import com.draribex.tvfit.model.ConfigResponse;
import com.torvizo.http.JsonCallback;

import org.json.JSONObject;

class ConfigCallback extends JsonCallback {

    final ConfigLoader owner;

    ConfigCallback(ConfigLoader owner) {
        this.owner = owner;
    }

    /**
     * Failures are ignored, so earlier config values stay in place.
     */
    @Override
    public void onFailure(int i, String s) {

    }

    @Override
    public void onSuccess(int i, JSONObject jsonObject, boolean b) {

        ConfigResponse response = JsonParser.parseConfig(jsonObject);
        // A reply that does not parse leaves the stored values untouched.
        if (response == null) return;
        ConfigLoader.hash = response.hash;
        ConfigLoader.state = response.state;
        ConfigLoader.qq = response.qq;
        ConfigLoader.percents = response.percent;

    }
}
