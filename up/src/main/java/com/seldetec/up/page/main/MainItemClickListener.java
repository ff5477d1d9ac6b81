/*
 * Routes clicks by the clicked view's id to one abstract callback, passing along whatever the
 * view's tag holds. A subclass supplies the five handlers. For the history button, the tagged
 * model has its name, description and id overwritten from currentLesson when that is non-null. Ids
 * not listed are ignored.
 */
package com.seldetec.up.page.main;

import android.view.View;

import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.up.R;
import com.seldetec.up.common.model.Subject;

public abstract class MainItemClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		// Each case casts the tag, so a view must carry a Subject, BaseLesson or
		// LessonHistoryModel matching its id.
		switch (v.getId()) {
			case R.id.user_custom:
				onCustomClick();
				break;
			case R.id.layout_login_item_layout:
				onLoginClick();
				break;
			case R.id.main_subject_item_layout:
			case R.id.main_subject_more_item_layout:
				onSubjectClick((Subject) v.getTag());
				break;
			case R.id.main_lesson_item_layout:
				onLessonClick((BaseLesson) v.getTag());
				break;
			case R.id.main_go:
				LessonHistoryModel model = (LessonHistoryModel) v.getTag();
				// When currentLesson is null, the model from the tag goes to onHistoryClick
				// unchanged.
				if (currentLesson != null) {
					model.name = currentLesson.name;
					model.des = currentLesson.description;
					model.lessonid = currentLesson.id;
				}
				onHistoryClick(model);
				break;
		}
	}

	public abstract void onCustomClick();

	public abstract void onLoginClick();

	public abstract void onSubjectClick(Subject subject);

	public abstract void onHistoryClick(LessonHistoryModel model);

	public abstract void onLessonClick(BaseLesson lesson);

	private BaseLesson currentLesson;
}
