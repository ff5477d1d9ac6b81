package com.draribex.tvfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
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

    public Activity launch(Class<? extends Activity> activityClass, Intent intent) {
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
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
        } while (System.currentTimeMillis() < end);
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
            for (Entry e : new ArrayList<>(stack)) {
                org.robolectric.shadows.ShadowActivity.IntentForResult started =
                        shadowOf(e.controller.get()).getNextStartedActivityForResult();
                if (started != null) {
                    push(started.intent, e, started.requestCode);
                    changed = true;
                }
            }
            Intent fromApp = app.getNextStartedActivity();
            if (fromApp != null) {
                push(fromApp, null, -1);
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
        stack.push(new Entry(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true), caller, requestCode));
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

    /** The window that takes keys: the newest overlay, else a showing dialog, else the top activity's. */
    public View frontWindow() {
        List<View> overlays = ((ShadowWindowManagerImpl) shadowOf(top().getWindowManager())).getViews();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            View v = overlays.get(i);
            if (v != top().getWindow().getDecorView() && v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** Sends the key, down then up, through the input queue of the window in front, as the device would. */
    public void press(int keyCode) {
        View front = frontWindow();
        front.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        front.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle(300);
    }

    /** The visible texts of the window in front, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(frontWindow(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the window in front into a PNG file. */
    public void snapshot(File file) throws IOException {
        View root = frontWindow();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
