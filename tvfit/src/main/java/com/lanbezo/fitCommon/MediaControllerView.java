/*
 * Shows a playback overlay in its own panel window over an anchor view, with a 0–1000 seek bar,
 * current and total time, and a title. setAnchorView inflates and binds the child views, and
 * showFor does nothing without an anchor. showFor adds the window, posts a refresh message that
 * ControllerHandler loops on to keep the bar in step with MediaPlayerControl, and schedules a hide
 * message. D-pad left and right move the bar in accelerating steps while SeekBarListener's
 * tracking calls pause the refresh; the key release seeks the player. Media keys, touch and
 * trackball toggle playback or re-show the overlay.
 */
package com.lanbezo.fitCommon;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放控制器视图
 * 1.进度条显示
 * 2.时间显示
 */
public class MediaControllerView extends FrameLayout {

    private Context context;

    /**
     * Must be set through setMediaPlayer before keys or touches arrive, since several handlers
     * call it without a null check.
     */
    MediaPlayerControl mediaPlayer;

    private SeekBar progressBar;

    private TextView totalTimeText;

    /**
     * Package-visible so SeekBarListener can show the seek target time while the bar moves.
     */
    TextView currentTimeText;

    private TextView titleText;
    private String title;

    /**
     * Shared by every stringForTime call and created in bindViews, so formatting needs
     * setAnchorView to have run first.
     */
    StringBuilder formatBuilder;

    Formatter formatter;

    /**
     * Width, x and y are filled in by updateWindowPosition before the window is added or moved.
     */
    WindowManager.LayoutParams layoutParams;

    private View controllerRoot;

    private View anchorView;

    private Window window;

    WindowManager windowManager;

    /**
     * Root of the private window; this, not the controller itself, is the view added to and
     * removed from the WindowManager.
     */
    View decorView;

    /**
     * Counts consecutive seek-key steps for getFFcoefficient. It starts at 0, is set to 10 on each
     * key release and is capped at 80.
     */
    private int keyPressCount = 0;


    /**
     * Make onLeftPress/onRightPress fire once per hold: each flag is cleared on the first down and
     * set again on release, so key repeats don't call them again.
     */
    private boolean leftReady = true;
    private boolean rightReady = true;

    private SeekKeyListener seekKeyListener;

    //是否在滑动
    boolean userDragging;
    //是否已显示
    boolean shown;


    /**
     * Keeps the overlay on the anchor when the anchor moves or resizes; setAnchorView adds and
     * removes it.
     */
    private View.OnLayoutChangeListener layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateWindowPosition();


    /**
     * Hides the overlay on touch down anywhere in the window's decor.
     */
    private View.OnTouchListener touchListener = new TouchHideListener(this);

    /**
     * Message 1 hides the overlay; message 2 refreshes progress and reschedules itself each second
     * while playing.
     */
    Handler handler = new ControllerHandler(this);


    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    /**
     * 绑定视图
     * @param root 根布局
     */
    private void bindViews(View root) {
        // Max 1000 makes progress a per-mille fraction of the duration, the scale every conversion
        // here and in SeekBarListener assumes.
        progressBar = root.findViewById(ViewIds.mediacontroller_progress);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(seekBarListener);
            progressBar.setKeyProgressIncrement(1);
            progressBar.setMax(1000);
        }
        totalTimeText = root.findViewById(ViewIds.time);
        currentTimeText = root.findViewById(ViewIds.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        titleText = root.findViewById(ViewIds.name);
        // Reapplies any title that was set before these views existed.
        setTitle(title);

    }

    public MediaControllerView(Context context) {
        super(context);
        this.context = context;
        initLayoutParams();
        initWindow();
    }

    public void setTitle(String title) {
        // Kept for bindViews: the title view exists only once setAnchorView has inflated it.
        this.title = title;
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }
    /**
     * 处理按键事件
     * @param event 事件内容
     * @return 是否成功处理
     */
    private boolean handleKeyEvent(KeyEvent event) {
        // On key down, the bar moves one accelerated step per event, repeats included. On key up,
        // the player seeks to the bar's position through the same listener calls a finger drag
        // makes, and the refresh resumes.
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (action == KeyEvent.ACTION_DOWN) {
                fastRewind();
                if (leftReady && seekKeyListener != null) {
                    seekKeyListener.onLeftPress();
                    leftReady = false;
                }
            } else if (action == KeyEvent.ACTION_UP) {
                leftReady = true;
                resetKeyPressCount();

                if (seekBarListener != null && progressBar != null) {
                    // fromUser true makes the listener seek the player, since the bar was only
                    // moved locally during the hold.
                    seekBarListener.onProgressChanged(progressBar, progressBar.getProgress(), true);
                    seekBarListener.onStopTrackingTouch(progressBar);
                }
                if (seekKeyListener != null) {
                    seekKeyListener.onLeftRelease();
                }
            }
            // Left and right are consumed on both down and up, so they never reach the seek bar or
            // other views.
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (action == KeyEvent.ACTION_DOWN) {
                //快进
                fastForward();

                if (rightReady && seekKeyListener != null) {
                    seekKeyListener.onRightPress();
                    rightReady = false;
                }


            } else if (action == KeyEvent.ACTION_UP) {
                rightReady = true;
                resetKeyPressCount();

                if (seekBarListener != null && progressBar != null) {
                    seekBarListener.onProgressChanged(progressBar, progressBar.getProgress(), true);
                    seekBarListener.onStopTrackingTouch(progressBar);

                }

                if (seekKeyListener != null) {
                    seekKeyListener.onRightRelease();
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * 转换时间到 指定格式
     * @param millis 毫秒数
     * @return 格式化后的时间
     */
    final String stringForTime(int millis) {
        // For example, 3725000 ms is 3725 s and gives 1:02:05, while 65000 ms gives 01:05.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        // Clears the shared builder; otherwise each result would be appended to the previous one.
        this.formatBuilder.setLength(0);
        if (hours > 0) {
            return this.formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return this.formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 更新时间显示
     * @param progress 进度条位置（0-1000）
     */
    private void updateTimeDisplay(int progress) {
        if (this.currentTimeText != null) {
            // Rounds the duration down to 100 ms units first. For example, duration 125432 and
            // progress 500 give 1254*500/1000 = 627, shown as 62700 ms, or 01:02. The long
            // arithmetic keeps the product out of int range.
            int durationUnit = this.mediaPlayer.getDuration() / 100;
            long progressValue = progress;
            long unitValue = durationUnit;
            this.currentTimeText.setText(stringForTime((int) (100L * (unitValue * progressValue / 1000L))));
        }
    }

    private void initWindow() {
        //获取窗口管理器
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        //创建全新的窗口
        createWindowFromPolicy();
        // Without a window the controller never shows, because showFor and hide both check for it.
        if (this.window != null) {
            this.window.setWindowManager(this.windowManager, null, null);
            this.window.requestFeature(Window.FEATURE_NO_TITLE);
            this.window.requestFeature(Window.FEATURE_ACTION_BAR);
            this.decorView = this.window.getDecorView();
            if (this.decorView != null) {
                this.decorView.setOnTouchListener(this.touchListener);
            }
            // The controller becomes the window's content, so decorView wraps it.
            this.window.setContentView(this);
            this.window.setBackgroundDrawableResource(android.R.color.transparent);
            this.window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Focus lets key events reach dispatchKeyEvent on this view.
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            this.requestFocus();
        }
    }

    private void initLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.gravity = Gravity.TOP;
        this.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.layoutParams.x = 0;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        // FLAG_NOT_TOUCH_MODAL lets touches outside the overlay pass to windows behind it, and
        // FLAG_SPLIT_TOUCH lets multitouch be split across windows.
        this.layoutParams.flags = this.layoutParams.flags | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.layoutParams.token = null;
        this.layoutParams.windowAnimations = 0;
    }

    /**
     * Steps grow quadratically with presses. A count of 1 gives 1, 18 gives 1+324/320 = 2, 40
     * gives 6, and the cap of 80 gives 1+6400/320 = 21 units of the 1000-unit bar.
     */
    private int getFFcoefficient() {
        keyPressCount++;
        if (keyPressCount > 80)
            keyPressCount = 80;
        return 1 + keyPressCount * keyPressCount / 320;
    }

    /**
     * 更新控制器在屏幕上的位置
     */
    final void updateWindowPosition() {
        if (this.decorView != null && this.anchorView != null) {
            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            // Measures the decor within the anchor's size so its height is known for bottom
            // alignment.
            this.decorView.measure(View.MeasureSpec.makeMeasureSpec(this.anchorView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.anchorView.getHeight(), View.MeasureSpec.AT_MOST));
            this.layoutParams.width = this.anchorView.getWidth();
            // Width equals the anchor's width, so the centring term is 0 and x is the anchor's
            // left edge. y puts the window's bottom on the anchor's bottom: anchor top 100, height
            // 600 and measured height 200 give y 500.
            this.layoutParams.x = location[0] + (this.anchorView.getWidth() - this.layoutParams.width) / 2;
            int top = location[1];
            this.layoutParams.y = top + this.anchorView.getHeight() - this.decorView.getMeasuredHeight();
            // A shown controller moves with its anchor; showFor adds it with these params.
            if (this.shown) {
                this.windowManager.updateViewLayout(this.decorView, this.layoutParams);
            }
        }

    }

    /**
     * 更新进度
     */
    final int updateProgress() {
        // Returns the player position in ms. With no player, or while dragging, it returns 0 and
        // updates nothing, so a dragged bar isn't overwritten.
        int position;
        if (this.mediaPlayer != null && !this.userDragging) {
            position = this.mediaPlayer.getCurrentPosition();
            int duration = this.mediaPlayer.getDuration();
            if (this.progressBar != null) {
                if (duration >= 1000) {
                    long positionSeconds = (position / 1000);
                    long durationSeconds = (duration / 1000);
                    // Whole seconds only: 30500 of 120000 ms -> 30*1000/120 = 250. A clip under a
                    // second has no whole second, so its bar stays where it is.
                    long progress = (1000L * positionSeconds / durationSeconds);
                    this.progressBar.setProgress((int) progress);
                }


                int bufferPercentage = this.mediaPlayer.getBufferPercentage();
                // Buffer percent 0–100 times 10 matches the 1000 scale; for example, 45% gives
                // 450.
                this.progressBar.setSecondaryProgress(bufferPercentage * 10);
            }
            if (this.totalTimeText != null) {
                this.totalTimeText.setText(stringForTime(duration));
            }
            if (this.currentTimeText != null) {
                this.currentTimeText.setText(stringForTime(position));
            }
        } else {
            position = 0;
        }
        return position;
    }

    /**
     * 快退
     */
    private void fastRewind() {
        if (progressBar != null) {
            // The first step starts tracking, which shows the overlay for an hour, stops the
            // refresh and sets userDragging, so later steps in the hold skip this.
            if (!userDragging) {
                if (seekBarListener != null && progressBar != null) {
                    this.seekBarListener.onStartTrackingTouch(progressBar);
                }
            }
            int progress = this.progressBar.getProgress();
            // Stepping stops once the bar reads 0.
            if (progress > 0) {
                progress -= this.getFFcoefficient();
            }
            this.progressBar.setProgress(progress);
            updateTimeDisplay(progress);
        }
    }

    /**
     * 快进处理
     */
    private void fastForward() {
        if (this.progressBar != null) {
            if (!this.userDragging && this.seekBarListener != null && this.progressBar != null) {
                this.seekBarListener.onStartTrackingTouch(this.progressBar);
            }
            int progress = this.progressBar.getProgress();
            int max = this.progressBar.getMax();
            // Stepping stops once the bar reaches its max of 1000.
            if (progress < max) {
                progress += this.getFFcoefficient();
            }
            this.progressBar.setProgress(progress);
            this.updateTimeDisplay(progress);
        }
    }

    private void resetKeyPressCount() {
        // Set to 10 rather than 0, so the next hold's first press makes the count 11 and its first
        // step is still 1.
        keyPressCount = 10;
    }

    /**
     * 切换播放/暂停
     */
    private void togglePlayPause() {
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        } else {
            this.mediaPlayer.start();
        }
    }

    /**
     * 新建窗口
     */
    private void createWindowFromPolicy() {
        Method[] methodArray = null;
        Method method = null;

        try {
            // Looks up PolicyManager by reflection, keeps the last public method whose name ends
            // with makeNewWindow, and invokes it statically with the context.
            Class<?> policyClass = Class.forName("com.android.internal.policy.PolicyManager");
            methodArray = policyClass.getMethods();

            int counts = methodArray.length;
            for (int i = 0; ; ++i) {
                if (i >= counts) {
                    break;
                }
                Method methodInLoop = methodArray[i];
                if (methodInLoop.getName().endsWith("makeNewWindow")) {
                    method = methodInLoop;
                }
            }
            if (method != null) {
                this.window = (Window) method.invoke(null, this.context);
            }
        } catch (Exception e) {
            // Any failure here, including a missing class, falls through to the direct
            // construction below.
            Log.i("MediaController", "no PolicyManager, using PhoneWindow");
        }
        try {
            // PolicyManager is gone since API 23; PhoneWindow is the window it used to make.
            if (this.window == null) {
                this.window = (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                        .getConstructor(Context.class).newInstance(this.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化控制器视图
     * @return 根布局
     */
    protected View makeControllerView() {
        // Inflated with no parent; setAnchorView adds it with match-parent params, and
        // onFinishInflate can rebind it.
        controllerRoot = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.media_controller, null);
        bindViews(controllerRoot);


        return controllerRoot;
    }

    /**
     * 处理显示逻辑 延迟timeout 隐藏 播放控制器
     * @param timeout  时长
     */
    public void showFor(int timeout) {
        // Adds the window only on the first show; later calls just refresh and push the hide back.
        if (!this.shown && this.anchorView != null && this.window != null) {
            this.updateProgress();
            this.updateWindowPosition();
            if (this.decorView != null) {
                // shown is set only after addView, so the updateWindowPosition call above never
                // calls updateViewLayout for a window not yet added.
                this.windowManager.addView(this.decorView, this.layoutParams);
                this.shown = true;
            }
        }
        // Starts the refresh loop in ControllerHandler, which reschedules itself only while shown,
        // playing and not dragged.
        this.handler.sendEmptyMessage(2);
        Message message = this.handler.obtainMessage(1);
        // Replaces any pending hide so the timeout counts from now. A zero timeout posts no hide
        // and leaves any earlier one pending.
        if (timeout != 0) {
            this.handler.removeMessages(1);
            this.handler.sendMessageDelayed(message, timeout);
        }
    }


    public void show() {
        showFor(3000);
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * 隐藏控制器
     */
    public void hide() {
        // Acts only when shown, so repeated calls and stale hide messages do nothing.
        if (this.window != null && this.anchorView != null && this.shown) {
            try {
                // Stops the refresh loop before the window goes away.
                this.handler.removeMessages(2);
                this.windowManager.removeView(this.decorView);
            } catch (IllegalArgumentException e) {
                Log.w("MediaController", "already removed");
            }
            // Cleared even if removal failed, so the next showFor adds the window again.
            this.shown = false;
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left and right go to handleKeyEvent first. For the other keys handled here, actions run
        // only on the first down (repeat count 0), while repeats and the up event are still
        // consumed.
        if (handleKeyEvent(event)) {
            return true;
        } else {
            int keyCode = event.getKeyCode();
            boolean downAndUp;

            if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                downAndUp = true;
            } else {
                downAndUp = false;
            }

            // Headset hook, play/pause, space, D-pad center and enter all toggle playback.
            if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_SPACE && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    if (downAndUp && !this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.start();
                        this.showFor(3000);
                    }
                    return true;
                } else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    // Volume and camera keys pass on without re-showing the overlay.
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
                        return super.dispatchKeyEvent(event);
                    } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                        if (downAndUp) {
                            hide();
                        }

                        return true;
                    } else {
                        // Any other key re-shows the overlay for 3 s, on down and up alike, and is
                        // then dispatched normally.
                        this.showFor(3000);
                        return super.dispatchKeyEvent(event);
                    }
                } else {
                    // Stop and pause both only pause playback.
                    if (downAndUp && this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.pause();
                        this.showFor(3000);
                    }
                    return true;
                }
            } else {
                if (downAndUp) {
                    this.togglePlayPause();
                    this.showFor(3000);
                }
                return true;
            }
        }
    }

    public void playIfPaused() {
        if (mediaPlayer != null) {
            if (!this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // Rebinds views when a root has already been inflated; otherwise binding waits for
        // setAnchorView.
        if (this.controllerRoot != null) {
            this.bindViews(this.controllerRoot);
        }

    }


    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        event.setClassName(MediaControllerView.class.getName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        info.setClassName(MediaControllerView.class.getName());
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a window nothing is shown, so touches are left unhandled.
        if (window == null) {
            return false;
        }
        // A touch on the controller pauses playback and keeps the overlay up for 3 s.
        mediaPlayer.pause();
        showFor(3000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        this.showFor(3000);
        // Returns false so the trackball event still goes on to other handlers.
        return false;
    }

    /**
     * 设置锚点View
     * @param view 该控制器锚点View
     */
    public void setAnchorView(View view) {
        // Moves the layout listener to the new anchor so only that anchor positions the overlay.
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        anchorView = view;
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(layoutChangeListener);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each call drops the old child views and inflates a fresh layout, rebinding every view
        // field and reapplying the title.
        removeAllViews();
        View controllerView = makeControllerView();
        addView(controllerView, params);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // The seek bar is disabled along with the controller, which blocks drags.
        if (this.progressBar != null) {
            this.progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setSeekKeyListener(SeekKeyListener seekKeyListener) {
        this.seekKeyListener = seekKeyListener;
    }

}
