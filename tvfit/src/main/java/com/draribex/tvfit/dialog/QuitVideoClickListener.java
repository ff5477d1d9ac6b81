/*
 * Routes clicks on the quit dialog's two buttons by view id: one id continues, the other quits,
 * and any other id is ignored.
 */
package com.draribex.tvfit.dialog;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class QuitVideoClickListener implements View.OnClickListener {
   final QuitVideoDialog dialog;

   QuitVideoClickListener(QuitVideoDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      if(view.getId() == 2131230842) {
         this.dialog.dismiss();
         // Each branch dismisses the dialog first, notifies the listener if one is set, and logs
         // its event last.
         if(this.dialog.listener != null) {
            this.dialog.listener.onContinue();
         }

         MobclickAgent.onEvent(this.dialog.context, "quit_video_dialog_continue");
      } else if(view.getId() == 2131230843) {
         this.dialog.dismiss();
         if(this.dialog.listener != null) {
            this.dialog.listener.onQuit();
         }

         MobclickAgent.onEvent(this.dialog.context, "quit_video_dialog_quit");
      }

   }
}
