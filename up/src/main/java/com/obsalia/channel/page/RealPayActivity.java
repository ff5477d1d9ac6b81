/*
 * Shows a payment QR code for one PayProduct passed in the "OBJ_PAY_MODEL" extra, and lets the
 * user switch between two payment types. onCreate reads the extras, fills the views, applies the
 * default type and requests a code. Each switch, by focus or by the left and right keys, updates
 * the labels through refreshPayMode and sends a new request through requestPayQrcode. Each request
 * wraps the shared payCallback, so only a reply for the type still chosen shows a code, saves the
 * order id or reports a failure. Back records an interrupt event unless the user is marked as
 * paid, then finishes.
 */
package com.obsalia.channel.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.obsalia.channel.api.ServerApi;
import com.obsalia.channel.log.Logger;
import com.obsalia.channel.model.PayProduct;
import com.obsalia.channel.qrcode.QrCodeLoader;
import com.seldetec.app.R;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.up.stats.TalkingDataAnalytics;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

@Route(path="/user/real_pay")
public class RealPayActivity extends BaseActivity implements View.OnFocusChangeListener{
	//是否为升级会员
	private boolean updateVip;
	//为"back_dialog"表明 正从首页回退弹窗进入
	private static String fromPage;
	// 产品包
	private PayProduct product;
	//支付方式：微信，支付宝
	private int payType;
	/**
	 * Copied from the product in onCreate and shown as text by initViews.
	 */
	private double price;
	//微信支付
	private View wechatView;
	//支付宝支付
	private View alipayView;
	// 二维码底部样式  文字
	private TextView bottomText;
	// 二维码底部样式 图标
	private ImageView bottomIcon,bgView;
	//产品名
	private String productName;
	// 支付电子码图片
	private ImageView qrCodeView;
	//产品id
	private String productId;
	private static long lastBackPressTime = 0;
	
	/**
	 * No FROM_PAGE extra is set here, and NEW_TASK is added only for a non-Activity context, which
	 * Android requires to start an activity from outside one.
	 */
	public static void start(Context context, boolean isUpdateVip, Parcelable product) {
		final Intent intent = new Intent(context, RealPayActivity.class);
		intent.putExtra("OBJ_PAY_MODEL", product);
		intent.putExtra("IS_UPDATE_VIP", isUpdateVip);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_pay);
		bgView = findViewById(R.id.img_screen_bg);
		// Recorded before the intent checks, so it is counted even when the page finishes at once.
		EventTracker.getInstance().track("08");
		final Intent intent = getIntent();
		if(intent == null) {
			// finish does not end onCreate, so the else branch keeps the rest from running without
			// an intent.
			finish();
		}else {
			updateVip = intent.getBooleanExtra("IS_UPDATE_VIP", false);
			product = (PayProduct) intent.getParcelableExtra("OBJ_PAY_MODEL");
			// Every later step reads product, so the page ends when none was passed.
			if (product == null) {
				finish();
			}else {
				fromPage = intent.getStringExtra("FROM_PAGE");
				if(!TextUtils.isEmpty(fromPage)&&fromPage.equals("back_dialog")) {
					//从回退弹窗进入时统计此事件
					EventTracker.getInstance().track("FROM_BACK_DIALOG");
					TalkingDataAnalytics.getInstance().trackEvent("FROM_BACK_DIALOG");
				}else{
					TalkingDataAnalytics.getInstance().trackEventWithParams("page_create", "\u4e8c\u7ef4\u7801\u652f\u4ed8\u9875\u9762");
				}
				
				price = product.price;
				//默认显示微信
				payType = PAY_TYPE_WCHAT;
				productName = product.name;
				productId = product.id;
				
				// Must run before refreshPayMode and the request: refreshPayMode checks its views
				// for null, but payCallback uses qrCodeView directly.
				initViews();
				//更新支付方式
				refreshPayMode();
				//获取支付二维码
				requestPayQrcode();
				
				//显示顶部标签
				if (!TextUtils.isEmpty(product.tip)) {
					findViewById(R.id.tips_root).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tips)).setText(product.tip);
				}
			}
		}
	}

	/**
	 * Updates only visibility, the icon and the text, and the caller must request the new code;
	 * any payType other than the two constants changes nothing.
	 */
	private void refreshPayMode() {
		switch (payType) {
		case PAY_TYPE_WCHAT:
			// 切换支付
			if (alipayView != null) {
				alipayView.setVisibility(View.INVISIBLE);
			}
			if (wechatView != null) {
				wechatView.setVisibility(View.VISIBLE);
			}
			
			// 更新二维码底部图标和文字
			if (bottomIcon != null) {
				bottomIcon.setImageResource(R.drawable.wechat_logo_icn);
			}
			if (bottomText != null) {
				bottomText.setText(R.string.bottom_wechat_txt);
			}
			break;
		case PAY_TYPE_ALIPAY:
			// 切换支付
			if (alipayView != null) {
				alipayView.setVisibility(View.VISIBLE);
			}
			if (wechatView != null) {
				wechatView.setVisibility(View.INVISIBLE);
			}
			// 更新二维码底部图标和文字
			if (bottomIcon != null) {
				bottomIcon.setImageResource(R.drawable.alipay_logo_icn);
			}
			if (bottomText != null) {
				bottomText.setText(R.string.bottom_alipay_txt);
			}
			break;
		}
	}

	/**
	 * Both payment requests share this callback; requestPayQrcode hands it only the replies for the
	 * payType still chosen.
	 */
	private JsonCallback payCallback = new JsonCallback() {
		@Override
		public void onFailure(int statusCode, Throwable error) {
			Toast.makeText(RealPayActivity.this, R.string.request_pay_qrcode_error, Toast.LENGTH_SHORT).show();
			// Replaces any earlier code, so a code from a previous request does not stay on screen
			// after a failure.
			qrCodeView.setImageResource(R.drawable.no_qrcode);
			TalkingDataAnalytics.getInstance().trackEventWithParams("pat_qrcode_request_failure", 
					payType == PAY_TYPE_WCHAT ? "WeChatPay" : "AliPay");
			//二维码获取失败统计
			if (product.upgrade) {
				TalkingDataAnalytics.getInstance().trackEvent("UPGRADE_PAY_ERCODE_SHOW_FAILED");
			}
		}

		@Override
		public void onSuccess(JSONObject result) {
			// optString gives empty strings for missing keys; the order id is saved even when
			// empty, and an empty url leaves the old image in place.
			String url = result.optString("code_url");
			String orderid = result.optString("orderid");
			UserInfo.saveOrderId(RealPayActivity.this, orderid);
			Logger.log("getAlipayRealPayUri \uff1a"+result.toString());
			if (!TextUtils.isEmpty(url)) {
				if (payType == PAY_TYPE_WCHAT) {
					QrCodeLoader.show(RealPayActivity.this, qrCodeView, url, R.drawable.wechat_logo_icn);
				} else if (payType == PAY_TYPE_ALIPAY) {
					QrCodeLoader.show(RealPayActivity.this, qrCodeView, url, R.drawable.alipay_logo_icn);
				}
			}

			//二维码获取成功统计
			if (product.upgrade) {
				TalkingDataAnalytics.getInstance().trackEvent("UPGRADE_PAY_ERCODE_SHOW");
			}
		}
	};

	private void requestPayQrcode() {
		// A reply that comes after the user switched to the other type is dropped, so no code shows
		// under the other label.
		final int requestedType = payType;
		JsonCallback callback = new JsonCallback() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				// Example: a request goes out for type 1, then the user presses right so payType
				// becomes 2; the type 1 reply finds 1 != 2 and is dropped, while the type 2 reply
				// is passed on.
				if (requestedType == payType) {
					payCallback.onFailure(statusCode, error);
				}
			}

			@Override
			public void onSuccess(JSONObject result) {
				if (requestedType == payType) {
					payCallback.onSuccess(result);
				}
			}
		};
		//目前只处理微信和支付宝
		if (payType == PAY_TYPE_WCHAT) {
			Logger.log("requestPayQR wechat pay");
			// Each switch sends a new request; earlier ones are not cancelled, only filtered when
			// they arrive.
			ServerApi.wxPay(this, productId, updateVip, callback);
		} else if (payType == PAY_TYPE_ALIPAY) {
			Logger.log("requestPayQR alipay pay");
			ServerApi.aliPay(this, productId, updateVip, callback);
		}
	}

	private void initViews() {
		// 微信
		wechatView = findViewById(R.id.view_curr_wechat);
		// 支付宝
		alipayView = findViewById(R.id.view_curr_alipay);
		//底部图标
		bottomIcon = findViewById(R.id.real_pay_bottom_icon);
		// 底部文字提示
		bottomText = findViewById(R.id.real_pay_botton_text);
		qrCodeView = findViewById(R.id.real_pay_qrcode);
		ImageView userIcon = findViewById(R.id.real_pay_user_icon);
		TextView  userName = findViewById(R.id.real_pay_user_name);
		// Uses the product's own background when it has one, and otherwise the bundled page
		// background.
		if (TextUtils.isEmpty(product.backgroundUrl)) {
			ImageLoader.loadResource(this, R.drawable.pay_list_page_bg, bgView);
		}else {
			ImageLoader.load(this, product.backgroundUrl, R.drawable.pay_list_page_bg, bgView);
		}
		Glide.with(this)
		.load(UserInfo.getAvatarUrl(this))
		.error(R.drawable.avatar_02)
		.bitmapTransform(new CropCircleTransformation(this))
		.into(userIcon);

		String displayName = UserInfo.getUserName(this);
		// Names longer than eight characters are cut to the first eight plus "...".
		if(displayName.length() > 8){
			displayName = displayName.substring(0,8)+"...";
		}
		userName.setText(displayName);
		
		TextView title = findViewById(R.id.real_pay_mode_title);
		TextView priceName = findViewById(R.id.real_pay_mode_title2);
		// productName fills the title string's format argument, and the result is parsed as HTML.
		Spanned spanned = Html.fromHtml(getString(R.string.real_pay_title, productName));
		title.setText(spanned);
		// Shown as a plain double, for example "30.0" for a price of 30.
		priceName.setText(String.valueOf(price));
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
		//进入二维码支付页面
		TalkingDataAnalytics.getInstance().trackEventWithParams("page_start", "\u4e8c\u7ef4\u7801\u652f\u4ed8\u9875\u9762");
	}

	private static final int PAY_TYPE_WCHAT = 1;

	private static final int PAY_TYPE_ALIPAY = 2;

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Runs on both gain and loss: leaving WeChat first requests WeChat again, then Alipay
		// gaining focus sets payType to 2, so only the Alipay reply passes the filter.
		int id = view.getId();
		if (id == R.id.ll_wechat) {
			if (hasFocus) {
				payType = PAY_TYPE_WCHAT;
			}
		} else if (id == R.id.ll_alipay) {
			if (hasFocus) {
				payType = PAY_TYPE_ALIPAY;
			}
		}
		refreshPayMode();
		requestPayQrcode();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Both directions toggle between the two types and consume the key.
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (payType == PAY_TYPE_WCHAT) {
				payType = PAY_TYPE_ALIPAY;
			} else if (payType == PAY_TYPE_ALIPAY) {
				payType = PAY_TYPE_WCHAT;
			}
			refreshPayMode();
			requestPayQrcode();
			return true;
		case KeyEvent.KEYCODE_BACK:
			// Back runs onBackPressed directly on key down.
			onBackPressed();
			return false;
		}

		return false;
	}
	
	@Override
	public void onBackPressed() {
		Log.v("PAYDEBUG","onBackPressed...");
		//支付成功退出二维码支付页面不做统计
		if(!UserInfo.isPaid(this)) {
			//二维码支付中中断支付事件
			TalkingDataAnalytics.getInstance().trackEvent("interrupt_pay_action");
			//从二维码支付中退出中断支付 事件
			EventTracker.getInstance().track("09");
		}
		finish();
	}

}
