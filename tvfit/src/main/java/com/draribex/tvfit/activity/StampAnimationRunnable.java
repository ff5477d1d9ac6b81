package com.draribex.tvfit.activity;

import android.view.View;

/**
 * Moves the stamp onto the centre of today's cell of the calendar.
 */
class StampAnimationRunnable implements Runnable {
    final PunchCardActivity activity;

    StampAnimationRunnable(PunchCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int index = activity.calendarView.getTodayIndex();
        if (index < 0) {
            return;
        }
        // Both positions are taken in the window, so their difference places today's cell in the
        // stamp's parent, where the stamp's x and y are measured.
        int[] calendar = new int[2];
        int[] parent = new int[2];
        activity.calendarView.getLocationInWindow(calendar);
        ((View) activity.stampImage.getParent()).getLocationInWindow(parent);
        float x = calendar[0] - parent[0] + activity.calendarView.getCellX(index) + activity.calendarView.getCellWidth() / 2;
        float y = calendar[1] - parent[1] + activity.calendarView.getCellY(index) + activity.calendarView.getCellHeight() / 2;
        activity.playStampAnimation(activity.stampImage, x, y);
    }
}
