/*
 * Shows one sport category's albums in a paged grid. onCreate reads the title, sport type and key
 * from the launching Intent, then requests the albums through ApiClient with a SportsLoadCallback.
 * PagedGridActivity calls fillGridPage to bind the items of each page.
 */
package com.draribex.tvfit.activity;

import android.os.Bundle;

import com.draribex.tvfit.adapter.AlbumGridAdapter;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.model.AlbumInfo;
import com.draribex.tvfit.view.WukongGridLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 更多运动页面
 */
public class MoreSportsActivity extends PagedGridActivity {

    AlbumInfo album;
    private String key;
    private String sportType;

    @Override
    public void fillGridPage(WukongGridLayout layout, ArrayList items, int page) {
        // Each page gets its own adapter, which also receives the album field, the Intent key and
        // the page index.
        AlbumGridAdapter adapter = new AlbumGridAdapter(this, items, album, key, page);
        layout.setAdapter(adapter);
    }

    public void loadAlbums() {
        ApiClient.getInstance().fetchAlbum(this, sportType, new SportsLoadCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getIntent().getStringExtra("name"));
        sportType = getIntent().getStringExtra("type");
        key = getIntent().getStringExtra("key");
        // Loading starts only after sportType and key are read, because the request and the page
        // adapters use them.
        loadAlbums();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page timing ends here and starts in onResume, so each visible period is
        // recorded.
        MiStatUtils.recordPageEnd(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MiStatUtils.recordPageStart(this, "更多运动");
    }

}
