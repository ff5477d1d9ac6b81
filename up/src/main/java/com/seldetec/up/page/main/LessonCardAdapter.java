/*
 * Shows a list of lessons as RecyclerView cards. setLessons swaps in a new list and redraws every
 * card. createCardHolder inflates one card layout for each item, and bindCardHolder fills in the
 * image, name, time line, lock badge and corner. The bind step also stores the lesson in the
 * view's tag and attaches the shared click listener. The activity is held through a weak
 * reference, and each use checks it, so binding never depends on the activity still existing.
 */
package com.seldetec.up.page.main;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.common.user.UserInfo;
import com.seldetec.up.R;
import com.seldetec.up.holder.LessonCardHolder;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.lang.ref.WeakReference;
import java.util.List;

public class LessonCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Stays null until setLessons is called; getItemCount reports 0 until then.
	 */
	private List<? extends BaseLesson> lessons;
	private LayoutInflater inflater;
	/**
	 * A weak reference, so the adapter does not keep the activity reachable; getActivityOrNull
	 * yields null once it has been collected.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * One listener is shared by every card. Cards pick up whatever is set at bind time, so a
	 * listener set later reaches only cards bound after that.
	 */
	private MainItemClickListener clickListener;

	public LessonCardAdapter(Activity activity, LayoutInflater inflater) {
		this.activityRef = new WeakReference<>(activity);
		this.inflater = inflater;
	}

	public void setLessons(List<? extends BaseLesson> lessons) {
		this.lessons = lessons;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
		return createCardHolder(viewGroup, itemType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder cardHolder, int pos) {
		// The cast holds because every holder comes from createCardHolder.
		bindCardHolder((LessonCardHolder) cardHolder, pos);
	}

	/**
	 * itemType is ignored, so every item uses the same card layout.
	 */
	public LessonCardHolder createCardHolder(ViewGroup parent, int itemType) {
		Activity activity = getActivityOrNull();
		View itemView = inflater.inflate(R.layout.layout_main_lesson_item, null);
		return new LessonCardHolder(activity, itemView);
	}

	public void bindCardHolder(LessonCardHolder holder, int position) {
		BaseLesson lesson = lessons.get(position);
		holder.data = holder.lesson = lesson;
		holder.getItemView().setTag(lesson);
		// The lock badge follows lesson.locked, but a subscribed user never sees it.
		boolean locked = lesson.locked;
		if (UserInfo.isSubscribed(getActivityOrNull()))
			locked = false;
		ImageView imageView = (ImageView) holder.getView(R.id.main_cardview_image);
		// The same drawable serves as placeholder, load error and null-URL fallback, so a card
		// never shows an empty image slot.
		Glide.with(imageView.getContext()).load(lesson.imageUrl).centerCrop().dontAnimate()
				.placeholder(R.drawable.loading_failure2).error(R.drawable.loading_failure2).fallback(R.drawable.loading_failure2)
				.bitmapTransform(new RoundedCornersTransformation(getActivityOrNull(), 3, 0)).into(imageView);
		// The time line joins two fields, e.g. durationText "20 min" and infoText "Level 1" give
		// "20 min | Level 1".
		holder.setText(R.id.main_cardview_name, lesson.name)
				.setText(R.id.main_cardview_time, lesson.durationText + " | " + lesson.infoText)
				.setVisible(R.id.main_cardview_lock, locked)
				.setCornerRes(R.id.main_cardview_corner, lesson.corner);
		holder.getItemView().setTag(lesson);
		// MainItemClickListener reads the view tag as the lesson when the clicked view's id is
		// main_lesson_item_layout.
		holder.getItemView().setOnClickListener(clickListener);
	}

	@Override
	public int getItemCount() {
		return lessons != null ? lessons.size() : 0;
	}

	private Activity getActivityOrNull() {
		// Returns null both when no reference was stored and when the activity has been collected.
		return activityRef != null && activityRef.get() != null ? activityRef.get() : null;
	}

	public void setClickListener(MainItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
