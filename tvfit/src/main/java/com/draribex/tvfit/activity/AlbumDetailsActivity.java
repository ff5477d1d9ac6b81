/*
 * Shows one album's videos in a horizontal layout, fed by a fetch keyed on the album type and
 * position from the launching intent. The pos, type, name and key extras are the ones
 * MainActivity.startDetailActivity puts, and an empty type falls back to "index". While the screen
 * is resumed it is registered on the DownloadStore bus, and a status-0 download event for this
 * album's position rebinds the items. The group background is set in onStart and recycled in
 * onStop.
 */
package com.draribex.tvfit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.draribex.tvfit.R;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.bus.DownloadStore;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.model.AlbumData;
import com.draribex.tvfit.model.DownloadStatusEvent;
import com.draribex.tvfit.view.WukongHorizontalLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AlbumDetailsActivity extends Activity {

	WukongHorizontalLinearLayout horizontalLayout;
	String key;    // 当前专辑所在的key(哪一组)
	String position;    // 当前专辑在该组中的position
	private String albumType;

	AlbumData albumData = new AlbumData();
	ArrayList albumList = new ArrayList();
	private ViewGroup container;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_details);

		Intent intent = getIntent();
		position = intent.getStringExtra("pos");
		albumType = intent.getStringExtra("type");
		String albumName = intent.getStringExtra("name");

		if (TextUtils.isEmpty(albumType)) {
			albumType = "index";
		}
		container = findViewById(R.id.rl_group);
		key = intent.getStringExtra("key");

		// 设置顶部的文字显示
		TextView textView = findViewById(R.id.textView_title);
		textView.setText(albumName);

		MobclickAgent.onEvent(this, "album_show", albumName);

		horizontalLayout = findViewById(R.id.video_container);
		RelativeLayout loadingLayout = findViewById(R.id.loading_incl);
		ApiClient.getInstance().fetchVideo(this, albumType, position, new AlbumDetailsLoadCallback(this, loadingLayout));
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MiStatUtils.recordPageEnd(this);
        // Unregistering here pairs with the register in onResume, so events arrive only while the
        // screen is in front.
        DownloadStore.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (horizontalLayout != null) {
            // Rebinding on every resume picks up download changes made while another screen was in
            // front.
            horizontalLayout.bindItems();
        }

        MiStatUtils.recordPageStart(this, "专辑页");
        DownloadStore.getInstance().register(this);
    }

	@Override
	protected void onStart() {
		super.onStart();
		ImageUtils.setBackground(this, container, albumType);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ImageUtils.recycleGroupBackground(container);
	}

	@Subscribe
	public void onVideoDownloadStatusChange(DownloadStatusEvent event) {
		if (event != null) {
			int status = event.status;
			String p = event.position;
			switch (status) {
				case 0:
					// Only status 0 is handled, and the event's position must equal this album's:
					// an event for "3" rebinds only the album opened with pos "3". The isEmpty
					// check keeps a null position from reaching equals.
					if (!TextUtils.isEmpty(p) && p.equals(position) && horizontalLayout != null) {
						horizontalLayout.bindItems();
					}
					break;
			}
		}
	}
}
