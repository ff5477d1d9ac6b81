/*
 * Treats a back key press on the continue control the same as choosing continue: it logs the back
 * event, removes the overlay and notifies the listener. It returns true only for the ACTION_DOWN
 * of back, which consumes that event; the key release and every other key return false and pass
 * on.
 */
package com.draribex.tvfit.dialog;

import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class PauseKeyListener implements View.OnKeyListener {
   final PauseOverlay dialog;

   PauseKeyListener(PauseOverlay dialog) {
      this.dialog = dialog;
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      boolean handled;
      // Back key pressed down
      if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
         MobclickAgent.onEvent(this.dialog.context, "pause_dialog_back");
         this.dialog.dismiss();
         if(this.dialog.listener != null) {
            this.dialog.listener.onContinue();
         }

         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
