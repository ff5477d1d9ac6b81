/*
 * Parses lesson settings into a list of non-empty "cdn" strings and an ExitQrcode built from the
 * "exit_qrcode" object.
 */
package com.seldetec.common.lesson;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonConfig {

    public List<String> cdnList;

    public ExitQrcode exitQrcode;

    /**
     * Default settings: an empty CDN list and an ExitQrcode whose fields are all null.
     */
    public LessonConfig() {

        cdnList = new ArrayList<>();
        exitQrcode = new ExitQrcode(null);
    }

    /**
     * A null object leaves both fields null, unlike the no-argument constructor.
     */
    public LessonConfig(JSONObject jsonObject) {

        if (jsonObject != null) {
            cdnList = new ArrayList<>();
            JSONArray cdnArray = jsonObject.optJSONArray("cdn");
            for (int i = 0; i < cdnArray.length(); i++) {
                // Empty entries are skipped, so ["a", "", "b"] yields a two-element list.
                if (!TextUtils.isEmpty(cdnArray.optString(i))) {
                    cdnList.add(cdnArray.optString(i));
                }
            }

            JSONObject exitQrcodeJSON = jsonObject.optJSONObject("exit_qrcode");
            exitQrcode = new ExitQrcode(exitQrcodeJSON);
        }
    }

    public static class ExitQrcode {

        public String image;
        public String content;
        public String title;

        public ExitQrcode(JSONObject jsonObject) {

            // The image comes from the "img" key; without an object all three fields stay null.
            if (jsonObject != null) {
                this.image = jsonObject.optString("img");
                this.content = jsonObject.optString("content");
                this.title = jsonObject.optString("title");
            }
        }
    }
}
