package com.seldetec.up.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.up.adapter.BaseViewHolder;

/**
 * A lesson card. The lesson is also the holder's data, which the home's video controller reads.
 */
public class LessonCardHolder extends BaseViewHolder {
    public BaseLesson lesson;

    public LessonCardHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public LessonCardHolder setText(int id, CharSequence text) {
        super.setText(id, text);
        return this;
    }

    public LessonCardHolder setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** The corner label (e.g. "新"), hidden when there is none. */
    public LessonCardHolder setCornerRes(int id, String corner) {
        setVisible(id, !TextUtils.isEmpty(corner));
        if (!TextUtils.isEmpty(corner)) super.setText(id, corner);
        return this;
    }
}
