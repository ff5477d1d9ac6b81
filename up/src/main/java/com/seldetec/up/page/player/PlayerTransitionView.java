/*
 * Draws the overlay shown between player segments: a white intro flash, a rest screen with a
 * shrinking progress ring and the next item's name, and a prepare screen that switches from titles
 * to a seconds countdown. A single state field ties show, hide and the two animators together.
 * show fades in only from idle, each show method then sets its own state and model, and hide
 * schedules a fade-out 800 ms later. Each segment reports its end through a TransitionListener,
 * the intro from the fade-in and rest and prepare from a TickCountdown finishing. Starting a new
 * rest or prepare screen, or calling reset, cancels the previous countdown.
 */
package com.seldetec.up.page.player;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetec.common.async.ImageLoader;
import com.seldetec.up.AppUtils;
import com.seldetec.up.R;
import com.seldetec.up.common.widget.DonutProgress;
import com.seldetec.up.download.TickCountdown;
import com.seldetec.up.page.player.controller.PlayerController;
import com.seldetec.up.page.player.model.segment.IntroSegment;
import com.seldetec.up.page.player.model.segment.PrepareSegment;
import com.seldetec.up.page.player.model.segment.RestSegment;
import com.seldetec.up.page.player.model.segment.Segment;
import com.lanbezo.lc.AutoRelativeLayout;

import java.io.File;

public class PlayerTransitionView extends AutoRelativeLayout {

    /**
     * Called when a shown segment ends: the intro after its fade-in, rest and prepare when their
     * countdown finishes.
     */
    public interface TransitionListener {
        void onFinished();
    }

    private View restLayout;
    private ImageView restBackground;
    private TextView restNextName;
    private DonutProgress restProgress;


    private View transitionLayout;
    private TextView transitionSubTitle;
    private TextView transitionTitle;
    private TextView transitionTime;

    /**
     * Both animators work on alpha and run 400 ms each.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * The current countdown. It is cancelled and dropped before a new one is made, and by reset.
     */
    private TickCountdown countDownTimer;

    /**
     * Bound to the looper of the thread that builds the view. Any message starts the fade-out;
     * hide posts message 0 and show removes it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            clearAnimation();
            hideAnimator.start();
        }

    };

    /**
     * -1/0: 空闲状态，无过渡动画，1：片头，2：休息，3：准备
     */
    private int state = -1;

    /**
     * The segment now shown. The fade-in's end checks it to tell an intro from the others, and
     * reset sets it to null.
     */
    private Segment model;
    /**
     * Lets controller.onCountdownStarted fire only once per prepare countdown.
     */
    private boolean hintShown;
    private TransitionListener transitionListener;

    public PlayerTransitionView(Context context) {
        this(context, null);
    }

    public PlayerTransitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerTransitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_transition_view, this);
        // The view starts invisible and non-focusable, so it does not take key focus.
        setVisibility(View.INVISIBLE);
        setFocusable(false);
        setFocusableInTouchMode(false);

        restLayout = findViewById(R.id.rest_layout);
        restBackground = findViewById(R.id.rest_bg_imageview);
        restNextName = findViewById(R.id.rest_title_next_name);
        restProgress = findViewById(R.id.rest_progress);

        transitionLayout = findViewById(R.id.transition_layout);
        transitionTitle = findViewById(R.id.transition_title_textview);
        transitionSubTitle = findViewById(R.id.transition_sub_title_textview);
        transitionTime = findViewById(R.id.transition_time_textview);

        showAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        showAnimator.setDuration(400);
        showAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an intro ends with the fade-in. It hides at once and reports finished,
                // giving 400 ms of fade-in, 800 ms held and 400 ms of fade-out. The fade-in runs
                // only when show() starts from idle, so an intro requested while the view is
                // already showing gets no finish report from here.
                if (model instanceof IntroSegment) {
                    hide();
                    if (transitionListener != null) {
                        transitionListener.onFinished();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        hideAnimator.setDuration(400);
        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes only after the fade. hide set state to -1 earlier, so show()
                // can take over during the 800 ms wait.
                setVisibility(View.INVISIBLE);
                state = -1;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * 显示片头
     */
    public void showIntro(IntroSegment intro, TransitionListener listener) {
        transitionLayout.setVisibility(View.INVISIBLE);
        restLayout.setVisibility(View.INVISIBLE);
        // show() runs before state and model are set. This still works because the fade-in's end,
        // which reads model, comes on a later frame.
        show();
        state = 1;
        model = intro;
        transitionListener = listener;
        setBackgroundColor(getContext().getResources()
                .getColor(R.color.white));
    }

    /**
     * 显示休息时间
     */
    public void showRest(RestSegment rest, String nextName, TransitionListener listener) {
        transitionLayout.setVisibility(View.INVISIBLE);
        restLayout.setVisibility(View.VISIBLE);
        show();

        state = 2;
        model = rest;
        transitionListener = listener;
        setBackgroundColor(getContext().getResources()
                .getColor(R.color.mask_bg));
        // A cached image file named by the segment is preferred. Without it, the bundled rest
        // background is used.
        File file = AppUtils.getCacheFile(getContext(), rest.getImageName());
        if (file != null && file.exists()) {
            ImageLoader.loadImage(getContext(), Uri.fromFile(file).toString(), restBackground);
        } else {
            ImageLoader.loadDrawable(getContext(), R.drawable.bg_rest_default, restBackground);
        }
        // The ring starts full at the segment's duration, and each tick sets it to the time
        // remaining, so it empties as the rest runs out.
        restProgress.setMax((int) rest.getDuration());
        restProgress.setProgress((int) rest.getDuration());
        restProgress.setText("0");
        if (TextUtils.isEmpty(nextName)) {
            restNextName.setVisibility(View.GONE);
        } else {
            restNextName.setVisibility(View.VISIBLE);
            restNextName.setText(nextName);
        }

        // A countdown left from an earlier segment is cancelled before it is replaced.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new TickCountdown(rest.getDuration(), 50, true) {

            @Override
            public void onTick(long remaining) {
                // Shows remaining / 1000 + 1: remaining 2500 gives 3, 999 gives 1 and exactly 2000
                // gives 3.
                restProgress.setText(String.valueOf(remaining / 1000L + 1L));
                restProgress.setProgress(remaining);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {
                // Forces the ring and text to 0, since the last tick may still show some time.
                restProgress.setProgress(0.0F);
                restProgress.setText("0");
                if (transitionListener != null) {
                    transitionListener.onFinished();
                }
            }
        };
        countDownTimer.start();
    }


    /**
     * 显示准备倒计时
     */
    public void showCountdown(final PrepareSegment prepare, final PlayerController controller, TransitionListener listener) {
        restLayout.setVisibility(View.INVISIBLE);
        transitionLayout.setVisibility(View.VISIBLE);
        show();

        state = 3;
        model = prepare;
        transitionListener = listener;
        setBackgroundColor(getContext().getResources()
                .getColor(R.color.mask_bg));

        if (!TextUtils.isEmpty(prepare.getTitle())) {
            transitionTitle.setVisibility(View.VISIBLE);
            transitionTitle.setText(prepare.getTitle());
        } else {
            transitionTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(prepare.getSubTitle())) {
            transitionSubTitle.setVisibility(View.VISIBLE);
            transitionSubTitle.setText(prepare.getSubTitle());
        } else {
            transitionSubTitle.setVisibility(View.GONE);

        }
        // The seconds text stays hidden until the countdown reaches the segment's start threshold.
        transitionTime.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new TickCountdown(prepare.getDuration(), 200, true) {

            @Override
            public void onTick(long remaining) {
                int hintThreshold = prepare.getCountdownStart();
                // A threshold of 0 or less never shows numbers, so the titles stay for the whole
                // wait. With a threshold of 3000, the first tick at or below it hides the titles,
                // calls onCountdownStarted once and shows the seconds; remaining 2800 gives 3,
                // while exactly 3000 gives 4.
                if (hintThreshold > 0 && remaining <= hintThreshold) {
                    if (!hintShown) {
                        controller.onCountdownStarted();
                        hintShown = true;
                    }
                    transitionTitle.setVisibility(View.GONE);
                    transitionSubTitle.setVisibility(View.GONE);
                    transitionTime.setVisibility(View.VISIBLE);
                    transitionTime.setText(String.valueOf(remaining / 1000L + 1));
                }

            }

            @Override
            public void onCancel() {
                // Cleared on cancel and on finish, so the next prepare countdown notifies the
                // controller again.
                hintShown = false;
            }

            @Override
            public void onFinish() {
                if (transitionListener != null) {
                    transitionListener.onFinished();
                }
                hintShown = false;
            }
        };
        countDownTimer.start();
    }

    /**
     * 显示
     */
    public void show() {
        // Only an idle view fades in; in states 0 to 3 this does nothing. Removing message 0
        // cancels a hide still waiting out its 800 ms, and a fade-out already running is ended
        // before the new state is set.
        if (state == -1) {
            hideAnimator.cancel();
            state = 0;
            handler.removeMessages(0);
            clearAnimation();
            setVisibility(View.VISIBLE);
            showAnimator.start();
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // reset runs first, so the countdown stops and the model is cleared even for an idle view.
        // The state check then keeps an idle view from scheduling a fade-out. State becomes -1 at
        // once while the fade itself waits 800 ms.
        reset();
        if (state != -1) {
            state = -1;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 800);
        }
    }

    public void pauseCountdown() {
        // Only rest and prepare have a countdown. In states 2 and 3 countDownTimer is set, because
        // reset and hide move state away from 2 and 3 whenever they drop the timer.
        if (state == 3 || state == 2) {
            countDownTimer.pause();
        }
    }

    public void resumeCountdown() {
        if (state == 3 || state == 2) {
            countDownTimer.resume();
        }
    }

    /**
     * Visibility is left alone. A shown view drops to state 0, which show() and hide() still treat
     * as shown, while an idle view stays at -1.
     */
    public void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (state != -1) {
            state = 0;
        }
        model = null;
    }

    /**
     * After this the child view references are null, so no show method may be called again. reset
     * runs first to stop the countdown.
     */
    public void release() {
        reset();
        restLayout = null;
        restBackground = null;
        restNextName = null;
        restProgress = null;

        transitionLayout = null;
        transitionTitle = null;
        transitionSubTitle = null;
        transitionTime = null;
    }
}
