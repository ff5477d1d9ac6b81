/*
 * Hosts one VideoDetailsFragment in the details container and forwards activity results and back
 * presses to it. The fragment is added only on a fresh start; after a restore the fragment manager
 * brings the existing one back.
 */
package com.seldetec.up.page.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.seldetec.common.page.BaseActivity;
import com.seldetec.up.R;

/**
 * The lesson details (extras lesson_id, open_from): hosts VideoDetailsFragment and hands it the
 * answers of the pages it opens.
 */
public class DetailsActivity extends BaseActivity {

    public static void launch(Activity activity, String lessonId, String name, String cover, String openFrom) {
        Intent intent = new Intent(activity, DetailsActivity.class);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("open_from", openFrom);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.details_fragment, new VideoDetailsFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pages started here are handed to the fragment explicitly, which looks it up
        // by container id each time.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.details_fragment);
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.details_fragment);
        // The fragment sees the back press first, and the inherited back handling then runs
        // regardless.
        if (fragment instanceof VideoDetailsFragment) ((VideoDetailsFragment) fragment).onBackPressed();
        super.onBackPressed();
    }
}
