/*
 * On a click, logs the continue event before dismissing the dialog, then asks the dialog's
 * listener, if one is set, to continue playback.
 */
package com.draribex.tvfit.dialog;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class PauseContinueListener implements View.OnClickListener {
   final PauseOverlay dialog;

   PauseContinueListener(PauseOverlay dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      MobclickAgent.onEvent(this.dialog.context, "pause_dialog_continue_play");
      this.dialog.dismiss();
      if(this.dialog.listener != null) {
         this.dialog.listener.onContinue();
      }

   }
}
