/*
 * Hosts the player screen in a fragment container and keeps the device awake with the screen on,
 * even over the lock screen, while the activity is in front. It passes activity results down to
 * that fragment.
 */
package com.seldetec.up.page.player;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.seldetec.common.lesson.LessonDetail;
import com.seldetec.up.R;

public class PlayerActivity extends Activity {
    /**
     * Created once in onCreate, then acquired in onResume and released in onPause. Each acquire
     * has one matching release, so the lock is not held while the activity is paused.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * The LessonDetail goes under "model" and the play items under "EXTRA_PLAYER_MODEL". The
     * receiver must read them by these keys.
     */
    public static void launch(Activity host, int mode, LessonDetail lessonDetail, String playItems, int requestCode) {
        Intent intent = new Intent(host, PlayerActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("model", lessonDetail);
        intent.putExtra("EXTRA_PLAYER_MODEL", playItems);
        // Started for a result, so the caller's onActivityResult receives this requestCode.
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // These flags let the player show over the keyguard, turn the screen on and keep it on.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "playerlock");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand to the fragment in R.id.fragment. With no fragment there,
        // the result is dropped.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
