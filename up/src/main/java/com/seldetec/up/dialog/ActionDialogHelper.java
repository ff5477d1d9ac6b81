/*
 * Shows a server-described dialog at most once per dialog id, keeping the shown ids in a string
 * set stored in preferences. showActionDialogForSource builds the dialog from ActionDialogInfo,
 * records its id, then wires the OK button to purchase or upgrade by the action field and the
 * cancel button by the source tag. Each show and click is reported to TalkingDataAnalytics, with
 * event names chosen by the source, "quit_confirm" or "main_notify", and with the dialog name as
 * label for any other source.
 */
package com.seldetec.up.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.widget.ActionDialog;
import com.seldetec.up.dialog.model.ActionDialogInfo;
import com.seldetec.up.stats.TalkingDataAnalytics;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class ActionDialogHelper {

    public static void showActionDialog(Activity context, JSONObject json) {
        // A null source sends only the labelled show event and none of the source-specific click
        // events.
        showActionDialogForSource(context, json, null);
    }

    public static void showActionDialogForSource(final Activity context, JSONObject json, final String source) {

        final ActionDialogInfo info = new ActionDialogInfo(json);
        // An empty id is never stored, so a dialog without an id shows every time.
        boolean shown = isDialogShown(context, info.diaId);
        if (!shown) {
            final ActionDialog dialog = ActionDialog.create(info.img, info.okNormal, info.okFocused, info.cancelNormal, info.cancelFocused);
            // The id is recorded before show is called, so the dialog counts as shown even if the
            // user never answers it.
            markDialogShown(context, info.diaId);
            dialog.show(context.getFragmentManager(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = info.action;
                    // Actions other than "pay" and "update" do nothing on OK.
                    if ("pay".equals(action)) {
                        LessonRouter.startPurchase(context, 0L, "action_dialog", -1);
                        TalkingDataAnalytics.getInstance().trackEventWithLabel("main_page_dialog_btn_click", info.name);
                    } else if ("update".equals(action)) {
                        if ("quit_confirm".equals(source)) {
                            TalkingDataAnalytics.getInstance().trackEvent("UPGRADE_PAY_QUIT_OK_CLICK");
                        } else if ("main_notify".equals(source)) {
                            TalkingDataAnalytics.getInstance().trackEvent("UPGRADE_PAY_MAIN_NOTIFY_OK_CLICK");
                        }

                        LessonRouter.openUpgradePage(context);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("quit_confirm".equals(source)) {
                        // On the quit prompt, cancelling closes the activity as well.
                        context.finish();
                        TalkingDataAnalytics.getInstance().trackEvent("UPGRADE_PAY_QUIT_CANCEL_CLICK");
                    } else if ("main_notify".equals(source)) {
                        TalkingDataAnalytics.getInstance().trackEvent("UPGRADE_PAY_MAIN_NOTIFY_CANCEL_CLICK");
                    }
                }
            });

            if ("quit_confirm".equals(source)) {
                TalkingDataAnalytics.getInstance().trackEvent("UPGRADE_PAY_QUIT_SHOW");
            } else if ("main_notify".equals(source)) {
                TalkingDataAnalytics.getInstance().trackEvent("UPGRADE_PAY_MAIN_NOTIFY");
            } else {
                TalkingDataAnalytics.getInstance().trackEventWithLabel("main_page_dialog_show", info.name);
            }
        }
    }


    public static boolean isDialogShown(Context context, String id) {
        boolean isShown = false;

        if (!TextUtils.isEmpty(id)) {
            // Reads the whole stored set, with an empty set as the default when none has been
            // saved.
            Set<String> set = (Set<String>)
                    PreferenceUtil.getPreference(context, "APP_ACTION_DIALOG_ID_KEY", new HashSet<String>());
            if (set != null) {
                isShown = set.contains(id);
            }
        }

        return isShown;
    }

    public static void markDialogShown(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            Set<String> set = (Set<String>)
                    PreferenceUtil.getPreference(context, "APP_ACTION_DIALOG_ID_KEY", new HashSet<String>());
            // Adds the id to the stored set and writes the whole set back under the same key.
            if (set == null) set = new HashSet<>();
            set.add(id);
            PreferenceUtil.putPreference(context, "APP_ACTION_DIALOG_ID_KEY", set);
        }
    }
}
