/*
 * Shows stored sport history in a paged grid. onCreate hides the content area, sets the title and
 * calls loadHistory. loadHistory fills the shared items list from the data manager, derives the
 * page count and attaches the pager. Each page is bound with an AlbumAdapter.
 */
package com.draribex.tvfit.activity;

import android.os.Bundle;
import android.view.View;

import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.R;
import com.draribex.tvfit.adapter.AlbumAdapter;
import com.draribex.tvfit.download.AppUtils;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.view.WukongGridLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 运动历史列表
 */
public class MoreSportsHistoryActivity extends PagedGridActivity {
    @Override
    public void fillGridPage(WukongGridLayout layout, ArrayList items, int page) {
        AlbumAdapter adapter = new AlbumAdapter(this, items);
        layout.setAdapter(adapter);
    }

    public void loadHistory() {
        // The footer shows the app version name formatted into the title_version string.
        footerText.setText(getString(R.string.title_version, AppUtils.getVersionName(this)));
        // Records go into items before the page count and indicator are computed, and the pager
        // adapter is attached last so it sees the final count.
        items.addAll(MyApplication.dataManagerOf(this).queryAll());
        computePageCount();
        updatePageIndicator();
        pager.setAdapter(new GridPagerAdapter(this, this));
        pager.setOnPageChangeListener(new HistoryPageListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentLayout.setVisibility(View.GONE);
        titleView.setText(getString(R.string.sport_history));
        loadHistory();

    }


    @Override
    protected void onPause() {
        super.onPause();
        MiStatUtils.recordPageEnd(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Analytics timing starts here under the history page name and ends in onPause.
        MiStatUtils.recordPageStart(this, "运动历史页");
    }
}
