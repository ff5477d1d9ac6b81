/*
 * Runs the home screen: a date header, a tab strip over a ViewPager, a history card, the recent
 * sport cards and album covers. onCreate builds the header, image options and pager, and loads
 * sport items from the FitDao. It then installs an empty HomeData and requests the categories
 * through ApiClient with a MainDataCallback. Package-level fields such as homeData, prefs,
 * sportItems, sportsLayout, dayCountView and historyView are shared with MainListAdapter and the
 * click listeners, which fill in the views and read the data. onResume refreshes the day count,
 * history line and sport cards, and Back goes through QuitConfirmActivity.
 */
package com.draribex.tvfit.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanbezo.update.UpdateChecker;
import com.draribex.tvfit.MyApplication;
import com.draribex.tvfit.R;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.download.AppConfig;
import com.draribex.tvfit.download.AppUtils;
import com.draribex.tvfit.download.DownloadManager;
import com.draribex.tvfit.download.FileUtils;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.download.MiStatUtils;
import com.draribex.tvfit.model.AlbumItem;
import com.draribex.tvfit.model.HomeData;
import com.draribex.tvfit.view.BaseWukongImageView;
import com.draribex.tvfit.widget.PagerTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.torvizo.sdk.WukongSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends Activity {
    /**
     * 加载完成之后默认显示的页面位置
     */
    int destPage = 0;
    /**
     * 运动天数
     */
    TextView dayCountView;
    /**
     * 历史记录
     */
    TextView historyView;
    /**
     * 壁纸
     */
    private LinearLayout backgroundLayout;
    /**
     * 本地化存储
     */
    SharedPreferences prefs;
    ViewPager viewPager;
    PagerTabStrip pagerTabStrip;
    MainPagerAdapter pagerAdapter;
    /**
     * 首页数据
     */
    HomeData homeData;
    /**
     * 运动菜单
     */
    LinearLayout sportsLayout;
    /**
     * 加载等待
     */
    RelativeLayout loadingLayout;
    private DisplayImageOptions imageOptions;

    /**
     * One shared instance each; tabClickListener serves every album cover in MainListAdapter,
     * which tags each cover with its item index.
     */
    View.OnClickListener cardClickListener = new MainTagClickListener(this);
    View.OnClickListener tabClickListener = new TabClickListener(this);
    /**
     * Rebuilt from the FitDao by loadSportItems; bindSportItems reads indexes 0 to 2, so it needs
     * at least three entries.
     */
    List<AlbumItem> sportItems;

    /**
     * 更新顶部时间显示
     */
    private void refreshHeader() {
        TextView monthUpperTextView = this.findViewById(R.id.upper_left);
        TextView monthBottomTextView = this.findViewById(R.id.bottom_left);
        TextView weekdayTextView = this.findViewById(R.id.week_text);
        TextView weekendTextView = this.findViewById(R.id.weekend_text);
        // Calendar.MONTH counts from 0, so 1 is added: in March the value 2 becomes "3".
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        int weekday =  Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        monthUpperTextView.setText(getString(R.string.month_beginning, month));
        monthBottomTextView.setText(day);
        // The weekday label and the AppConfig state text are set only when non-empty; otherwise
        // the layout's own text stays.
        if (!TextUtils.isEmpty(ImageUtils.weekdayName(weekday))) weekdayTextView.setText(ImageUtils.weekdayName(weekday));
        if (!TextUtils.isEmpty(AppConfig.state)) weekendTextView.setText(AppConfig.state);
        TextView qqTextView = this.findViewById(R.id.qq_text);
        // Without a configured AppConfig.qq the button shows a fixed fallback number in the same
        // format.
        if (!TextUtils.isEmpty(AppConfig.qq)) {
            qqTextView.setText(getString(R.string.qq_of_button, AppConfig.qq));
        } else {
            qqTextView.setText(getString(R.string.qq_of_button, "123456789"));
        }
    }

    /**
     * 跳转到详情页面
     */
    final void startDetailActivity(String pos, String tabType, String albumName, String key, Class clazz) {
        // The extras pos, type, name and key are the ones AlbumDetailsActivity reads back.
        Intent intent = new Intent(this, clazz);
        intent.putExtra("pos", pos);
        intent.putExtra("type", tabType);
        intent.putExtra("name", albumName);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    /**
     * 播放该专辑下的视频
     *
     * @param section 视频在专辑中的位置
     * @param index   专辑的位置
     */
    void playVideo(int section, int index) {
        // Nothing is played here: the item items[section] of categories[index] is saved to the
        // FitDao with its pos, name, layout and small picture path and the category's type and
        // key, which is where loadSportItems later finds it.
        MyApplication.dataManagerOf(this).saveFit(homeData.categories.get(index).items.get(section).pos,
                homeData.categories.get(index).type,
                homeData.categories.get(index).items.get(section).name,
                homeData.categories.get(index).items.get(section).layout,
                homeData.categories.get(index).key,
                homeData.getSmallPicPath(index, section));
    }

    /**
     * 绑定运动的事件
     *
     */
    final void bindSportItems(LinearLayout sportsLayout) {
        // Children 1 to 3 of the layout are the cards and child 0 is skipped; card i shows
        // sportItems[i] and gets tag i, which MainItemClickListener uses to find the item again.
        for (int i = 0; i < 3; i++) {
            RelativeLayout card = (RelativeLayout) sportsLayout.getChildAt(i + 1);
            TextView textView = (TextView) card.getChildAt(0);
            textView.setText(sportItems.get(i).name);
            card.setTag(i);
            card.setOnClickListener(new MainItemClickListener(this));
        }
        View moreCard = sportsLayout.findViewById(R.id.sport_count_record_more);
        moreCard.setOnClickListener(new MainItemClickListener(this));
    }

    /**
     * 绑定视频专辑封面
     */
    final void bindAlbumView(BaseWukongImageView view, int section, int index, String videoUrl) {
        view.setAlbumTitle(homeData.categories.get(section).items.get(index).name);
        String count = homeData.categories.get(section).items.get(index).plays;
        // Counts above 10000 go through the video_play_count format, e.g. "25000", while "800" is
        // shown as is; a non-empty count that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(count) && Integer.valueOf(count) > 10000) {
            count = getString(R.string.video_play_count, count);
        }
        view.setOtherDes(count);
        view.setFitnessIndex(homeData.categories.get(section).items.get(index).zhishu);
        view.loadCover(videoUrl, imageOptions);
    }

    /**
     * The history line takes AppConfig.percent[dayCount - 1]: with five entries, 3 days gives
     * entry 2 and 7 days gives all_sport_done. 0 days, an unparsable count or an empty list gives
     * outline.
     */
    void showHistoryRecord(String count, TextView historyView) {
        if (historyView != null) {
            int dayCount = 0;
            try {
                dayCount = Integer.valueOf(count);
            } catch (Exception e) {
                // 无法解析时按0天处理
            }
            String percent;
            if (dayCount == 0 || AppConfig.percent.size() == 0) {
                percent = getString(R.string.outline);
            } else if (AppConfig.percent.size() < dayCount) {
                percent = getString(R.string.all_sport_done);
            } else {
                percent = AppConfig.percent.get(dayCount - 1);
            }
            historyView.setText(Html.fromHtml(getString(R.string.history_text, percent)));
        }
    }

    /**
     * 加载运动条目
     */
    private void loadSportItems() {
        // A fresh list each time, so entries removed from the database no longer show.
        sportItems = new ArrayList<>();
        sportItems.addAll(MyApplication.dataManagerOf(this).queryAll());
    }

    private void updateFileSpace() {
        File downloadedDir = FileUtils.getDownloadDir("downloadedVideo", "ttjs", this);
        // Stores the byte count DownloadManager reports as available for the download directory's
        // parent under "fileSpace" in the config preferences.
        prefs.edit().putLong("fileSpace", DownloadManager.getInstance().getAvailableBytes(downloadedDir.getParentFile())).apply();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child screen returning 1 closes the home screen.
		if (resultCode == 1) {
			// QuitConfirmActivity返回1时结束主界面
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not close the screen directly; it opens QuitConfirmActivity with request code
		// 1 and the confirm_in enter animation.
		startActivityForResult(new Intent(this, QuitConfirmActivity.class), 1);
		overridePendingTransition(R.animator.confirm_in, 0);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        if (intent != null) {
            destPage = intent.getIntExtra("destPage", 0);
        }
        MobclickAgent.updateOnlineConfig(this);
        WukongSdk.init(this, getString(R.string.wukong_app_key));
        // The update check runs only for channels AppUtils accepts as update channels.
        if (AppUtils.isUpdateChannel(AppUtils.getChannel(this), this)) {
            UpdateChecker.check(true, false, this);
        }

        refreshHeader();
        // Covers are cached on disk but not in memory, and default_background stands in for empty,
        // failed and still-loading images.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_background)
                .showImageOnFail(R.drawable.default_background)
                .showImageOnLoading(R.drawable.default_background)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        backgroundLayout = findViewById(R.id.main_layout);
        loadingLayout = findViewById(R.id.loading_incl);
        loadingLayout.setVisibility(View.VISIBLE);
        ImageView badge = findViewById(R.id.badge);
        // The badge is shown only in the main channel.
        if (MiStatUtils.isMainChannel(this)) {
            badge.setVisibility(View.VISIBLE);
        }
        // prefs must be set before updateFileSpace, onResume and MainListAdapter read it.
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        updateFileSpace();
        viewPager = findViewById(R.id.content_pager);
        viewPager.setOffscreenPageLimit(1);
        pagerTabStrip = this.findViewById(R.id.tabs);
        pagerTabStrip.setIndicatorHeight(2);
        pagerTabStrip.setIndicatorColorResource(R.color.bright_blue);
        pagerTabStrip.setOnPageChangeListener(new MainPageChangeListener(this));
        // Sport items are loaded before the adapter is built, because MainListAdapter's row 1
        // calls bindSportItems, which reads them.
        loadSportItems();
        pagerAdapter = new MainPagerAdapter(this, this);
        // homeData is an empty HomeData before the home request is sent.
        homeData = new HomeData();
        viewPager.setAdapter(pagerAdapter);
        pagerTabStrip.setViewPager(viewPager);
        ApiClient.getInstance().fetchCategories(this, new MainDataCallback(this));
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
        // dayCountView and historyView stay null until MainListAdapter builds its row 0; until
        // then the null checks skip both texts.
        String count = String.valueOf(prefs.getInt("dayCount", 0));
        if (dayCountView != null) {
            dayCountView.setText(Html.fromHtml(getString(R.string.sport_record, count)));
        }
        showHistoryRecord(count, historyView);
        // sportsLayout is set once MainListAdapter builds row 1; reloading then picks up items
        // that playVideo saved meanwhile.
        if (sportsLayout != null) {
            loadSportItems();
            bindSportItems(sportsLayout);
        }

        MiStatUtils.recordPageStart(this, "主界面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The background bitmap is loaded in onStart and recycled in onStop, so it is held only
        // while the screen is visible.
        Bitmap bitmap = ImageUtils.loadBitmap(this, R.drawable.main_background);
        backgroundLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImageUtils.recycleViewBackground(backgroundLayout);
    }

}
