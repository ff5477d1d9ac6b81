/*
 * Lets a lesson build its history record from a play mode and progress.
 */
package com.seldetec.common.lesson;

import com.seldetec.common.db.model.LessonHistoryModel;

public interface LessonHistoryProvider {

    public LessonHistoryModel getLessonHistory(int playMode, int progress);
}
