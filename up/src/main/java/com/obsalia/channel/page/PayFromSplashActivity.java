/*
 * Shows the packages offered for purchase along with the user's avatar and name. onCreate reads
 * the extras, binds views and requests the product list. When the page is resumed, the success
 * callback stores the background URL, products and tip text in fields and calls renderPackages.
 * renderPackages inflates one item per product and stores a PackageViewHolder in each image's tag.
 * The focus and click listeners read that holder: focus shows the item's tip area and fills it,
 * and click sends analytics chosen by product type.
 */
package com.obsalia.channel.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.ApplicationHooks;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.async.ImageSizeHelper;
import com.seldetec.common.analytics.EventLogger;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.widget.FocusHighlighter;
import com.seldetec.res.R;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.lanbezo.lc.DensityUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付套餐选择页
 */
@Route(path = "/user/splash_buy")
public class PayFromSplashActivity extends BaseActivity {

    /**
     * Filled by ARouter injection and again by parseIntent, both from the same extras.
     */
    @Autowired(name = "lesson_id")
    public String lessonId;

    @Autowired(name = "from_page")
    public String fromPage;

    private ImageView bgView;
    private LinearLayout packageLayout;
    /**
     * True between onResume and onPause. A product response that arrives while it is false is
     * discarded, and loadProducts runs only from onCreate, so that list is then never shown.
     */
    private boolean resumed;
    private List<PayProduct> products;
    private String bgUrl;
    private String tipTitle;
    private String tipDesc;
    private String tipImage;
    private TextView titleView;
    private TextView descView;
    private ImageView activityImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mode_select);
        parseIntent();
        bindViews();
        loadProducts();
        TalkingDataAnalytics.getInstance().trackEventWithParams("page_create", "PayPackageSelect");
    }

    /**
     * Overwrites the injected values with the same extras; a null intent leaves the fields as they
     * are.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getStringExtra("from_page");
            lessonId = intent.getStringExtra("lesson_id");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a page opened with from_page equal to "splash" logs the splash-back event; code
        // "07" is tracked on every back press.
        if (!TextUtils.isEmpty(fromPage) && "splash".equals(fromPage)) {
            EventLogger.logSplashBack(PayFromSplashActivity.this);
        }
        EventTracker.getInstance().track("07");
    }

    @Override
    public void onEvent(int reason, Object data) {

    }

    @Override
    public void onEvent(int actionId, int errorCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        EventTracker.getInstance().track("03");
        TalkingDataAnalytics.getInstance().trackEventWithParams("page_start", "套餐选择页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void loadProducts() {
        ServerApi.fetchProductList(this, new JsonCallback() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                Logger.log("getPayProductlist :onFailure " + statusCode);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (!resumed || response == null) {
                    return;
                }
                // An empty string here makes renderPackages fall back to the bundled background
                // drawable.
                bgUrl = response.optString("bg");
                Logger.log("getPayProductlist :" + response.toString());
                JSONArray items = response.optJSONArray("list");
                // products is replaced only when "list" is present; otherwise it keeps its earlier
                // value, which is null on the first response.
                if (items != null) {
                    products = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        if (item != null) {
                            PayProduct product = new PayProduct(item);
                            products.add(product);
                        }
                    }
                }
                JSONObject tips = response.optJSONObject("tips");
                // The tip fields change only when "tips" is present; missing keys become empty
                // strings.
                if (tips != null) {
                    tipImage = tips.optString("img");
                    tipTitle = tips.optString("txt");
                    tipDesc = tips.optString("desc");
                }
                // Nothing is rendered when there are no products, so the page keeps its initial
                // layout.
                if (products != null && !products.isEmpty()) {
                    renderPackages();
                }
            }
        });
    }

    private void renderPackages() {
        if (packageLayout != null) {
            // The tip block is filled only when title, description and image URL are all
            // non-empty.
            if (!TextUtils.isEmpty(tipTitle) && !TextUtils.isEmpty(tipDesc) && !TextUtils.isEmpty(tipImage)) {
                titleView.setText(tipTitle);
                descView.setText(tipDesc);
                Glide.with(this).load(tipImage).error(R.drawable.icon_red_bag).into(activityImage);
            }
            if (! TextUtils.isEmpty(bgUrl))
                ImageLoader.load(this, bgUrl, R.drawable.pay_list_page_bg, bgView);
            else
                ImageLoader.loadResource(this, R.drawable.pay_list_page_bg, bgView);
            // Clearing first stops a second render from duplicating the items.
            packageLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < products.size(); i++) {
                PayProduct product = products.get(i);
                // Inflating without a parent leaves the item without layout params until addView
                // gives it LinearLayout params, so the margin cast below works only after addView.
                View itemView = inflater.inflate(R.layout.pay_mode_item, null);
                ImageView img = itemView.findViewById(R.id.pay_package_select_image);
                ImageSizeHelper.apply(img, product.imageWidth, product.imageHeight, getResources().getDrawable(R.drawable.focus_rectangle2));
                packageLayout.addView(itemView);
                PackageViewHolder viewHolder = new PackageViewHolder(itemView, product);
                img.setOnClickListener(clickListener);
                img.setOnFocusChangeListener(focusListener);
                img.setTag(viewHolder);
                // Odd-index items get a scaled 40 margin on each side; with three products only
                // the middle one (i = 1) is spaced from both neighbours.
                if (i % 2 != 0) {
                    ((LinearLayout.LayoutParams) itemView.getLayoutParams()).setMargins(DensityUtil.scale(40), 0, DensityUtil.scale(40), 0);
                }
                // Both listeners are attached before this, so taking focus runs focusListener,
                // which fills the first item's tip just as a user's focus would.
                if (i == 0) {
                    img.requestFocus();
                    viewHolder.container.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindViews() {
        bgView = findViewById(R.id.img_screen_bg);
        TextView listTitle = findViewById(R.id.tv_list_desc);
        listTitle.setText(Html.fromHtml(getString(R.string.pay_page_list_title)));
        packageLayout = findViewById(R.id.pay_model_select_layout);
        ImageView userImage = findViewById(R.id.pay_package_user_icon);
        TextView userName = findViewById(R.id.pay_package_user_name);
        Glide.with(this).load(UserInfo.getAvatarUrl(this)).error(R.drawable.avatar_02)
                .bitmapTransform(new CropCircleTransformation(this)).into(userImage);
        String nickName = UserInfo.getUserName(this);
        // Names longer than 8 characters are cut to 8 plus "..."; a 10-character name shows its
        // first 8 characters and the dots.
        userName.setText(nickName.length() > 8 ? nickName.substring(0, 8) + "..." : nickName);
        titleView = findViewById(R.id.tv_activity_title);
        descView = findViewById(R.id.tv_activity_desc);
        activityImage = findViewById(R.id.img_activity_img);
    }

    /**
     * A click only sends analytics through selectPackage; it does not open a payment here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectPackage(v, true);
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Package images carry a PackageViewHolder tag; any other view that uses this listener
            // gets the other highlighter variant.
            PackageViewHolder holder = (PackageViewHolder) v.getTag();
            if (holder != null) {
                if (hasFocus) {
                    selectPackage(v, false);
                }
                // Only the focused item shows its tip area; INVISIBLE keeps the space reserved, so
                // the row does not shift as focus moves.
                holder.container.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                FocusHighlighter.of(v, 1).onFocusChanged(hasFocus, false);
            } else {
                FocusHighlighter.of(v, 2).onFocusChanged(hasFocus, false);
            }
        }
    };

    /**
     * clicked = true sends the selection analytics, and clicked = false fills the item's tip icon
     * and text.
     */
    private void selectPackage(View v, boolean clicked) {
        PackageViewHolder holder = (PackageViewHolder) v.getTag();
        if (holder != null) {
            final PayProduct product = holder.product;
            if (product != null) {
                if (clicked) {
                    TalkingDataAnalytics.getInstance().trackEventWithParams("pay_package_type_selected", ApplicationHooks.param("PayMode", "")
                            ,ApplicationHooks.param("PayPrice", String.valueOf(product.price)));
                    // Types other than 1, 2 and 4 send no tracker code, but they are still logged
                    // by logPackageSelect below.
                    switch (product.type){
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
                    EventLogger.logPackageSelect(false, product);
                } else {
                    holder.bindTip();
                }
            }
        }
    }

    /**
     * An inner class so that bindTip can pass the activity to Glide.
     */
    private final class PackageViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView tipText;
        PayProduct product;

        PackageViewHolder(View itemView, PayProduct product) {
            this.product = product;
            container = itemView.findViewById(R.id.pay_mode_layout);
            // Starts hidden; the focus listener shows it when the item gains focus.
            container.setVisibility(View.INVISIBLE);
            icon = itemView.findViewById(R.id.img_bottom_tip);
            tipText = itemView.findViewById(R.id.tv_bottom_tip);
        }

        /**
         * Runs on every focus gain, so the icon is loaded again each time the item is focused.
         */
        void bindTip() {
            Glide.with(PayFromSplashActivity.this).load(product.iconUrl).into(icon);
            tipText.setText(product.tipText);
        }
    }
}
