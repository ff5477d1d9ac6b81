package com.seldetec.common.db;

import android.content.Context;

import com.orm.SugarRecord;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.up.common.db.DBUtils;

/**
 * The lesson history store (table LESSON_HISTORY_MODEL through Sugar). The queries live in DBUtils;
 * these are the names the pages call them by.
 */
public class DbHelper {

    /** True when the database is open and its history table can be read. */
    protected static boolean checkSugarDbIsRight() {
        if (!DbConfig.isOpen()) {
            return false;
        }
        try {
            return SugarRecord.count(LessonHistoryModel.class) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The newest valid entry, or null. */
    public static LessonHistoryModel getLatestHistory(Context context) {
        return DBUtils.getLessonHistoryModelFromTop(context);
    }

    /** The newest entry with a cached clip, else the default lesson; never null. */
    public static LessonHistoryModel getLastHistory(Context context) {
        return DBUtils.getTopLessonModel(context);
    }

    public static boolean saveHistory(Context context, LessonHistoryModel model) {
        return DBUtils.saveLessonHistory(context, model);
    }

    /** Deletes all history and closes the database; the next init opens it anew. */
    public static void clear(Context context, DbConfig config) {
        if (checkSugarDbIsRight()) {
            SugarRecord.deleteAll(LessonHistoryModel.class);
        }
        DbConfig.close();
    }
}
