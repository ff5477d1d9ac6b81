package com.draribex.tvfit.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draribex.tvfit.activity.PunchCardActivity;
import com.umeng.analytics.MobclickAgent;

class PunchCardClickListener implements View.OnClickListener {
   final PunchCardDialog dialog;

   PunchCardClickListener(PunchCardDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Dismisses without calling the close callback, then opens the punch-card screen in the
    * finished player's place and logs the choice
    */
   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      Intent intent = new Intent(this.dialog.context, PunchCardActivity.class);
      this.dialog.context.startActivity(intent);
      ((Activity) this.dialog.context).finish();
      MobclickAgent.onEvent(this.dialog.context, "punchCard_dialog_punchCard");
   }
}
