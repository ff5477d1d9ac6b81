/*
 * Base screen for paged grids of 12 items. onCreate binds the shared views and creates an empty
 * items list. Subclasses fill items and implement fillGridPage, then computePageCount followed by
 * updatePageIndicator derives and shows the page count. onStart sets a background bitmap on the
 * root view, and onStop passes that view to ImageUtils.recycleViewBackground.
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

public abstract class PagedGridActivity extends Activity {
    /**
     * Counted from 1, because it is shown as is in the page indicator.
     */
    public int currentPage = 1;
    public int pageCount;
    public TextView pageIndicator;
    public ImageView prevArrow;
    public ImageView nextArrow;
    public ViewPager pager;
    public TextView titleView;
    public ArrayList items;
    public TextView footerText;
    private View rootView;
    public FrameLayout contentLayout;

    public void updatePageIndicator() {
        // Only the next arrow changes here: it shows when there is more than one page.
        if (pageCount > 1) nextArrow.setVisibility(View.VISIBLE);
        else nextArrow.setVisibility(View.GONE);

        // The pager string is filled with currentPage and then pageCount, for example 1 and 3.
        pageIndicator.setText(String.format(getString(R.string.pager),
                currentPage, pageCount));
    }

    public abstract void fillGridPage(WukongGridLayout layout, ArrayList albums, int pageNum);

    /**
     * Ceiling division: 25 items gives 25 / 12 = 2 plus 1, so 3 pages. 24 items gives exactly 2,
     * and an empty list gives 0.
     */
    public void computePageCount() {
        int itemsPerPage = 12;
        if (items.size() % itemsPerPage == 0) {
            pageCount = items.size() / itemsPerPage;
        } else {
            pageCount = items.size() / itemsPerPage + 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paged_grid);
        // Stays visible as the loading state until a load callback such as
        // SubscribeAlbumResponseHandler hides it.
        contentLayout = findViewById(R.id.progress_layout);
        contentLayout.setVisibility(View.VISIBLE);
        prevArrow = findViewById(R.id.prev_arrow);
        nextArrow = findViewById(R.id.next_arrow);
        pager = findViewById(R.id.pager);
        titleView = findViewById(R.id.plot_title);
        pageIndicator = findViewById(R.id.paged_indicator);
        items = new ArrayList();
        rootView = findViewById(R.id.root_layout);
        footerText = findViewById(R.id.footer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bitmap bitmap = ImageUtils.loadBitmap(this, R.drawable.default_detail_bg);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        rootView.setBackgroundDrawable(drawable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImageUtils.recycleViewBackground(rootView);
    }
}
