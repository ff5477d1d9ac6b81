/*
 * Turns the JSON play items into a segment list and steps through it with one index. Transition
 * segments report onFinished() and actions end on their own timer; both routes go into next(),
 * which starts the following segment or reports onCompleted() to the listener. The paused flag
 * carries over from one segment to the next. The fragment reads getCurrentSegment() and
 * getProgress() to choose its pages and the progress it saves.
 */
package com.seldetec.up.page.player.controller;

import android.content.Context;
import android.widget.TextView;

import com.seldetec.up.AppUtils;
import com.seldetec.up.download.TickCountdown;
import com.seldetec.up.page.player.PlayerTransitionView;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.page.player.model.segment.ActionSegment;
import com.seldetec.up.page.player.model.segment.IntroSegment;
import com.seldetec.up.page.player.model.segment.PrepareSegment;
import com.seldetec.up.page.player.model.segment.RestSegment;
import com.seldetec.up.page.player.model.segment.Segment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays the segments of a course in order: intro, prepare countdowns and rests on the transition
 * view, each action's downloaded video for the action's duration. Pausing holds the countdowns,
 * the action's time and its video.
 */
public class PlayerController implements PlayerTransitionView.TransitionListener {

    public interface Listener {
        void onCompleted();
    }

    private final Context context;
    private final VideoView videoView;
    private final PlayerTransitionView transitionView;
    private final TextView actionTitle;
    private final Listener listener;
    private final List<Segment> segments = new ArrayList<>();
    /**
     * -1 before start(); equal to segments.size() after the last segment ends or after release().
     */
    private int index = -1;
    /**
     * Stays set until resume(); next() applies it again to each segment it starts.
     */
    private boolean paused;
    /**
     * Non-null only while an action plays; pause() and resume() hold the video only then.
     */
    private TickCountdown actionTimer;

    public PlayerController(Context context, VideoView videoView, PlayerTransitionView transitionView,
            TextView actionTitle, String playItems, Listener listener) throws JSONException {
        this.context = context;
        this.videoView = videoView;
        this.transitionView = transitionView;
        this.actionTitle = actionTitle;
        this.listener = listener;
        // Throws JSONException for text that isn't a JSON array or for an item that isn't an
        // object; the fragment then leaves.
        JSONArray items = new JSONArray(playItems);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            switch (item.optString("type")) {
                case "intro":
                    segments.add(new IntroSegment(item));
                    break;
                case "prepare":
                    segments.add(new PrepareSegment(item));
                    break;
                case "action":
                    segments.add(new ActionSegment(item));
                    break;
                case "rest":
                    segments.add(new RestSegment(item));
                    break;
                // Items with any other or no "type" are dropped, so segment indexes may differ
                // from the JSON array's.
                default:
                    break;
            }
        }
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // An action video is shorter than the action: it repeats until the action's time is up.
                mp.setLooping(true);
            }
        });
    }

    public void start() {
        // Moves index from -1 to 0; with no segments, onCompleted() runs before this returns.
        next();
    }

    /** The segment playing now, or null before the start and after the end. */
    public Segment getCurrentSegment() {
        return index >= 0 && index < segments.size() ? segments.get(index) : null;
    }

    /** The share of the actions done, in percent. */
    public int getProgress() {
        int actions = 0;
        int done = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i) instanceof ActionSegment) {
                actions++;
                if (i < index) {
                    done++;
                }
            }
        }
        // Counts the actions before the current index, rounding down. For intro, prepare, action,
        // rest, prepare, action at index 4: 2 actions, 1 done, so 50. A course with no actions
        // gives 100 only once the index has reached the end.
        return actions == 0 ? (index >= segments.size() ? 100 : 0) : done * 100 / actions;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The transition of the current segment ended. */
    @Override
    public void onFinished() {
        transitionView.hide();
        next();
    }

    /** The prepare countdown shows its numbers: the next action's video is opened under it. */
    public void onCountdownStarted() {
        // Null past the end of the list, and then nothing is opened. Opening the video here lets
        // playAction() find the same path and not reopen it.
        Segment following = index + 1 < segments.size() ? segments.get(index + 1) : null;
        if (following instanceof ActionSegment) {
            videoView.setVideoPath(videoFile((ActionSegment) following).getPath());
        }
    }

    public void pause() {
        paused = true;
        // The transition view's countdown is paused in every segment; the timer and video are
        // paused only during an action.
        transitionView.pauseCountdown();
        if (actionTimer != null) {
            actionTimer.pause();
            videoView.pause();
        }
    }

    public void resume() {
        paused = false;
        transitionView.resumeCountdown();
        if (actionTimer != null) {
            actionTimer.resume();
            videoView.start();
        }
    }

    public void release() {
        if (actionTimer != null) {
            actionTimer.cancel();
            actionTimer = null;
        }
        // Moving index to the end makes getCurrentSegment() null and counts every action as done;
        // a late next() then runs past the end and reports nothing.
        index = segments.size();
        transitionView.release();
        videoView.release();
    }

    private void next() {
        index++;
        Segment segment = getCurrentSegment();
        if (segment == null) {
            // Only the first step past the end reports completion: with 3 segments, index 2→3
            // calls onCompleted(), and a later call goes to 4 and returns quietly.
            if (index == segments.size()) {
                listener.onCompleted();
            }
            return;
        }
        if (segment instanceof IntroSegment) {
            transitionView.showIntro((IntroSegment) segment, this);
        } else if (segment instanceof PrepareSegment) {
            transitionView.showCountdown((PrepareSegment) segment, this, this);
        } else if (segment instanceof RestSegment) {
            transitionView.showRest((RestSegment) segment, nextActionName(), this);
        } else if (segment instanceof ActionSegment) {
            playAction((ActionSegment) segment);
        }
        // A segment started while paused is held at once.
        if (paused) {
            pause();
        }
    }

    private void playAction(ActionSegment action) {
        actionTitle.setText(action.getTitle());
        File file = videoFile(action);
        // Reopens only when the path differs from the current source, for example not after the
        // prepare countdown opened this file; a null URI means nothing is open yet.
        if (videoView.getVideoUri() == null || !file.getPath().equals(videoView.getVideoUri().getPath())) {
            videoView.setVideoPath(file.getPath());
        }
        videoView.start();
        // Runs for the action's "duration" in ms with one-second ticks; ticks and cancel need no
        // handling.
        actionTimer = new TickCountdown(action.getDuration(), 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                // Cleared first so that pause() or resume() in the next segment leaves this
                // finished timer alone.
                actionTimer = null;
                videoView.pause();
                actionTitle.setText("");
                next();
            }
        };
        actionTimer.start();
    }

    private String nextActionName() {
        // Gives a rest the name of the coming action; null when no action follows.
        for (int i = index + 1; i < segments.size(); i++) {
            if (segments.get(i) instanceof ActionSegment) {
                return ((ActionSegment) segments.get(i)).getTitle();
            }
        }
        return null;
    }

    private File videoFile(ActionSegment action) {
        // Preloading and playAction() both use this mapping, so their paths compare equal.
        return AppUtils.getCacheFile(context, action.getVideo());
    }
}
