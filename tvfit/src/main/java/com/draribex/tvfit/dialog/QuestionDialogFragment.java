/*
 * Runs a three-step quiz inside one dialog. showQuestion rebuilds the title and one button per
 * option for the current index. Each click records that button's text, then either moves to the
 * next question or, after the last answer, saves all three answers and closes. The step index and
 * the answers live only in fields, so a recreated fragment starts again at the first question.
 */
package com.draribex.tvfit.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.client.BusProvider;
import com.draribex.tvfit.model.DataRefreshEvent;

/**
 * Asks the three customisation questions one after another. The chosen answers are stored as
 * answer_one..answer_three (the course starts again at page 1) and a refresh event is posted.
 */
public class QuestionDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * KEYS, OPTIONS and the question_titles array are all read by the same index, so each of them
     * needs an entry for every question.
     */
    private static final String[] KEYS = {"answer_one", "answer_two", "answer_three"};
    private static final int[] OPTIONS = {R.array.question_one_options, R.array.question_two_options, R.array.question_three_options};
    private final String[] answers = new String[3];
    private int question;
    private TextView title;
    private LinearLayout options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_question, container, false);
        title = view.findViewById(R.id.question_title);
        options = view.findViewById(R.id.question_options);
        showQuestion();
        return view;
    }

    private void showQuestion() {
        title.setText(getResources().getStringArray(R.array.question_titles)[question]);
        options.removeAllViews();
        for (String option : getResources().getStringArray(OPTIONS[question])) {
            Button button = new Button(getActivity());
            button.setText(option);
            button.setOnClickListener(this);
            options.addView(button);
        }
        // Each options array must hold at least one item, or getChildAt(0) returns null here.
        options.getChildAt(0).requestFocus();
    }

    @Override
    public void onClick(View view) {
        // The post-increment stores the answer at the current index before advancing. The third
        // click writes answers[2] and leaves question at 3, which fails the check below and ends
        // the quiz.
        answers[question++] = ((Button) view).getText().toString();
        if (question < KEYS.length) {
            showQuestion();
            return;
        }
        getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString(KEYS[0], answers[0]).putString(KEYS[1], answers[1]).putString(KEYS[2], answers[2])
                .putString("CUSTOMIZED_PAGE", "1").apply();
        dismiss();
        BusProvider.getBus().post(new DataRefreshEvent(true));
    }
}
