/*
 * Shows a game guide screen with a rotating line of lucky-user texts fetched from the server, and
 * turns a tap on that line into a login or payment step. onCreate sets up the text switcher,
 * starts the request and loads the background, and the request's callback fills the switcher. A
 * tap registers a pending result code before opening the login or payment page. onResult uses that
 * code to carry on: after login it repeats the tap logic, and after payment it reports success
 * only when the pay level went up.
 */
package com.seldetec.up.page.game;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.ImageLoader;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.page.BaseActivity;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.widget.AutoTextSwitcher;
import com.seldetec.up.R;
import com.seldetec.up.common.api.ApiRequests;
import com.seldetec.up.stats.TalkingDataAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/app/gameguide")
public class GameGuideActivity extends BaseActivity {
    private List<String> mLuckyUsers;
	private AutoTextSwitcher mLuckyUserSwitcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_guide);

		// Must run before loadLuckyUsers so mLuckyUserSwitcher is set by the time the callback calls
		// setTexts.
		setupSwitcher();

        loadLuckyUsers();

        // draw window's background
        ImageLoader.loadDrawable(this, R.drawable.game_guide_bg,
            findViewById(R.id.layout_root));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, so coming back from the login or payment page counts as another
        // page start.
        TalkingDataAnalytics.getInstance().trackEvent("page_start", "游戏引导页");
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadLuckyUsers() {
        ApiRequests.loadScreenSettings(this, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The callback can arrive after the page has gone. The isAlive() check keeps it
                // from touching views then.
                if (isAlive() && (data != null)) {
                    JSONArray users = data.optJSONArray("lucky_user");
                    if (users != null) {
                        // Each successful response builds a new list that replaces the earlier
                        // one. Blank entries are skipped, so an array holding only empty strings
                        // leaves the switcher's current texts in place.
                        mLuckyUsers = new ArrayList<>();

                        for (int i = 0; i < users.length(); i++) {
                            String userInfo = users.optString(i);
                            if (!TextUtils.isEmpty(userInfo))
                                mLuckyUsers.add(userInfo);
                        }

                        if (!mLuckyUsers.isEmpty()) mLuckyUserSwitcher.setTexts(mLuckyUsers);
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {}
        });
    }

    private void setupSwitcher() {
    	mLuckyUserSwitcher = findViewById(R.id.game_guide_textswitcher);
    	
    	// The switcher asks this factory for the views it alternates between. Each view gets white
    	// 14dp text on a single line, cut with an ellipsis at the end.
    	ViewSwitcher.ViewFactory factory = new ViewSwitcher.ViewFactory() {
    		@Override
    		public View makeView() {
    			TextView textView = null;
    			Context context = GameGuideActivity.this;
    			
    			if (context != null) {
    				// Create a new TextView
    				textView = new TextView(context);
    		          
    				// configure
    				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    				textView.setTextColor(context.getResources().getColor(android.R.color.white));
    				textView.setSingleLine(true);
    				textView.setEllipsize(TextUtils.TruncateAt.END);
    			}
    			return textView;
    		}
    	};
    	  	
    	mLuckyUserSwitcher.setFactory(factory);
    	// New text slides in from the top while the old text slides out toward the bottom.
    	mLuckyUserSwitcher.setInAnimation(this, R.anim.game_tips_slide_in_from_top);
    	mLuckyUserSwitcher.setOutAnimation(this, R.anim.game_tips_slide_out_from_bottom);
    	
    	mLuckyUserSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            Log.i("switcher", "mTestSwitcher is clicked");
            onSwitcherClicked();
			}
		});
    	mLuckyUserSwitcher.requestFocus();
    }

    private void onSwitcherClicked() {
        String payValue;

        // 273: waiting for login, 274: waiting for payment
        if (!UserInfo.isLoggedIn(this)) {
            // The code is registered before leaving the page, so onResult can tell which flow has
            // returned.
            waitForResult(273, null);
            LessonRouter.openLogin(this, "game_guide");
            payValue = "login";
        } else {
            // The pay level at the moment of the tap is stored with code 274, so onResult can
            // compare it with the level after payment.
            waitForResult(274, Integer.valueOf(UserInfo.getPayLevel(this)));
            LessonRouter.onPay(this, "game_guide");
            payValue = "pay";
        }

        TalkingDataAnalytics.getInstance().trackEvent(
            "game_guide_start_click", payValue);
    }

    @Override
    public void onIntResult(int code, int data) {}

    @Override
    public void onResult(int code, Object data) {
        // After login the tap logic runs again, so a newly logged-in user goes straight on to
        // payment. If the user is still not logged in, nothing happens.
        if (code == 273) {
            if (UserInfo.isLoggedIn(this))
                onSwitcherClicked();
        } else if (code == 274) {
            // Reports only when the user is logged in and paid and the level rose. For example, a
            // stored level of 0 and a current level of 1 reports, while equal levels do not, so
            // returning with no change sends nothing.
            int prevPay = (Integer)data;
            int currentPay = UserInfo.getPayLevel(this);
            if (UserInfo.isLoggedIn(this) && UserInfo.isPaid(this) && prevPay < currentPay)
                reportPayCheck();
        }
    }

    private void reportPayCheck() {
        LessonRouter.onPaySuccess(this, "game_guide");
    }
}
