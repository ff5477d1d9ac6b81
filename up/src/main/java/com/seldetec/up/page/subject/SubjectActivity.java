/*
 * Fills one horizontal list asynchronously from the "class_id" extra. "more" fetches the subject
 * list and binds it with MainSubjectAdapter. Any other value is read as a numeric id, and the
 * lessons of the first class are bound with LessonCardAdapter. Both paths share one click listener
 * and end in show().
 */
package com.seldetec.up.page.subject;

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
import com.seldetec.up.common.api.ApiRequests;
import com.seldetec.up.common.model.ClassificationData;
import com.seldetec.up.common.model.HomeData;
import com.seldetec.up.common.model.Subject;
import com.seldetec.up.page.main.LessonCardAdapter;
import com.seldetec.up.page.main.MainItemClickListener;
import com.seldetec.up.page.main.MainSubjectAdapter;

import org.json.JSONObject;

/**
 * A subject of the home (extra class_id): its lessons (api/lesson/zhuanti); for "more", all the
 * subjects (api/lesson/classmore), each opening its own page.
 */
public class SubjectActivity extends Activity {
    /**
     * Only subject and lesson clicks do anything here; custom, login and history clicks are
     * ignored.
     */
    private final MainItemClickListener clickListener = new MainItemClickListener() {
        public void onCustomClick() {
        }

        public void onLoginClick() {
        }

        public void onHistoryClick(LessonHistoryModel model) {
        }

        public void onSubjectClick(Subject subject) {
            // A web subject opens by URL and a plain subject by its classId; a subject that is
            // neither does nothing.
            if (subject.isWebSubject()) LessonRouter.openSubject(subject.url);
            else if (subject.isSubject()) LessonRouter.openSubject(subject.classId);
        }

        public void onLessonClick(BaseLesson lesson) {
            // Opens the lesson by id, passing "subject" along.
            LessonRouter.openLesson(SubjectActivity.this, lesson.id, "subject");
        }
    };
    private HorizontalGridView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_lesson);
        listView = findViewById(R.id.custom_lessons);
        String classId = getIntent().getStringExtra("class_id");
        // "more" is checked first; any other class_id must be a decimal integer, since
        // Integer.parseInt throws NumberFormatException on null or other text.
        if ("more".equals(classId)) {
            ApiClient.getLessonClassMore(this, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    MainSubjectAdapter adapter = new MainSubjectAdapter(SubjectActivity.this, LayoutInflater.from(SubjectActivity.this));
                    adapter.setClickListener(clickListener);
                    adapter.setItems(new HomeData(response).subjects);
                    show(getString(R.string.more_subjects), adapter);
                }

                // A failed request leaves the title and list empty.
                @Override
                public void onFailure(int statusCode, Throwable error) {
                }
            });
        } else {
            ApiRequests.loadSpecialTopic(this, Integer.parseInt(classId), new JsonCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    ClassificationData data = new ClassificationData(response);
                    // Nothing is shown when the answer has no classes; only the first class is
                    // used, even when there are more.
                    if (data.classes.isEmpty()) return;
                    LessonCardAdapter adapter = new LessonCardAdapter(SubjectActivity.this, LayoutInflater.from(SubjectActivity.this));
                    adapter.setClickListener(clickListener);
                    adapter.setLessons(data.classes.get(0).lessons);
                    show(data.classes.get(0).title, adapter);
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                }
            });
        }
    }

    private void show(String title, androidx.recyclerview.widget.RecyclerView.Adapter adapter) {
        // The answer can arrive after the page was closed, and then the views are left untouched.
        if (isFinishing()) return;
        ((TextView) findViewById(R.id.custom_title)).setText(title);
        listView.setAdapter(adapter);
        // Focus moves to the list so the remote lands on its items.
        listView.requestFocus();
    }
}
