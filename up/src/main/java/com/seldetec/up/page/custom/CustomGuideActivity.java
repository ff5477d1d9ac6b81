/*
 * Runs a questionnaire from QuestionnaireData: first the intro lines with one OK button, then one
 * question at a time with a button per option. Each chosen option stores its key and value in
 * answers and names the index of the next question; a negative index ends the run, and the
 * collected answers are sent with ApiClient.getUserInfo. On success the returned info is saved and
 * the plan page replaces this one; on failure a toast appears and the last question stays on
 * screen.
 */
package com.seldetec.up.page.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.user.UserInfo;
import com.seldetec.up.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The questionnaire of the custom plan: the intro, then one question at a time; each answer leads to
 * the question its option names, until the last. The answers go to the server with the user's info
 * (api/user/info), which makes the plan; then the plan page opens.
 */
public class CustomGuideActivity extends Activity {
    private final List<QuestionnaireData.Question> questions = new ArrayList<>();
    /**
     * Keyed by the option key, so a later answer with the same key overwrites an earlier one.
     */
    private final HashMap<String, String> answers = new HashMap<>();
    private TextView questionView;
    private LinearLayout optionsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_guide);
        questionView = findViewById(R.id.custom_question);
        optionsView = findViewById(R.id.custom_options);
        QuestionnaireData.addQuestions(questions);
        List<String> intro = new ArrayList<>();
        QuestionnaireData.addIntroLines(intro);
        questionView.setText(android.text.TextUtils.join("\n", intro));
        optionsView.removeAllViews();
        Button start = new Button(this);
        start.setText(R.string.ok);
        start.setOnClickListener(v -> showQuestion(0));
        optionsView.addView(start);
        start.requestFocus();
    }

    /**
     * id is an index into questions as filled by addQuestions; an index out of range makes
     * ArrayList.get throw.
     */
    void showQuestion(int id) {
        QuestionnaireData.Question question = questions.get(id);
        questionView.setText(question.title);
        optionsView.removeAllViews();
        for (final QuestionnaireData.Option option : question.options) {
            Button button = new Button(this);
            button.setText(option.label);
            button.setOnClickListener(v -> choose(option));
            optionsView.addView(button);
        }
        // The previous buttons were removed above, so child 0 is this question's first option,
        // which takes the focus.
        optionsView.getChildAt(0).requestFocus();
    }

    private void choose(QuestionnaireData.Option option) {
        answers.put(option.key, option.value);
        // For example, nextQuestion 2 shows questions.get(2), while -1 ends the questionnaire and
        // submits the answers.
        if (option.nextQuestion >= 0) {
            showQuestion(option.nextQuestion);
            return;
        }
        ApiClient.getUserInfo(this, answers, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                UserInfo.saveUserInfo(CustomGuideActivity.this, response);
                startActivity(new Intent(CustomGuideActivity.this, CustomLessonActivity.class));
                finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                Toast.makeText(CustomGuideActivity.this, R.string.renew_failed_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
