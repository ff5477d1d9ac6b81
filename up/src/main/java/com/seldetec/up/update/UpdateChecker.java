/*
 * Asks the server for update info, parses it into a Parcelable UpdateInfo, and opens
 * UpdateActivity when the offered version is above the installed version code. The request is made
 * only when LessonRouter.canCheckUpdate returns false. The callback holds the context weakly and
 * drops the result once it has gone, and a parse error or a failed request ends the check without
 * notice.
 */
package com.seldetec.up.update;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.FileUtil;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.up.page.UpdateActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

    public static void checkForUpdate(final Context context) {
        if (!LessonRouter.canCheckUpdate(context)) {
            // Held weakly, so a pending request does not keep the context alive.
            final WeakReference<Context> contextRef = new WeakReference<>(context);
            ApiClient.getUpdateInfo(context, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    UpdateInfo info = null;
                    try {
                        // A missing or mistyped key throws here and leaves info null, so no prompt
                        // follows.
                        info = parseUpdateInfo(json);
                    } catch (JSONException e) {

                    }

                    if (info != null && contextRef.get() != null) {
                        promptUpdateIfNewer(contextRef.get(), info);
                    }
                }

                @Override
                public void onFailure(int code, Throwable throwable) {

                }
            });
        }
    }

    private static void promptUpdateIfNewer(Context context, UpdateInfo info) {
        int versionCode = FileUtil.getVersionCode(context);

        // For example server version 12 against installed 11 opens the page; an equal or lower
        // version does nothing.
        if (info.version > versionCode) {
            launchUpdatePage(context, info);
        }
    }

    private static void launchUpdatePage(Context context, UpdateInfo info) {
        Intent intent = new Intent(context, UpdateActivity.class);
        // The new-task flag lets a non-activity context start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passed whole as a Parcelable extra under "keyupdateinfo".
        intent.putExtra("keyupdateinfo", info);
        context.startActivity(intent);
    }

    /**
     * All four keys are required; getInt, getString and getJSONArray throw JSONException when one
     * is missing or of the wrong type.
     */
    public static UpdateInfo parseUpdateInfo(JSONObject json) throws JSONException {
        UpdateInfo info = new UpdateInfo();
        info.version = json.getInt("version");
        info.md5 = json.getString("md5");
        info.addr = json.getString("addr");

        JSONArray stores = json.getJSONArray("stores");

        info.stores = new ArrayList<>();

        for (int i = 0; i < stores.length(); i++) {
            info.stores.add(stores.getString(i));
        }
        return info;
    }

    public static class UpdateInfo implements Parcelable {
        public String md5;
        public String addr;
        public int version;

        public ArrayList<String> stores;

        public UpdateInfo() {

        }

        /**
         * Must read in the same order writeToParcel writes: md5, version, stores, addr.
         */
        protected UpdateInfo(Parcel in) {
            md5 = in.readString();
            version = in.readInt();
            stores = in.createStringArrayList();
            addr = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(md5);
            dest.writeInt(version);
            dest.writeStringList(stores);
            dest.writeString(addr);
        }

        public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
            @Override
            public UpdateInfo createFromParcel(Parcel in) {
                return new UpdateInfo(in);
            }

            @Override
            public UpdateInfo[] newArray(int size) {
                return new UpdateInfo[size];
            }
        };
    }

}
