/*
 * Reads an UpdateChecker.UpdateInfo parcel from the launching intent and shows its version and its
 * store names joined with "、". The OK button opens the info's address through a VIEW intent and
 * then closes this page.
 */
package com.seldetec.up.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.seldetec.up.R;
import com.seldetec.up.update.UpdateChecker;

/**
 * Tells of a newer version (extra "keyupdateinfo"): its number and the stores that have it; OK opens
 * the download address.
 */
public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        final UpdateChecker.UpdateInfo info = getIntent().getParcelableExtra("keyupdateinfo");
        // Without the parcel there is nothing to show, so the page closes before any view is
        // filled.
        if (info == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.update_title)).setText(getString(R.string.update_title, info.version));
        ((TextView) findViewById(R.id.update_stores)).setText(getString(R.string.update_stores, TextUtils.join("、", info.stores)));
        findViewById(R.id.update_ok).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.addr)));
            finish();
        });
        // Focus starts on OK, so the first confirm key press acts on it.
        findViewById(R.id.update_ok).requestFocus();
    }
}
