package com.seldetec.up.page.main;

import android.content.Intent;

import androidx.leanback.app.BrowseFragment;

import com.seldetec.common.lesson.BaseLesson;
import com.seldetec.common.user.UserInfo;

/**
 * Base of the older home's browse fragment: a lesson parked with requestLoginForLesson comes back
 * through onEventAction(code, lesson) when the page opened under that code answers (the host hands
 * its results on to the fragment); the login state seen on the first resume, and each change of it
 * seen on a later one, comes to onLoginStateChanged (0 logged out, 1 logged in; -1 before the first).
 */
public class BaseFragment extends BrowseFragment {
    private int pendingCode = -1;
    private BaseLesson pendingLesson;
    private int loginState = -1;

    public void requestLoginForLesson(int code, BaseLesson lesson) {
        pendingCode = code;
        pendingLesson = lesson;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pendingCode) {
            BaseLesson lesson = pendingLesson;
            pendingCode = -1;
            pendingLesson = null;
            onEventAction(requestCode, lesson);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int state = UserInfo.isLoggedIn(getActivity()) ? 1 : 0;
        if (state != loginState) {
            onLoginStateChanged(loginState, state);
        }
        loginState = state;
    }

    public void onEventAction(int action, Object data) {
    }

    public void onLoginStateChanged(int oldState, int newState) {
    }
}
