/*
 * Base for screens that page a list of items across a ViewPager, twelve items per page. onCreate
 * binds the shared views and starts with the loading layout visible and an empty items list;
 * callers such as SubscribeAlbumCallback fill items, then call computePageCount and
 * updatePageIndicator, and subclasses supply fillGrid to lay out one page. The background bitmap
 * is loaded in onStart and recycled in onStop, so it exists only while the screen is visible.
 */
package com.draribex.tvfit.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draribex.tvfit.R;
import com.draribex.tvfit.download.ImageUtils;
import com.draribex.tvfit.view.WukongGridLayout;

import java.util.ArrayList;

public abstract class BaseGridActivity extends Activity {

    public ViewPager pager;

    public TextView titleView;

    public ImageView nextButton;

    public ImageView prevButton;

    public TextView pageIndicator;

    public int pageCount;

    /**
     * One-based page number shown in the indicator, while ViewPager positions are zero-based.
     */
    public int currentPage = 1;

    public ArrayList items;

    private View backgroundView;

    public TextView subtitleView;

    public FrameLayout loadingLayout;

    /**
     * Reads pageCount, so computePageCount must run first; the next button appears only with two
     * or more pages.
     */
    public void updatePageIndicator() {
        if (pageCount > 1) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
        pageIndicator.setText(String.format(getString(R.string.pagination_indicator),
                currentPage, pageCount));
    }

    public abstract void fillGrid(WukongGridLayout gridLayout, ArrayList items, int pageIndex);

    /**
     * Ceiling division by twelve: 24 items give 2 pages, 25 give 2 + 1 = 3, and an empty list
     * gives 0.
     */
    public void computePageCount() {
        if (items.size() % 12 == 0) {
            pageCount = items.size() / 12;
        } else {
            pageCount = items.size() / 12 + 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_ui);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);

        nextButton = findViewById(R.id.next_button);
        prevButton = findViewById(R.id.prev_button);

        pager = findViewById(R.id.pager);

        titleView = findViewById(R.id.title);

        pageIndicator = findViewById(R.id.pageIndicator);

        items = new ArrayList();

        backgroundView = findViewById(R.id.bg);

        subtitleView = findViewById(R.id.subtitle_text);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Bitmap bitmap = ImageUtils.loadBitmap(this, R.drawable.series_bg_without_platform);
        backgroundView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImageUtils.recycleViewBackground(backgroundView);
    }
}
