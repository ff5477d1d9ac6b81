/*
 * Reads and writes lesson history through Sugar ORM using static methods. Each read first passes
 * checkSugarDbIsRight from DbHelper. The "top" entry is the valid row with the latest lastDate;
 * the three getTop methods all start from getLessonHistoryModelFromTop. saveLessonHistory upserts
 * by lesson id, and invalidAllLessonHistory hides entries by clearing isValid. Query exceptions
 * are swallowed and come back as null or an empty string.
 */
package com.seldetec.up.common.db;

import android.content.Context;
import android.text.TextUtils;

import com.seldetec.common.db.DbHelper;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.up.AppUtils;

import java.io.File;
import java.util.List;

public class DBUtils extends DbHelper {
    public static String getTopLessonId(Context context) {
        LessonHistoryModel topLessonModel = getLessonHistoryModelFromTop(context);
        // Only the newest entry is checked, so an empty id there gives "" even if older entries
        // have ids.
        if (topLessonModel != null && !TextUtils.isEmpty(topLessonModel.lessonid)) {
            return topLessonModel.lessonid;
        }
        return "";
    }

    public static String getTopLessonClipsUrl(Context context) {
        if (context == null) {
            return "";
        }
        LessonHistoryModel topLessonModel = getLessonHistoryModelFromTop(context);
        if (topLessonModel == null || TextUtils.isEmpty(topLessonModel.clips)) {
            return "";
        }
        File clipsFile = AppUtils.getCacheFile(context, topLessonModel.clips);
        // A zero-byte file is treated like a missing one, so "" is returned.
        if (clipsFile == null || !clipsFile.exists() || clipsFile.length() <= 0) {
            return "";
        }
        return clipsFile.getAbsolutePath();
    }

    /**
     * Never returns null. The newest entry is used only if it has a lesson id and clips and
     * AppUtils.getCacheFile returns a file; unlike getTopLessonClipsUrl, the file need not exist. The
     * fallback is built fresh each call and not saved.
     */
    public static LessonHistoryModel getTopLessonModel(Context context) {
        LessonHistoryModel topLessonModel = getLessonHistoryModelFromTop(context);
        // The newest entry is kept only when none of the four rejections applies. For example, an
        // entry with id "5" and empty clips fails the test and gets the fallback.
        if (!(topLessonModel == null || TextUtils.isEmpty(topLessonModel.lessonid) || TextUtils.isEmpty(topLessonModel.clips) || AppUtils.getCacheFile(context, topLessonModel.clips) == null)) {
            return topLessonModel;
        }
        // Fall back to a default lesson when there is no usable history entry
        LessonHistoryModel defaultModel = new LessonHistoryModel(
                "",
                "",
                "27",
                "",
                "http://ww2.sinaimg.cn/large/bc04a4b3jw1fafzrh73ugj20a00a0jrk.jpg",
                "164Cal",
                "9Mins"
        );
        return defaultModel;
    }

    /**
     * Upserts by lesson id. Only valid rows are matched, so an invalidated row with the same id is
     * left alone and a new row is saved. Returns false for a failed db check, an empty id or a
     * failed update save.
     */
    public static boolean saveLessonHistory(Context context, LessonHistoryModel model) {
        if (!checkSugarDbIsRight()) {
            return false;
        }
        if (model == null || TextUtils.isEmpty(model.lessonid)) {
            return false;
        }
        // The match comes only from valid rows, so the new model becomes a separate row when the
        // only row with this id is invalidated.
        LessonHistoryModel dbModel = getLessonHistoryModelById(context, model.lessonid);
        if (dbModel != null) {
            // Fields are copied onto the stored row so that save updates it in place. locked,
            // playMode and progress keep their stored values.
            dbModel.lessonid = model.lessonid;
            dbModel.lastDate = model.lastDate;
            dbModel.name = model.name;
            dbModel.clips = model.clips;
            dbModel.des = model.des;
            dbModel.isValid = model.isValid;
            dbModel.duration = model.duration;
            dbModel.calorie = model.calorie;
            dbModel.pic = model.pic;
            try {
                dbModel.save();
            } catch (Exception e) {
                return false;
            }
        } else {
            // Unlike the update branch, this insert is not wrapped in a try, so an exception from
            // it reaches the caller.
            model.save();
        }
        return true;
    }

    public static List<LessonHistoryModel> getLessonHistoryModel(Context context) {
        if (checkSugarDbIsRight()) {
            try {
                // The order clause rides inside the where string. Booleans are stored as 0 or 1,
                // so IS_VALID = 1 picks valid rows. The result may be empty.
                List<LessonHistoryModel> models = LessonHistoryModel.find(
                        LessonHistoryModel.class,
                        "IS_VALID = 1 order by LAST_DATE desc"
                );
                return models;
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static LessonHistoryModel getLessonHistoryModelById(Context context, String lessonId) {
        if (!TextUtils.isEmpty(lessonId) && checkSugarDbIsRight()) {
            try {
                List<LessonHistoryModel> models = LessonHistoryModel.find(
                        LessonHistoryModel.class,
                        "LESSONID = ? AND IS_VALID = 1 ",
                        lessonId
                );
                if (models == null || models.isEmpty()) {
                    return null;
                }
                // When several valid rows share the id, the first one returned is used.
                return models.get(0);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static LessonHistoryModel getLessonHistoryModelFromTop(Context context) {
        if (checkSugarDbIsRight()) {
            try {
                List<LessonHistoryModel> models = LessonHistoryModel.find(
                        LessonHistoryModel.class,
                        "IS_VALID = 1 order by LAST_DATE desc"
                );
                if (models == null || models.isEmpty()) {
                    return null;
                }
                // The list is sorted newest first, so element 0 is the top entry.
                return models.get(0);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * With a null context nothing changes. Rows are saved one at a time, so a failing save stops
     * the loop after the earlier rows are already invalidated.
     */
    public static void invalidAllLessonHistory(Context context) {
        if (context != null) {
            List<LessonHistoryModel> list = getLessonHistoryModel(context);
            if (list != null && list.size() > 0) {
                for (LessonHistoryModel model : list) {
                    model.isValid = false;
                    model.save();
                }
            }
        }
    }
}
