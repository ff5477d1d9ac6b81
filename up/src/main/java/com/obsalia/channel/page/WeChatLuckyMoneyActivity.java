/*
 * Shows a full-screen background image whose URL is read from stored preferences according to the
 * pay_method extra, and lets the page be closed only with the enter or centre key.
 */
package com.obsalia.channel.page;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.seldetec.app.R;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.async.PreferenceUtil;
import com.seldetec.common.async.ScreenUtils;
import com.seldetec.common.page.BaseActivity;

@Route(path="/user/remind")
public class WeChatLuckyMoneyActivity extends BaseActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_lucky_money);
		ImageView imageView = findViewById(R.id.iv_lucky_bg);
		//获取用户支付套餐背景图
		Intent intent = getIntent();
		// Method 1 reads the Alipay background key and method 2 the WeChat one; any other value
		// leaves packageUrl null and the page finishes.
		int payMethod = intent.getIntExtra("pay_method", 0);
		String packageUrl = null;
		switch (payMethod){
			case 1:
				packageUrl = (String) PreferenceUtil.getPreference(this,"USER_PAY_ALIPAY_PACKAGE_BG","");
				break;
			case 2:
				packageUrl = (String) PreferenceUtil.getPreference(this,"USER_PAY_WECHAT_PACKAGE_BG","");
				break;
		}
		if (TextUtils.isEmpty(packageUrl)){
			// finish does not return from onCreate, so the image load below still runs.
			finish();
		}
		Glide.with(this)
				.load(packageUrl)
				.crossFade()
				.thumbnail(0.6f)
				.error(R.drawable.wc_lm_bg)
				.override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
				.into(ImageLoader.createTarget(imageView));

	}

	@Override
	public void handleMessage(int what, Object msg) {

	}

	@Override
	public void handleMessage(int what, int arg) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//返回键被屏蔽，只能通过确认键关闭
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				finish();
				break;
			// Other keys keep their default handling.
			default:
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
