/*
 * Click handler that removes its error dialog, logs the quit event, and then tells the dialog's
 * listener to quit if one is set.
 */
package com.draribex.tvfit.dialog;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ErrorDialogClickListener implements View.OnClickListener {
   final ErrorDialog dialog;

   ErrorDialogClickListener(ErrorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      MobclickAgent.onEvent(this.dialog.context, "error_dialog_quit");
      if(this.dialog.listener != null) {
         this.dialog.listener.onQuit();
      }

   }
}
