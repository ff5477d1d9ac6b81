/*
 * SwitchChecker listener that acts when the switch reports open and the tracker's
 * lotterySwitchOpen flag is false. After a delay it logs a popup-show event for popupType, but
 * only if the tracker is then on a main page. The tracker field must be assigned before onOpen
 * runs.
 */
package com.seldetec.common.async;

import android.util.Log;

import com.seldetec.common.analytics.EventLogger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

class PayPopupSwitchListener implements SwitchChecker.SwitchListener {
    int popupType;
    UserPayInfoTracker tracker;

    @Override
    public void onOpen() {
        Log.i("jdoe", "switch Open ：" + tracker.lotterySwitchOpen);

        if (!tracker.lotterySwitchOpen) {
            // The 1200 ms timer fires once, and observeOn runs the main-page check on the main
            // thread.
            Observable.timer(1200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            Log.i("jdoe", "去弹窗");
                            //如果在主页就反馈弹窗出现的事件
                            if (tracker.isInMainPage()) {
                                EventLogger.logPopupShow(popupType);
                            }
                        }
                    });

            tracker.lotterySwitchOpen = false;
        }
    }

    @Override
    public void onClose() {

    }
}
