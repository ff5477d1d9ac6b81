/*
 * Builds the TV home screen as Leanback rows. onCreate adds the recent-history row at index 0.
 * After the home data loads, loadHomeData appends an optional subject row, one row per
 * classification, and a profile/login row that always comes last. Login changes and pay events
 * (types 4 and 5) rebuild the history row, rebind the other rows and reload the home tips. The tip
 * popup is timed by MainHandler, 1500 ms after the top row gains focus. RowItemClickListener
 * routes each click by item type, and lesson clicks go through openLessonSelected, which chooses
 * play, subscribe or login from playType and the user's state.
 */
package com.seldetec.up.page.main;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.leanback.app.AutoRowsFragment;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.app.RowsFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.WKListRowPresenter;
import androidx.leanback.widget.WkRowHeaderPresenter;
import android.text.TextUtils;
import android.util.Log;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.JsonCallback;
import com.seldetec.common.async.UserPayInfoTracker;
import com.seldetec.common.async.WeakActivityHandler;
import com.seldetec.common.db.DbHelper;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.common.router.LessonRouter;
import com.seldetec.common.core.EventTracker;
import com.seldetec.common.user.UserInfo;
import com.seldetec.common.widget.Bus;
import com.seldetec.common.widget.LoadingView;
import com.seldetec.common.widget.WkCardView;
import com.seldetec.up.R;
import com.seldetec.up.common.CardPresenter;
import com.seldetec.up.common.LoginPresenter;
import com.seldetec.up.common.SubjectPresenter;
import com.seldetec.up.common.TopCardPresenter;
import com.seldetec.up.common.api.ApiRequests;
import com.seldetec.up.common.model.ClassificationData.ClassGroup;
import com.seldetec.up.common.model.HomeData;
import com.seldetec.up.common.model.IntHolder;
import com.seldetec.up.common.model.PopupConfig;
import com.seldetec.up.common.model.Subject;
import com.seldetec.up.common.user.UserPrefs;
import com.seldetec.up.dialog.ActionDialogHelper;
import com.seldetec.up.page.game.GameGuideActivity;
import com.seldetec.up.page.tips.TipsDialog;
import com.seldetec.up.stats.TalkingDataAnalytics;
import com.google.common.eventbus.Subscribe;

import org.json.JSONObject;

public class MainFragment extends BaseFragment implements TopCardPresenter.FocusCallback {
	/**
	 * Created in onActivityCreated; until then onFocusChanged does nothing.
	 */
	private MainHandler handler;

	/**
	 * lastLessonId comes from the latest history record. buildLessonRows fills in lastLessonLocked
	 * and lastLessonType from the matching catalog lesson, and a history click applies them. If no
	 * lesson matches, the type stays 1, which openLessonSelected handles in its default branch.
	 */
	private boolean lastLessonLocked;
	private String lastLessonId;
	private int lastLessonType = 1;

	private ArrayObjectAdapter rowsAdapter;
	private TopCardPresenter historyPresenter;
	private LoginPresenter profilePresenter;
	/**
	 * Null means there is no tip to show. Only loadHomeTips sets or clears it.
	 */
	private PopupConfig homeTips;
	/**
	 * Assigned only on the first load; a reload copies just the classifications into this object.
	 */
	private HomeData homeData;

	/**
	 * Used by the cards in classification rows. It logs an event and passes the focused card's
	 * image to the rows fragment.
	 */
	private WkCardView.OnFocusedListener focusImageListener = new WkCardView.OnFocusedListener() {
		@Override
		public void onFocused(String imageUrl) {
			EventTracker.getInstance().track("0d");
			setFocusImage(imageUrl);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every ListRow gets an AutoRowsFragment from this factory, which is why getRowsFragment()
		// is cast to AutoRowsFragment throughout. Leanback creates the rows fragment with the view,
		// from the first row while headers may still show, so the rows come before the view.
		getMainFragmentRegistry().registerFragment(ListRow.class, new AutoRowsFactory());
		setupRows();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHeadersState(BrowseFragment.HEADERS_DISABLED);
		handler = new MainHandler(this);
		setupItemClickListener();
		profilePresenter = new LoginPresenter();

		// false means a first load: the result builds every row below the history row.
		loadHomeData(false);

		TalkingDataAnalytics.getInstance().trackEventWithParams("page_create", "main");
		((AutoRowsFragment) getRowsFragment()).setOnTopSelectedListener(new AutoRowsFragment.OnTopSelectedListener() {
			@Override
			public void onTopSelected(boolean isTop) {
				onFocusChanged(isTop);
			}
		});
	}

	private void loadHomeData(final boolean isReload) {
		ApiRequests.loadHome(getActivity(), new JsonCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// The callback can arrive after the fragment is detached; a null activity drops
				// the response.
				if (response != null && getActivity() != null) {
					if (!isReload) {
						homeData = new HomeData(response);
						buildLessonRows();
						if (getRowsLoadingView() != null) {
							getRowsLoadingView().hide();
						}// getRowsLoadingView可能为空是因为界面销毁后，接口请求数据返回才触发
					} else {
						// A reload does not rebuild the lesson rows. It refreshes the history row
						// and tips, and notifies the other rows to rebind.
						HomeData newHomeData = new HomeData(response);
						homeData.classifications = newHomeData.classifications;
						refreshHistoryRow();
						loadHomeTips();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable cause) {
				// A failed load still hides the spinner, so the screen is left without lesson rows
				// rather than loading forever.
				if (getRowsLoadingView() != null && getActivity() != null) {
					getRowsLoadingView().hide();
				}
			}
		});
	}

	/**
	 * A "homeTips" object is stored and scheduled through onFocusChanged(true). If it is absent,
	 * the stored tip is cleared and any shown tip is dismissed. A "dialog" object is handled
	 * separately and shown as an action dialog.
	 */
	private void loadHomeTips() {
		ApiRequests.loadPrompt(getActivity(), new JsonCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				if (getActivity() == null) return;
				if (response != null) {
					JSONObject homeTipsObject = response.optJSONObject("homeTips");
					if (homeTipsObject != null) {
						homeTips = new PopupConfig(getActivity(), homeTipsObject);
						onFocusChanged(true);
					} else {
						homeTips = null;
						onFocusChanged(false);
					}
					JSONObject dialogObject = response.optJSONObject("dialog");
					if (dialogObject != null) {
						ActionDialogHelper.showActionDialog(getActivity(), dialogObject);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable cause) {
			}

		});
	}

	/**
	 * Returns null when there is no rows fragment yet or it is not an AutoRowsFragment.
	 */
	private LoadingView getRowsLoadingView() {
		if (getRowsFragment() != null && getRowsFragment() instanceof AutoRowsFragment) {
			return ((AutoRowsFragment) getRowsFragment()).getLoadingView();
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so pay events reach this fragment
		// only while it is resumed.
		Bus.getOttoBus().register(this);
		TalkingDataAnalytics.getInstance().trackEventWithParams("page_start", "主页面");
		// User info is fetched again on every resume, so login state changed on another screen
		// shows up here.
		fetchUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		Bus.getOttoBus().unregister(this);
	}

	@Subscribe
	public void userInfoPayStatus(UserPayInfoTracker.PayEvent event) {
		Log.i(UserPayInfoTracker.TAG, "EventBus : " + event.type);
		// Other event types are only logged.
		if (event.type == 4 || event.type == 5) {
			loadHomeTips();
			refreshHistoryRow();
		}

	}

	@Override
	public void onFocusChanged(boolean hasFocus) {
		if (handler != null) {
			AutoRowsFragment fragment = (AutoRowsFragment) getRowsFragment();
			handler.removeMessages(MSG_SHOW_TIPS);
			if (hasFocus && fragment != null && !fragment.tipIsShown()) {
				handler.sendEmptyMessageDelayed(MSG_SHOW_TIPS, 1500);
			} else if (fragment != null && fragment.tipIsShown()) {
				fragment.dismissTips();
			}
		}
	}

	@Override
	public void onEventAction(int action, Object data) {
		// 772 is the request code openLessonSelected passes when it sends the user to subscribe,
		// and 273 is the one openLesson passes when it sends them to log in. Either reopens the
		// lesson only once the user is logged in and subscribed, and 772 also refreshes the
		// history row and tips.
		if (data instanceof BaseLesson) {
			switch (action) {
				case 772:
					if (UserInfo.isLoggedIn(getActivity()) && UserInfo.isSubscribed(getActivity())) {
						refreshHistoryRow();
						loadHomeTips();
						openLessonSelected((BaseLesson) data, "ACT_RESULT_REQUEST_SUBSCRIBE");
					}
					break;
				case 273:
					if (UserInfo.isLoggedIn(getActivity()) && UserInfo.isSubscribed(getActivity())) {
						openLessonSelected((BaseLesson) data, "REQUEST_IN_DETAILS_FOR_LOGIN");
					}
					break;
			}
		}
	}

	@Override
	public void onLoginStateChanged(int oldState, int newState) {
		refreshHistoryRow();
		loadHomeTips();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases CardPresenter's shared pool when the fragment is destroyed.
		CardPresenter.releasePool();
	}

	private void setupRows() {
		WKListRowPresenter listRowPresenter = new WKListRowPresenter();
		listRowPresenter.setHeaderPresenter(new WkRowHeaderPresenter());
		rowsAdapter = new ArrayObjectAdapter(listRowPresenter);
		// The history row is added first so that it sits at index 0, the position
		// refreshHistoryRow replaces.
		addHistoryRow();
		setAdapter(rowsAdapter);
	}

	private void addHistoryRow() {
		historyPresenter = new TopCardPresenter();
		historyPresenter.setFocusCallback(this);
		ArrayObjectAdapter adapter = new ArrayObjectAdapter(historyPresenter);
		LessonHistoryModel historyModel = DbHelper.getLastHistory(getActivity());
		// Locked state is unknown until the catalog loads, so it starts false; buildLessonRows
		// updates it when it finds this lesson.
		lastLessonId = historyModel.lessonid;
		lastLessonLocked = false;
		adapter.add(historyModel);
		// Row id 999 has no header item, so the top card row shows no title.
		rowsAdapter.add(new ListRow(999, null, adapter));
	}

	private void addProfileRow() {
		// The header reads "profile" or "login" by login state. refreshHistoryRow recomputes it on
		// the last row when that state changes.
		HeaderItem header = UserPrefs.isLoggedIn(getActivity()) ? new HeaderItem(0, getString(R.string.main_profile))
				: new HeaderItem(0, getString(R.string.main_login));
		ArrayObjectAdapter adapter = new ArrayObjectAdapter(profilePresenter);
		// The row holds a single IntHolder with the default avatar; RowItemClickListener opens the
		// user center when it is clicked.
		adapter.add(new IntHolder(R.drawable.avatar_default));
		rowsAdapter.add(new ListRow(header, adapter));
	}

	private void fetchUserInfo() {
		if (getActivity() != null) {
			ApiClient.getUser(getActivity(), String.valueOf(UserInfo.getUserId(getActivity())), new JsonCallback() {
				@Override
				public void onSuccess(JSONObject response) {
					if (getActivity() != null) {
						// A null response or one with a "status" key is treated as no valid user:
						// stored info is cleared. Either way, the profile presenter refreshes
						// afterwards.
						if (response == null || response.has("status")) {
							UserInfo.clearUserInfo(getActivity());
						} else {
							UserInfo.saveUserInfo(getActivity(), response);
							if (historyPresenter != null)
								historyPresenter.setCustomized(UserInfo.isCustomized(getActivity()));
						}
						if (profilePresenter != null)
							profilePresenter.refreshUser(getActivity());
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error) {
				}

			});
		}
	}

	private void refreshHistoryRow() {
		if (rowsAdapter != null) {
			// 0号位置就是History Data
			historyPresenter = new TopCardPresenter();
			historyPresenter.setFocusCallback(this);
			ArrayObjectAdapter adapter = new ArrayObjectAdapter(historyPresenter);
			LessonHistoryModel historyModel = DbHelper.getLastHistory(getActivity());
			adapter.add(historyModel);
			rowsAdapter.replace(0, new ListRow(999, null, adapter));

			// Every other row is told that all its items changed, so their presenters rebind them
			// against the current user state.
			for (int i = 1; i < rowsAdapter.size(); i++) {
				ListRow row = (ListRow) rowsAdapter.get(i);
				ArrayObjectAdapter objectAdapter = (ArrayObjectAdapter) row.getAdapter();
				objectAdapter.notifyArrayItemRangeChanged(0, objectAdapter.size());
				// The last row is the profile row, since buildLessonRows adds it last. Its header
				// is recomputed, and replacing the row with itself notifies the adapter of the
				// header change.
				if (i == rowsAdapter.size() - 1) {
					HeaderItem header = UserPrefs.isLoggedIn(getActivity()) ? new HeaderItem(0, getString(R.string.main_profile))
							: new HeaderItem(0, getString(R.string.main_login));
					row.setHeaderItem(header);
					rowsAdapter.replace(i, row);
				}
			}
		}

	}

	/**
	 * Appends the subject row (if there are subjects), then one row per non-null classification
	 * with the header id set to its index, then the profile row. While adding lessons, the one
	 * whose id equals lastLessonId supplies the locked flag and playType for the history card. For
	 * example, a match with playType 2 and locked true makes a history click take the subscribe
	 * path for a non-subscriber.
	 */
	private void buildLessonRows() {
		buildSubjectRow();
		if (homeData != null) {
			for (int index = 0; index < homeData.classifications.size(); index++) {
				ClassGroup classification = homeData.classifications.get(index);
				if (classification != null) {
					CardPresenter cardPresenter = new CardPresenter();
					cardPresenter.setFocusListener(focusImageListener);
					ArrayObjectAdapter adapter = new ArrayObjectAdapter(cardPresenter);
					for (int lessonIndex = 0; lessonIndex < classification.lessons.size(); lessonIndex++) {
						BaseLesson lesson = classification.lessons.get(lessonIndex);
						if (!TextUtils.isEmpty(lastLessonId) && lesson.id.equals(lastLessonId)) {
							lastLessonLocked = lesson.locked;
							lastLessonType = lesson.playType;
						}
						adapter.add(lesson);
					}
					HeaderItem header = new HeaderItem(index, homeData.classifications.get(index).title);
					rowsAdapter.add(new ListRow(header, adapter));

				}
			}
			//一次性加载部分数据
			if (getRowsFragment() != null && getRowsFragment() instanceof AutoRowsFragment) {
				((AutoRowsFragment) getRowsFragment()).getAutoVerticalGridView().preload();
			}

		}
		// Added outside the homeData check, so the profile row is present and last even without
		// home data.
		addProfileRow();
	}

	private void buildSubjectRow() {
		// Skipped when there are no subjects, so the first classification row then follows the
		// history row directly.
		if (homeData == null || homeData.subjects.size() <= 0) return;
		SubjectPresenter presenter = new SubjectPresenter();
		presenter.setListener(new SubjectPresenter.CardFocusListener() {
			@Override
			public void onCardFocused(String imgUrl) {
				setFocusImage(imgUrl);
			}
		});

		ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
		for (int i = 0; i < homeData.subjects.size(); i++) {
			adapter.add(homeData.subjects.get(i));
		}
		// Built without a header item.
		rowsAdapter.add(new ListRow(adapter));
	}

	private void setFocusImage(String imageUrl) {
		if (getRowsFragment() != null && getRowsFragment() instanceof AutoRowsFragment) {
			((AutoRowsFragment) getRowsFragment()).setFocusImage(imageUrl);
		}
	}

	private void setupItemClickListener() {
		setOnItemViewClickedListener(new RowItemClickListener());
	}

	/**
	 * playType 0 and any unlisted type go to openLesson. Type 2 plays directly for a logged-in
	 * subscriber or during an active trial. Otherwise it opens the subscribe screen with request
	 * code 772 and records the lesson under that code, so onEventAction can open it after
	 * subscribing.
	 */
	private void openLessonSelected(BaseLesson lesson, String fromView) {
		if (getActivity() == null) return;
		switch (lesson.playType) {
			case 0:
				openLesson(lesson);
				break;

			case 2:
				boolean isTrialActive = UserInfo.isTrialActive(getActivity());
				if (UserInfo.isLoggedIn(getActivity()) && UserInfo.isSubscribed(getActivity())) {
					LessonRouter.openLesson(this.getActivity(), lesson.id, "main_page");
				} else {
					if (lesson.playType == 2 && isTrialActive) {
						LessonRouter.openLesson(this.getActivity(), lesson.id, "main_page");
					} else {
						LessonRouter.openSubscribe(getActivity(), fromView, 772);
						requestLoginForLesson(772, lesson);
					}
				}
				break;
			default:
				openLesson(lesson);
				break;
		}
	}

	/**
	 * An unlocked lesson plays at once, and a locked one also plays for a logged-in user. A
	 * guest's lesson is recorded under 273 before the login screen opens, so onEventAction can
	 * resume it afterwards.
	 */
	private void openLesson(BaseLesson lesson) {
		if (!lesson.locked) {
			TalkingDataAnalytics.getInstance().trackEventWithParams("main", "click_lesson");
			TalkingDataAnalytics.getInstance().trackEventWithParams("main_video_lesson_click","no_locked");
			LessonRouter.openLesson(this.getActivity(), lesson.id, "main_page");
		} else if (UserInfo.isLoggedIn(getActivity())) {
			TalkingDataAnalytics.getInstance().trackEventWithParams("main_video_lesson_click","payed");
			//TODO 已经登录但是没有付款的处理
			LessonRouter.openLesson(this.getActivity(), lesson.id, "main_page");
		} else {
			TalkingDataAnalytics.getInstance().trackEventWithParams("main_video_lesson_click","no_login");
			requestLoginForLesson(273, lesson);
			LessonRouter.openLogin(this.getActivity(), "main_page");
		}
	}

	/**
	 * Dispatches clicks by item type: lessons, the profile IntHolder, the history top card and
	 * subjects. Null and other types are ignored.
	 */
	private final class RowItemClickListener implements OnItemViewClickedListener {
		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
								  RowPresenter.ViewHolder rowViewHolder, Row row) {
			handleItemClick(itemViewHolder, item, rowViewHolder, row);
		}

		public void handleItemClick(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
			if (item != null) {
				if (item instanceof BaseLesson) {
					if (((BaseLesson) item).locked)
						EventTracker.getInstance().track("0g");
					else
						EventTracker.getInstance().track("0f");
					TalkingDataAnalytics.getInstance().trackEventWithParams("all_in_one_lesson_click", ((BaseLesson) item).id);
					openLessonSelected((BaseLesson) item, "LESSON_CLICK");
				} else if (item instanceof IntHolder) {
					if (UserPrefs.isLoggedIn(getActivity())){
						TalkingDataAnalytics.getInstance().trackEventWithParams("main", "click_profile");
						TalkingDataAnalytics.getInstance().trackEventWithParams("main_in_personal_center_click","login");
					}else{
						TalkingDataAnalytics.getInstance().trackEventWithParams("main", "click_login");
						TalkingDataAnalytics.getInstance().trackEventWithParams("main_in_personal_center_click","no_login");
					}
					EventTracker.getInstance().track("0e");
					LessonRouter.openUserCenter(getActivity());
				} else if (item instanceof LessonHistoryModel) {
					TalkingDataAnalytics.getInstance().trackEventWithParams("main", "click_letsGo");
					EventTracker.getInstance().track("0b");
					LessonHistoryModel historyModel = (LessonHistoryModel) item;
					TalkingDataAnalytics.getInstance().trackEventWithParams("main_top_lesson_click",historyModel.name);
					// The history record's locked flag is replaced with the catalog's value, and
					// playType is set to lastLessonType before routing. That type is 1 unless the
					// catalog matched this lesson.
					if (historyModel.lessonid.equals(lastLessonId)) {
						historyModel.locked = lastLessonLocked;
					}
					BaseLesson lesson = historyModel.getLesson();
					lesson.playType = lastLessonType;
					openLessonSelected(lesson, "TOP_BTN_CLICK");
					TalkingDataAnalytics.getInstance().trackEventWithParams("all_in_one_lesson_click", lesson.id);
				} else if (item instanceof Subject) {
					Subject subject = (Subject) item;
					TalkingDataAnalytics.getInstance().trackEventWithParams("all_in_one_lesson_click", "zt_" + subject.classId);
					// A web subject opens by URL, and any other subject opens by its class id.
					if (subject.isWebSubject()) {
						LessonRouter.openSubject(subject.url);
						TalkingDataAnalytics.getInstance().trackEvent("subject_taobao_item_click");
					} else {
						LessonRouter.openSubject(subject.classId);
						TalkingDataAnalytics.getInstance().trackEvent("subject_normal_item_click");
					}
				}

			}
		}
	}

	/**
	 * Acts only while the tip is shown and home tips exist. jumpType "4" opens GameGuideActivity,
	 * and any other value opens a TipsDialog built from the tip config.
	 */
	public void showTipDialog() {
		AutoRowsFragment fragment = (AutoRowsFragment) getRowsFragment();
		if (fragment == null || !fragment.tipIsShown() || homeTips == null) return;
		if ("4".equals(homeTips.jumpType)) {
			EventTracker.getInstance().track("0j");
			startActivity(new Intent(getActivity(), GameGuideActivity.class));
		} else {
			EventTracker.getInstance().track("0i");
			TipsDialog.newInstance(homeTips.dialogBg, homeTips.jumpType, homeTips.jumpParams, 0)
					.show(getFragmentManager(), "tips_dialog");
		}
	}

	/**
	 * Ignores the row object and returns a new AutoRowsFragment for every row type registered with
	 * it.
	 */
	private class AutoRowsFactory extends BrowseFragment.FragmentFactory {
		@Override
		public Fragment createFragment(Object rowObj) {
			return createAutoRows(rowObj);
		}

		public RowsFragment createAutoRows(Object rowObj) {
			return new AutoRowsFragment();
		}
	}

	/**
	 * The "what" value of the delayed message that shows the tip popup.
	 */
	private static final int MSG_SHOW_TIPS = 18;

	/**
	 * Holds the fragment through WeakActivityHandler's weak reference; messages that arrive after
	 * the fragment is collected are dropped.
	 */
	private static class MainHandler extends WeakActivityHandler<MainFragment> {

		public MainHandler(MainFragment reference) {
			super(reference);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainFragment reference = weakReference.get();
			if (reference == null) return;
			switch (msg.what) {
				case MSG_SHOW_TIPS:
					AutoRowsFragment autoRowsFragment = (AutoRowsFragment) reference.getRowsFragment();
					if (autoRowsFragment != null) {
						// homeTips can be null here if a reload cleared it after the message was
						// queued.
						autoRowsFragment.showTips(reference.homeTips);
					}
					break;
			}
		}
	}
}
