/*
 * Reads the search key from the intent in onCreate and sends it to ApiClient.search, with a
 * MoreResultResponseHandler built over this activity receiving the reply. fillGrid gives each grid
 * it is handed a CustomizationGridAdapter over that grid's locations.
 */
package com.draribex.tvfit.activity;

import android.os.Bundle;

import com.draribex.tvfit.R;
import com.draribex.tvfit.adapter.CustomizationGridAdapter;
import com.draribex.tvfit.api.ApiClient;
import com.draribex.tvfit.model.VideoPage;
import com.draribex.tvfit.view.WukongGridLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

/**
 * Grid of search results for the key passed as "search_key".
 */
public class MoreResultActivity extends BaseGridActivity {
	VideoPage moreInfo;
	private String searchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(getString(R.string.def_txt_search_results));
		// A missing extra leaves searchKey null, and it is passed to search unchanged.
		searchKey = getIntent().getStringExtra("search_key");
		loadSearchResults();
	}

	/**
	 * 加载搜索结果
	 */
	public void loadSearchResults() {
		ApiClient.getInstance().search(this, searchKey, searchListener);
	}

	@Override
	public void fillGrid(WukongGridLayout grid,
			ArrayList locations, int index) {
		// Passes null where CustomizationActivity passes its VideoPage, so the adapter gets no
		// page object here.
		CustomizationGridAdapter adapter = new CustomizationGridAdapter(this,
				locations, null);
		grid.setAdapter(adapter);
	}

	/**
	 * Field initializers run before onCreate, so searchListener already exists when onCreate calls
	 * loadSearchResults.
	 */
	private AsyncHttpResponseHandler searchListener = new MoreResultResponseHandler(this);
}
