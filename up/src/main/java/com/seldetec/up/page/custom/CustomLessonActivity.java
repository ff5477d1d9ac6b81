/*
 * Loads the custom plan with ApiClient.getDingzhiLessons, wraps the JSON in ClassificationData and
 * shows one class group: its title above a horizontal row of lesson cards. The group and the
 * lesson to select come from the data's selectedClassIndex and selectedLessonIndex. Only a lesson
 * click is handled, opening the lesson through LessonRouter with the source "custom_lesson".
 */
package com.seldetec.up.page.custom;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.up.R;
import com.seldetec.up.common.model.ClassificationData;
import com.seldetec.up.common.model.Subject;
import com.seldetec.up.page.main.LessonCardAdapter;
import com.seldetec.up.page.main.MainItemClickListener;

import org.json.JSONObject;

/**
 * The user's custom plan (api/lesson/dingzhi): the lessons of the plan's current stage, focus on
 * today's lesson; OK opens a lesson's details.
 */
public class CustomLessonActivity extends Activity {
    private HorizontalGridView lessonsView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_lesson);
        titleView = findViewById(R.id.custom_title);
        lessonsView = findViewById(R.id.custom_lessons);
        ApiClient.getDingzhiLessons(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                show(new ClassificationData(response));
            }

            // A failed request leaves the page with no title and no lessons.
            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        });
    }

    private void show(ClassificationData data) {
        // The response may arrive after the page has started closing, or may hold no groups; in
        // either case nothing is shown.
        if (isFinishing() || data.classes.isEmpty()) return;
        ClassificationData.ClassGroup group = data.classes.get(data.selectedClassIndex);
        titleView.setText(group.title);
        LessonCardAdapter adapter = new LessonCardAdapter(this, LayoutInflater.from(this));
        // Of the listener's five callbacks, only onLessonClick does anything on this page.
        adapter.setClickListener(new MainItemClickListener() {
            public void onCustomClick() {
            }

            public void onLoginClick() {
            }

            public void onSubjectClick(Subject subject) {
            }

            public void onHistoryClick(LessonHistoryModel model) {
            }

            public void onLessonClick(BaseLesson lesson) {
                LessonRouter.openLesson(CustomLessonActivity.this, lesson.id, "custom_lesson");
            }
        });
        adapter.setLessons(group.lessons);
        lessonsView.setAdapter(adapter);
        // The index is selected before focus is requested, so the focus lands on that card; for
        // example, index 3 focuses the fourth lesson.
        lessonsView.setSelectedPosition(data.selectedLessonIndex);
        lessonsView.requestFocus();
    }
}
