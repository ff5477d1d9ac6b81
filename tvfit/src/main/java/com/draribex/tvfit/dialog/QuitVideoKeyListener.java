/*
 * When the back key is released, logs the back event every time but removes the overlay only when
 * the dialog has a view; neither continue nor quit is sent to any listener.
 */
package com.draribex.tvfit.dialog;

import android.view.KeyEvent;

import com.draribex.tvfit.view.KeyUpListener;
import com.umeng.analytics.MobclickAgent;

class QuitVideoKeyListener implements KeyUpListener {
   final QuitVideoDialog dialog;

   QuitVideoKeyListener(QuitVideoDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onKeyUp(KeyEvent event) {
      // Back key
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         MobclickAgent.onEvent(this.dialog.context, "quit_video_dialog_back");
         if(this.dialog.view != null) {
            this.dialog.dismiss();
         }
      }

   }
}
