package com.seldetec.up;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import up.stub.UpStubServer;

/**
 * Runs the up app as a TV would under Robolectric: one stack of screens, the pages the app starts
 * are started, finished ones closed with their result handed back, keys go to the window in front
 * (a dialog, else the screen) and move the focus as the remote does. The stub server runs on this
 * machine for the whole run; the app finds it through the up.api.port setting.
 */
public class UpHost {
    private static UpStubServer server;
    private final Deque<Entry> stack = new ArrayDeque<>();

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Intent intent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    /**
     * The stub server, on the port the build reserved and handed to the app as up.api.port (so any
     * test may create the app first), else on a free one named in up.api.port before the app starts.
     */
    public static synchronized UpStubServer server() {
        if (server == null) {
            try {
                server = new UpStubServer(Integer.getInteger("up.api.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("up.api.port", String.valueOf(server.getPort()));
        }
        return server;
    }

    public UpHost() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The device has 400 MB free for course downloads.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(new Entry(controller, -1, intent));
        return controller.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The top screen goes to the background, as when another app comes in front. */
    public void leave() {
        stack.peek().controller.pause().stop();
    }

    /** The top screen comes back to the front. */
    public void comeBack() {
        stack.peek().controller.restart().resume();
    }

    /** Lets the given time pass (ms), in real time too: the network and the app's Rx timers run on it. */
    public void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(45);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
    }

    /** Starts the pages the top screen asked for, closes finished ones. */
    private void follow() {
        Activity top = top();
        if (top == null) return;
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null) {
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            int requestCode = started != null && started.intent.filterEquals(intent) ? started.requestCode : -1;
            if (intent.getComponent() == null) {
                System.out.println("   (outside the app: " + intent + ")");
                return;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.peek().controller.pause().stop();
                stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode, intent));
            } catch (ClassNotFoundException e) {
                System.out.println("   (no page " + intent.getComponent().getClassName() + ")");
            }
            return;
        }
        if (top.isFinishing() && stack.size() > 0) {
            Entry done = stack.pop();
            ShadowActivity finished = shadowOf(done.controller.get());
            done.controller.pause().stop().destroy();
            // The app ended its process (the home's exit): none of its screens is left.
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                ShadowProcess.clearKilledProcesses();
                stack.clear();
            }
            if (stack.isEmpty()) return;
            Activity below = top();
            if (done.requestCode >= 0) {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(below, done.requestCode, finished.getResultCode(), finished.getResultIntent());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            stack.peek().controller.restart().resume();
        }
    }

    /** The dialog in front of the top screen (the last shown of its dialogs), if one shows. */
    public Dialog dialog() {
        Activity top = top();
        if (top == null) return null;
        Dialog front = null;
        for (Fragment fragment : top.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) front = dialog;
            }
        }
        // Else a plain dialog of the top screen, such as an AlertDialog.
        Dialog latest = ShadowDialog.getLatestDialog();
        if (front == null && latest != null && latest.isShowing() && ((ContextWrapper) latest.getContext()).getBaseContext() == top) {
            front = latest;
        }
        return front;
    }

    public View frontView() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Presses a key of the remote on the window in front, then lets 1 s pass. */
    public void press(int keyCode) {
        Dialog dialog = dialog();
        // A window that gains focus with nothing focused gives it to its first focusable view.
        if (frontView().findFocus() == null) frontView().requestFocus(View.FOCUS_DOWN);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode), up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        boolean handled = dialog != null ? dialog.dispatchKeyEvent(down) : top().dispatchKeyEvent(down);
        if (!handled) moveFocus(keyCode);
        if (dialog != null) dialog.dispatchKeyEvent(up);
        else top().dispatchKeyEvent(up);
        settle(1000);
    }

    private void moveFocus(int keyCode) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = frontView().findFocus();
        View next = focused != null ? focused.focusSearch(direction) : null;
        if (next != null) next.requestFocus(direction);
    }

    /** Clicks (as OK on it would) the clickable view around the first shown text that equals the given one. */
    public void click(String text) {
        View view = find(frontView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in " + texts());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle(1000);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs a new user in, as the WeChat login would have; returns its id. */
    public static int signIn() {
        try {
            org.json.JSONObject user = server().createUser();
            com.seldetec.common.user.UserInfo.saveUserInfo(RuntimeEnvironment.getApplication(), user);
            return user.getInt("uid");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown in the window in front, the focused view's marked with *. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(frontView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((view.hasFocus() || (view.getParent() instanceof View && ((View) view.getParent()).isFocused()) ? "* " : "")
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Writes the screen, with the dialog in front drawn over it, as a PNG. */
    public void snapshot(File file) throws java.io.IOException {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View front = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - front.getWidth()) / 2f, (screen.getHeight() - front.getHeight()) / 2f);
            front.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
