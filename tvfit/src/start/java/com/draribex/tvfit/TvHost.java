package com.draribex.tvfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import com.draribex.tvfit.service.DownloadVideoService;

import com.draribex.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The host's part under Robolectric: it starts the activities the app asks for, finishes them,
 * hands results back, lets time pass on the main looper while the network answers, and delivers
 * key presses to the window in front (an overlay the app added to the window manager, a dialog,
 * or the top activity).
 */
public class TvHost {
    private final Deque<Entry> stack = new ArrayDeque<>();

    /** Length of every video the device's player is given. */
    public static final int VIDEO_MS = 120000;

    /** Free bytes of the device's storage. */
    public static final long FREE_BYTES = 8L << 30;

    /**
     * The device: its media player can play the stub's videos and the downloaded files, its
     * storage has room, and the app's services are there to bind to.
     */
    public TvHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
        freeSpace(FREE_BYTES);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadVideoService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                Robolectric.buildService(DownloadVideoService.class, intent).create().get().onBind(intent));
    }

    /** The free bytes the device's storage reports, in whole blocks. */
    public static void freeSpace(long bytes) {
        int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats("/", blocks, blocks, blocks);
    }

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** Starts the activity; as on a TV, which has no touch screen, windows are not in touch mode. */
    public Activity launch(Class<? extends Activity> activityClass, Intent intent) {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(RuntimeEnvironment.getApplication(), activityClass);
        push(start, null, -1);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Lets about this many milliseconds pass, for the app's timers and the network alike. */
    public void settle(long millis) {
        long start = System.currentTimeMillis(), passed = 0;
        while (passed < millis) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long now = Math.min(System.currentTimeMillis() - start, millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
            passed = now;
            follow();
        }
        if (top() != null) {
            // A frame of the window in front, as the screen would draw it: scrolls in progress move on.
            render(frontWindow());
        }
    }

    /**
     * Lets this many milliseconds pass on the device at once, as when the user waits: the main
     * looper runs ahead in steps of 100 ms, with a little real time in each for the network.
     */
    public void pass(long millis) {
        for (long t = 0; t < millis && top() != null; t += 100) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            follow();
        }
    }

    /** Starts what the app asked to start and closes what it finished. */
    private void follow() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Entry e : new ArrayList<>(stack)) {
                if (e.controller.get().isFinishing()) {
                    finish(e);
                    changed = true;
                }
            }
            Intent started = app.getNextStartedActivity();
            if (started != null) {
                Entry caller = null;
                int requestCode = -1;
                for (Entry e : stack) {
                    ShadowActivity.IntentForResult forResult = shadowOf(e.controller.get()).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.filterEquals(started)) {
                        shadowOf(e.controller.get()).getNextStartedActivityForResult();
                        caller = e;
                        requestCode = forResult.requestCode;
                        break;
                    }
                }
                push(started, caller, requestCode);
                changed = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent, Entry caller, int requestCode) {
        if (intent.getComponent() == null) {
            return; // for another app (a viewer, the installer): nothing of this app to start
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        // The window's first frame, which attaches and draws its views, comes before any answer from the network.
        StubServer.holdAnswers();
        try {
            Entry entry = new Entry(Robolectric.buildActivity(cls, intent).setup(), caller, requestCode);
            stack.push(entry);
            View decor = entry.controller.get().getWindow().getDecorView();
            for (int i = 0; i < 100 && !decor.isAttachedToWindow(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            }
            createSurfaces(decor);
            render(decor);
        } finally {
            StubServer.releaseAnswers();
        }
    }

    /** The display gives each video surface its buffer, which opens the player waiting on it. */
    private static void createSurfaces(View v) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void finish(Entry e) {
        boolean wasTop = stack.peek() == e;
        e.controller.pause().stop().destroy();
        stack.remove(e);
        if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
            Activity finished = e.controller.get();
            shadowOf(e.caller.controller.get()).receiveResult(e.controller.getIntent(),
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            stack.peek().controller.restart().resume();
        }
    }

    /** The window that takes keys: the newest window of the app that is no activity's below the top one. */
    public View frontWindow() {
        List<View> below = new ArrayList<>();
        for (Entry e : stack) {
            if (e != stack.peek()) {
                below.add(e.controller.get().getWindow().getDecorView());
            }
        }
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(top().getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i);
            if (!below.contains(v) && v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return top().getWindow().getDecorView();
    }

    /**
     * Sends the key, down then up, to the window in front as the device's input queue would: the
     * window's views and callback get it first, and a D-pad key that nothing takes moves the focus.
     */
    public void press(int keyCode) {
        View root = frontWindow();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        if (!handled && direction != 0) {
            View focused = root.findFocus();
            View next = focused == null ? first(root) : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocusFromTouch();
            }
        }
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(300);
    }

    private static View first(View root) {
        List<View> focusables = root.getFocusables(View.FOCUS_FORWARD);
        return focusables.isEmpty() ? null : focusables.get(0);
    }

    /** The visible texts of the window in front, in layout order; those in the focused view marked "* ". */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(frontWindow(), out, false);
        return out;
    }

    private static void collect(View v, List<String> out, boolean focused) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        focused |= v.isFocused();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((focused ? "* " : "") + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, focused);
            }
        }
    }

    private static Bitmap render(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the window in front into a PNG file. */
    public void snapshot(File file) throws IOException {
        Bitmap bitmap = render(frontWindow());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
