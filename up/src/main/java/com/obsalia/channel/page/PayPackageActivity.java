/*
 * Shows a screen of buyable packages, reached through the route /user/buy. onCreate reads the
 * intent extras, binds the fixed views and asks the server for the product list. The reply fills
 * the product, background and tips fields, and showPayProducts then inflates one item per product
 * into modeLayout. A reply that arrives while the page is paused is dropped and asked for again on
 * the next onResume, through the resumed and reloadProducts flags. Focusing an item shows its
 * detail layout and binds its tip, and clicking it opens RealPayActivity with that product and the
 * source page.
 */
package com.obsalia.channel.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.obsalia.channel.api.ServerApi;
import com.obsalia.channel.log.Logger;
import com.obsalia.channel.model.PayProduct;
import com.seldetec.app.R;
import com.seldetec.common.async.ApplicationHooks;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.async.ImageSizeHelper;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.common.widget.FocusHighlighter;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.lanbezo.lc.DensityUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path="/user/buy")
public class PayPackageActivity extends BaseActivity {
	
	/**
	 * This is true only between onResume and onPause. A product list reply that arrives while it
	 * is false is dropped, and onResume requests the list again.
	 */
	private boolean resumed;
	/**
	 * Set when a product list reply was dropped because the page was paused; onResume clears it
	 * and requests the list once more.
	 */
	private boolean reloadProducts;
	
    /**
     * Stays null until a reply with a "list" array arrives, and a later reply without that array
     * keeps the previous list.
     */
    private List<PayProduct> products;
	/**
	 * Filled from the reply's "tips" object and "bg" string; all three tips fields must be
	 * non-empty for the activity header to be shown.
	 */
	private String tipsTitle,tipsDesc,tipsImage,bgUrl;
	private TextView titleView,descView;
	private ImageView activityImage,bgView;
	private LinearLayout modeLayout;
	
	/**
	 * readIntentExtras reads the same extra again in onCreate.
	 */
	@Autowired(name = "lesson_id")
	public String lessonId;
	/**
	 * Passed on to RealPayActivity, and the value "back_dialog" changes which events onResume
	 * records.
	 */
	public String fromPage;

	/**
	 * 点击套餐
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A click always goes to the payment page for the item's product.
			handleItemAction(view, true);
		}
	};

	/**
	 * 套餐焦点事件
	 */
	private View.OnFocusChangeListener itemFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Only package icons carry a PayModeHolder tag; any other view using this listener
			// gets the style 2 highlight and no detail layout.
			PayModeHolder holder = (PayModeHolder) view.getTag();
			if (holder != null) {
				if (hasFocus) {
					handleItemAction(view, false);
				}
				// The item's detail layout is hidden again as soon as its icon loses focus.
				holder.layout.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);

				FocusHighlighter.of(view, 1).onFocusChanged(hasFocus, false);
			} else {
				FocusHighlighter.of(view, 2).onFocusChanged(hasFocus, false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_mode_select);
		
		readIntentExtras();
		// initViews must run before the list arrives, because showPayProducts writes into the
		// views it binds.
		initViews();
		loadPayProducts();

		TalkingDataAnalytics.getInstance().trackEventWithParams("page_create", "PayPackageSelect");
	}

	private void readIntentExtras() {
		final Intent intent = getIntent();
		
		if (intent != null) {
			fromPage = intent.getStringExtra("FROM_PAGE");
			lessonId = intent.getStringExtra("lesson_id");
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//关闭套餐包页面
		EventTracker.getInstance().track("07");
	}
	
	@Override
	public void handleMessage(int what, Object msg) {

	}

	@Override
	public void handleMessage(int what, int arg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before the reload check, so the reply to the request below is accepted while the
		// page stays resumed.
		resumed = true;
		// Only a dropped reply triggers a reload; an ordinary resume does not ask the server
		// again.
		if (reloadProducts) {
			reloadProducts = false;
			loadPayProducts();
		}
		//首页来源进行次数统计，从回退弹窗过来则不进行次数统计
		if(!TextUtils.isEmpty(fromPage)&&fromPage.equals("back_dialog")) {
			//从首页回退弹窗进来的页面
			EventTracker.getInstance().track("PAY_PACKAGE_PAGE");
			TalkingDataAnalytics.getInstance().trackEvent("PAY_PACKAGE_PAGE");
		}else{
			//进入套餐包页面
			EventTracker.getInstance().track("03");
			TalkingDataAnalytics.getInstance().trackEventWithParams("page_start", "\u5957\u9910\u9009\u62e9\u9875");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here on, product replies are dropped and flagged for reload.
		resumed = false;
	}
	
	
	private void loadPayProducts() {
		ServerApi.fetchProductList(this, new JsonCallback() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				Logger.log("getPayProductlist :onFailure " + statusCode);
			}
			@Override
			public void onSuccess(JSONObject result) {
				// A reply is ignored if the page is not in the foreground or the body is null. One
				// that came while the page was away is asked for again when the page comes back.
				if (!resumed || result == null) {
					// Example: a reply while paused sets reloadProducts to true, while a null body
					// on a resumed page sets it to false, so that reply is not retried.
					reloadProducts = !resumed;
					return;
				}

				// optString gives an empty string when "bg" is missing, and showPayProducts then
				// falls back to the bundled background.
				bgUrl = result.optString("bg");
				Logger.log("getPayProductlist :"+result.toString());
				JSONArray list = result.optJSONArray("list");
				if (list != null) {
					// A fresh list replaces the old one, and entries that are not JSON objects are
					// skipped.
					products = new ArrayList<>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.optJSONObject(i);
						if (item != null) {
							PayProduct product = new PayProduct(item);
							products.add(product);
						}
					}
				}
				
				JSONObject tipsObj = result.optJSONObject("tips");
				if (tipsObj != null) {
					tipsImage = tipsObj.optString("img");
					tipsTitle = tipsObj.optString("txt");
					tipsDesc = tipsObj.optString("desc");
				}
				
				// An empty or missing list leaves the items already on screen in place.
				if (products != null && !products.isEmpty()) {
					showPayProducts();
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void showPayProducts() {
		if (modeLayout == null) {
			return;
		}
		//活动标题、描述以及图片
		if(!TextUtils.isEmpty(tipsTitle)&&!TextUtils.isEmpty(tipsDesc)&&!TextUtils.isEmpty(tipsImage)) {
			titleView.setText(tipsTitle);
			descView.setText(tipsDesc);
			Glide.with(this).load(tipsImage).error(R.drawable.icon_red_bag).into(activityImage);
		}
		//用户支付套餐包页面的背景图
		if(!TextUtils.isEmpty(bgUrl)){
			ImageLoader.load(this, bgUrl, R.drawable.pay_list_page_bg, bgView);
		}else{
			ImageLoader.loadResource(this, R.drawable.pay_list_page_bg, bgView);
		}
		// Old items are removed so that a reload does not append a second set.
		modeLayout.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < products.size(); i++) {
			PayProduct product = products.get(i);

			// Inflated without a parent; addView then gives it the container's default
			// LinearLayout.LayoutParams, which the margin cast below depends on.
			View item = inflater.inflate(R.layout.pay_mode_item, null);
			ImageView icon = item.findViewById(R.id.pay_package_select_image);
			ImageSizeHelper.apply(icon, product.imageUrl, product.focusImageUrl, getResources().getDrawable(R.drawable.focus_rectangle2));
			modeLayout.addView(item);

			PayModeHolder holder = new PayModeHolder(item, product);

			icon.setOnClickListener(itemClickListener);
			icon.setOnFocusChangeListener(itemFocusListener);
			icon.setTag(holder);
			
			// Odd positions get scaled side margins of 40, so with three items the middle one
			// (index 1) is spaced from both neighbours.
			if (i%2 != 0) {
				LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) item.getLayoutParams();
				linearParams.setMargins(DensityUtil.scale(40), 0, DensityUtil.scale(40), 0);
			}
			
			// The first item starts with focus and with its detail layout visible.
			if (i==0) {
				icon.requestFocus();
				holder.layout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initViews() {
		bgView = findViewById(R.id.img_screen_bg);
		//描述
		TextView listTitle = findViewById(R.id.tv_list_desc);
		Spanned spanned = Html.fromHtml(getString(R.string.pay_page_list_title));
		listTitle.setText(spanned);
		
		// 模式布局
		modeLayout = findViewById(R.id.pay_model_select_layout);

		// 用户头像
		ImageView userIcon = findViewById(R.id.pay_package_user_icon);
		TextView userName = findViewById(R.id.pay_package_user_name);
		Glide.with(this)
				.load(UserInfo.getAvatarUrl(this))
				.error(R.drawable.avatar_02)
				.bitmapTransform(new CropCircleTransformation(this))
				.into(userIcon);
		String displayName = UserInfo.getUserName(this);
		// Names longer than eight characters are cut to the first eight plus "...", so a
		// 10-character name loses its last two.
		if(displayName.length() > 8){
			displayName = displayName.substring(0,8)+"...";
		}
		userName.setText(displayName);

		titleView = findViewById(R.id.tv_activity_title);
		descView = findViewById(R.id.tv_activity_desc);
		activityImage = findViewById(R.id.img_activity_img);
	}
	
	/**
	 * Ties an inflated item to its product; the detail layout starts hidden, and the tip image and
	 * text are bound only on focus.
	 */
	private final class PayModeHolder {
		PayProduct product;
		LinearLayout layout;
		ImageView bottomTipImage;
		TextView bottomTipText;
		
		PayModeHolder(View view, PayProduct product) {
			this.product = product;
			layout = view.findViewById(R.id.pay_mode_layout);
			layout.setVisibility(View.INVISIBLE);
			
			bottomTipImage = view.findViewById(R.id.img_bottom_tip);
			bottomTipText = view.findViewById(R.id.tv_bottom_tip);
		}
		
		/**
		 * Runs on each focus gain, so the tip image is loaded again every time.
		 */
		void bindProduct() {
			Glide.with(PayPackageActivity.this).load(product.tipImageUrl).into(bottomTipImage);
			bottomTipText.setText(product.tip);
		}
	};
	
	//处理点击和焦点事件
	private void handleItemAction(View view, boolean doClick) {
		// Click and focus share this path: doClick true opens the payment page, and false only
		// binds the tip.
		PayModeHolder holder = (PayModeHolder) view.getTag();
		if (holder == null) {
			return;
		}
		
		PayProduct product = holder.product;
		if (product == null) {
			return;
		}
		
		if (doClick) {
			// PayMode is sent empty; only the price changes between items.
			TalkingDataAnalytics.getInstance().trackEventWithParams("pay_package_type_selected", ApplicationHooks.param("PayMode", ""), 
					ApplicationHooks.param("PayPrice", String.valueOf(product.price)));

			// Types 1, 2 and 4 each record their own event code; any other type records none.
			switch (product.type) {
			case 1:
				EventTracker.getInstance().track("06");
				break;
			case 2:
				EventTracker.getInstance().track("05");
				break;
			case 4:
				EventTracker.getInstance().track("04");
				break;
			}
			
			Intent intent = new Intent(PayPackageActivity.this, RealPayActivity.class);
			intent.putExtra("OBJ_PAY_MODEL", product);
			if(!TextUtils.isEmpty(fromPage)) {
				intent.putExtra("FROM_PAGE", fromPage);
			}
			// This path always passes false for IS_UPDATE_VIP.
			intent.putExtra("IS_UPDATE_VIP", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			// Focus gain only fills the item's tip, and no page is opened.
			holder.bindProduct();
		}
	}
}
