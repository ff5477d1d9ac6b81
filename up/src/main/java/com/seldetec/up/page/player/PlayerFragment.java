/*
 * Hosts the course player inside PlayerActivity. onCreateView reads the launch extras, builds a
 * PlayerController over the view's children and starts it. The fragment then serves as the
 * controller's listener and as the key listener of the root and of every panel item. One panel
 * view serves as both the pause and the end page, and the fragment treats a null
 * controller.getCurrentSegment() as the course having ended. Every exit goes through leave(),
 * which saves the progress and finishes the activity; the controller is released only when the
 * view is destroyed.
 */
package com.seldetec.up.page.player;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.common.db.DbHelper;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.LessonDetail;
import com.seldetec.common.lesson.RecommendModel;
import com.seldetec.up.R;
import com.seldetec.up.common.db.DBUtils;
import com.seldetec.up.page.player.controller.PlayerController;

import org.json.JSONException;

import java.util.List;

/**
 * The course player in PlayerActivity (extras "mode", "model" = LessonDetail, "EXTRA_PLAYER_MODEL"
 * = the play items). OK pauses and shows the pause page (continue, or the lesson's pause
 * recommendations); the end shows the end recommendations, if any. A recommendation leaves with
 * result 700 and "recommend_model"; Back, or finishing, leaves with 701. The progress goes to the
 * lesson's history on leaving.
 */
public class PlayerFragment extends Fragment implements PlayerController.Listener, View.OnKeyListener {
    public static final int RESULT_RECOMMEND = 700;
    public static final int RESULT_FINISH = 701;

    /**
     * Play mode from the "mode" extra, 0 when absent; it is written to the history entry as
     * playMode.
     */
    private int mode;
    private LessonDetail lesson;
    /**
     * Null when the play items failed to parse; the key and lifecycle paths check it before use.
     */
    private PlayerController controller;
    private View root;
    private View panel;
    private TextView panelTitle;
    private ViewGroup panelItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_player, container, false);
        panel = root.findViewById(R.id.player_panel);
        panelTitle = root.findViewById(R.id.player_panel_title);
        panelItems = root.findViewById(R.id.player_panel_items);
        // The root gets OK and Back while it has focus; panel items get the same listener, so Back
        // also leaves from the pause and end pages.
        root.setOnKeyListener(this);

        Intent intent = getActivity().getIntent();
        mode = intent.getIntExtra("mode", 0);
        lesson = intent.getParcelableExtra("model");
        try {
            controller = new PlayerController(getActivity(), root.findViewById(R.id.player_video_view),
                    root.findViewById(R.id.player_transition_view),
                    root.findViewById(R.id.player_action_title), intent.getStringExtra("EXTRA_PLAYER_MODEL"), this);
        } catch (JSONException e) {
            // Unparsable play items end the page at once; controller stays null, so leave() saves
            // no progress.
            leave(RESULT_FINISH, null);
            return root;
        }
        // The panel views must already be found: with no playable segments, start() calls
        // onCompleted() synchronously, which may show the panel.
        controller.start();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a panel up, focus stays on its item when the screen comes back.
        if (panel.getVisibility() != View.VISIBLE) {
            root.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen (Home, another app) pauses the course as OK on the remote does.
        if (controller != null && controller.getCurrentSegment() != null && !controller.isPaused()
                && !getActivity().isFinishing()) {
            // Skipped once the course has ended, when already paused (a second pause would rebuild
            // the panel), or after leave() has called finish().
            pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After release, getCurrentSegment() is null and getProgress() reports 100.
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both down and up but acts only on up, so one press leaves once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                leave(RESULT_FINISH, null);
            }
            return true;
        }
        // v == root keeps pausing to the player itself: on a panel item, OK falls through to false
        // and reaches the item's normal click handling.
        if (v == root && event.getAction() == KeyEvent.ACTION_DOWN && controller != null
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            pause();
            return true;
        }
        return false;
    }

    private void pause() {
        controller.pause();
        showPanel(R.string.player_paused, R.string.player_continue, lesson.pauseRelations);
    }

    @Override
    public void onCompleted() {
        // A null list leaves at once; an empty list still shows the end page with only the done
        // item.
        if (lesson.endRelations == null) {
            leave(RESULT_FINISH, null);
        } else {
            showPanel(R.string.player_finished, R.string.player_done, lesson.endRelations);
        }
    }

    /** The pause or end page: its first item continues (or finishes), the others are the recommendations. */
    private void showPanel(int title, int first, List<RecommendModel> relations) {
        panelTitle.setText(title);
        panelItems.removeAllViews();
        addPanelItem(getString(first), null);
        if (relations != null) {
            for (RecommendModel relation : relations) {
                addPanelItem(relation.lessonTitle, relation);
            }
        }
        panel.setVisibility(View.VISIBLE);
        // Child 0 is the continue or done item, so focus starts there.
        panelItems.getChildAt(0).requestFocus();
    }

    private void addPanelItem(String text, final RecommendModel relation) {
        TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.player_panel_item, panelItems, false);
        item.setText(text);
        item.setOnKeyListener(this);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relation != null) {
                    leave(RESULT_RECOMMEND, relation);
                } else if (controller.getCurrentSegment() == null) {
                    leave(RESULT_FINISH, null);
                } else {
                    panel.setVisibility(View.GONE);
                    root.requestFocus();
                    controller.resume();
                }
            }
        });
        panelItems.addView(item);
    }

    private void leave(int resultCode, RecommendModel relation) {
        Activity activity = getActivity();
        // Stops a second exit, such as Back after onCompleted() has already left, from saving
        // progress and setting a result again.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (controller != null && lesson != null) {
            saveProgress(controller.getProgress());
        }
        Intent data = new Intent();
        if (relation != null) {
            data.putExtra("recommend_model", relation);
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Sets the progress on the history entry the details saved before playing, so that its other
     * fields stay (the lesson handed over has no image, calorie or duration).
     */
    private void saveProgress(int progress) {
        // Looked up by lessonId; without an entry, a new one is built from the lesson with this
        // mode and progress.
        LessonHistoryModel history = DBUtils.getLessonHistoryModelById(getActivity(), lesson.lessonId);
        if (history == null) {
            DbHelper.saveHistory(getActivity(), lesson.getLessonHistory(mode, progress));
        } else {
            history.playMode = mode;
            history.progress = progress;
            history.save();
        }
    }
}
