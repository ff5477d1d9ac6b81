/*
 * Builds the fixed content of a health questionnaire: a few greeting lines and seven questions
 * that form a branching flow. Each Option holds the id of the question that follows it. The gender
 * answer picks the male or female height question, and each height question leads to its matching
 * weight question. Both weight questions then lead to the exercise question and then to the goal
 * question. Callers supply the lists, and both methods append to them.
 */
package com.seldetec.up.page.custom;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireData {

    // intro lines
    public static void addIntroLines(List<String> intro) {
        intro.add("Hi,我是你的健康助理");
        intro.add("你可以叫我 Andy");
        intro.add("我将帮助你完成你的健康训练");
        intro.add("完成资料选择只需要30秒");
    }

    /**
     * The ids 0 to 6 match the order in which the questions are appended below, so if the list
     * starts empty, a nextQuestion of 3 is also the index of the male weight question.
     */
    public static void addQuestions(List<Question> questions) {
        Question genderQA = new Question(0, "请问一下您是男生还是女生", "我是 %s");
        // Option 1 leads to question 1, the male heights, and option 2 leads to question 2, the
        // female heights.
        genderQA.addOption(new Option("gender", "1", "男生", 1, genderQA));
        genderQA.addOption(new Option("gender", "2", "女生", 2, genderQA));

        Question mHeightQA = new Question(1, "请问您的身高是多少?", "我的身高是 %s");
        // Both height questions use the key h, but the male values run 5 to 8 and the female
        // values 1 to 4, so the value alone shows which branch was answered.
        mHeightQA.addOption(new Option("h", "5", "170cm 以下", 3, mHeightQA));
        mHeightQA.addOption(new Option("h", "6", "170-175cm", 3, mHeightQA));
        mHeightQA.addOption(new Option("h", "7", "175-180cm", 3, mHeightQA));
        mHeightQA.addOption(new Option("h", "8", "180cm 以上", 3, mHeightQA));

        Question fHeightQA = new Question(2, "请问您的身高是多少?", "我的身高是 %s");
        fHeightQA.addOption(new Option("h", "1", "160cm 以下", 4, fHeightQA));
        fHeightQA.addOption(new Option("h", "2", "160-165cm", 4, fHeightQA));
        fHeightQA.addOption(new Option("h", "3", "165-170cm", 4, fHeightQA));
        fHeightQA.addOption(new Option("h", "4", "170cm 以上", 4, fHeightQA));

        Question mWeightQA = new Question(3, "请问您的体重是多少?", "我的体重是 %s");
        // Weight splits the same way as height, and every weight option moves on to question 5
        // whichever branch it came from.
        mWeightQA.addOption(new Option("w", "5", "70kg 以下", 5, mWeightQA));
        mWeightQA.addOption(new Option("w", "6", "70-75kg", 5, mWeightQA));
        mWeightQA.addOption(new Option("w", "7", "75-80kg", 5, mWeightQA));
        mWeightQA.addOption(new Option("w", "8", "80kg 以上", 5, mWeightQA));

        Question fWeightQA = new Question(4, "请问您的体重是多少?", "我的体重是 %s");
        fWeightQA.addOption(new Option("w", "1", "50kg 以下", 5, fWeightQA));
        fWeightQA.addOption(new Option("w", "2", "50-55kg", 5, fWeightQA));
        fWeightQA.addOption(new Option("w", "3", "55-60kg", 5, fWeightQA));
        fWeightQA.addOption(new Option("w", "4", "60kg 以上", 5, fWeightQA));

        Question exerciseQA = new Question(5, "您的运动基础是怎么样?", "我的运动基础是 %s");
        exerciseQA.addOption(new Option("e", "1", "零基础", 6, exerciseQA));
        exerciseQA.addOption(new Option("e", "2", "有经验", 6, exerciseQA));
        exerciseQA.addOption(new Option("e", "3", "经验丰富", 6, exerciseQA));
        exerciseQA.addOption(new Option("e", "4", "大神", 6, exerciseQA));

        Question goalQA = new Question(6, "您的健身目标是什么?", "我的健身目标是 %s");
        // Every goal option uses -2 as its next question, and no Question here has that id.
        goalQA.addOption(new Option("p", "1", "减肥", -2, goalQA));
        goalQA.addOption(new Option("p", "2", "塑形", -2, goalQA));
        goalQA.addOption(new Option("p", "3", "增肌", -2, goalQA));
        goalQA.addOption(new Option("p", "4", "降体脂", -2, goalQA));

        questions.add(genderQA);
        questions.add(mHeightQA);
        questions.add(fHeightQA);
        questions.add(mWeightQA);
        questions.add(fWeightQA);
        questions.add(exerciseQA);
        questions.add(goalQA);
    }

    // answer option
    public static class Option {
        public String key;
        public String value;
        public String label;
        public int nextQuestion;
        /**
         * A back reference to the owning Question, so code holding only the chosen option can
         * still reach its title and answerFormat.
         */
        public Question question;

        public Option(String key, String value, String label, int nextQuestion, Question question) {
            this.key = key;
            this.value = value;
            this.label = label;
            this.nextQuestion = nextQuestion;
            this.question = question;
        }
    }

    // question
    public static class Question {
        public int id;
        public String title;
        public String answerFormat;
        public List<Option> options;

        public Question(int id, String title, String answerFormat) {
            this.id = id;
            this.title = title;
            this.answerFormat = answerFormat;
            // Starts empty, and addOption appends, so options keep the order in which they were
            // added.
            options = new ArrayList<>();
        }

        public void addOption(Option option) {
            options.add(option);
        }
    }
}
