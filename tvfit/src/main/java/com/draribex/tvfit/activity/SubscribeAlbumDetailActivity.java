/*
 * Shows a subscribed album's videos in a paged grid. onCreate reads name, position, type and key
 * from the intent, sets the name as title and requests the album through ApiClient with
 * SubscribeAlbumResponseHandler. Each grid page then gets a VideoAdapter carrying the album, key
 * and position. While resumed it listens on DownloadStore and redraws the pages when a status-0
 * download event carries its position.
 */
package com.draribex.tvfit.activity;

import com.draribex.tvfit.bus.DownloadStore;
import com.squareup.otto.Subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.draribex.tvfit.adapter.VideoAdapter;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.model.AlbumData;
import com.draribex.tvfit.model.DownloadStatusEvent;
import com.draribex.tvfit.view.WukongGridLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SubscribeAlbumDetailActivity extends PagedGridActivity {
    AlbumData albumData;
    private String albumType;
    private String position;
    private String key;

    GridPagerAdapter pagerAdapter;

    @Override
    public void fillGridPage(WukongGridLayout layout, ArrayList list, int pageNum) {
        layout.setAdapter(new VideoAdapter(this, list, albumData,
                key, position));
    }

    public void loadAlbumDetails() {
        ApiClient.getInstance().fetchVideo(this, albumType, position,
                new SubscribeAlbumResponseHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        position = intent.getStringExtra("pos");
        albumType = intent.getStringExtra("type");
        key=intent.getStringExtra("key");
        titleView.setText(name);
        MobclickAgent.onEvent(this, "subscribed_album_show", name);
        loadAlbumDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatUtils.recordPageEnd(this);
        MobclickAgent.onPause(this);
        DownloadStore.getInstance().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatUtils.recordPageStart(this, "订阅专辑页");
        MobclickAgent.onResume(this);
        // Redraws the pages on return so the grid reflects state changed while away; null until
        // the grid exists.
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        DownloadStore.getInstance().register(this);
    }

    @Subscribe
    public void onVideoDownloadStatusChange(DownloadStatusEvent event) {
        if (event != null) {
            int status = event.status;
            String videoPos = event.position;
            switch (status) {
                case 0: {
                    // The grid is built only once the album has arrived.
                    if (!TextUtils.isEmpty(videoPos) && videoPos.equals(this.position) && pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

}
