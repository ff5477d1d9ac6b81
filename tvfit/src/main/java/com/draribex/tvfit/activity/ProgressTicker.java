/*
 * A Runnable that recomputes the calorie total from the activity's play time, writes it into the
 * title text and reposts activity.progressUpdater every 74 ms while the activity's handler is
 * non-null.
 */
package com.draribex.tvfit.activity;

import com.draribex.tvfit.download.TimeConverter;

import java.text.DecimalFormat;

class ProgressTicker implements Runnable {
    final PlayerActivity activity;

    ProgressTicker(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void run() {
        long playTime = activity.getPlayTime();
        // For example, if convert returns 0.5 and calorie is 2, total is 0.5 × 2 × 60 = 60.
        double total = TimeConverter.convert(playTime) * activity.calorie * 60;
        // The shown calorie count never goes down
        if (playTime > 0 && total > activity.calorieTotal) {
            activity.calorieTotal = total;
        } else {
            total = activity.calorieTotal;
        }
        // The pattern gives at least three integer digits and one decimal, so 60 shows as 060.0
        // and 1234.56 shows as 1234.6.
        DecimalFormat decimalFormat = new DecimalFormat("##000.0");
        activity.titleText.setText(decimalFormat.format(total));
        activity.calorieTotal = total;
        // Once handler is null no further post is made, and the loop stops after this run.
        if (activity.handler != null) {
            activity.handler.postDelayed(activity.progressUpdater, 74L);
        }
    }
}
