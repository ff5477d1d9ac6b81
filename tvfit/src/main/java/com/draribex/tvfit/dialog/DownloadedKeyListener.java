/*
 * When the back key is released and the dialog has a view, removes the overlay and then logs the
 * back press; other keys are ignored and no callback is notified.
 */
package com.draribex.tvfit.dialog;

import android.view.KeyEvent;

import com.draribex.tvfit.view.KeyUpListener;
import com.umeng.analytics.MobclickAgent;

class DownloadedKeyListener implements KeyUpListener {
   final DownloadedOverlay dialog;

   DownloadedKeyListener(DownloadedOverlay dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onKeyUp(KeyEvent event) {
      // Back key
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.dialog.view != null) {
         this.dialog.dismiss();
         MobclickAgent.onEvent(this.dialog.context, "downloadVideo_downloaded_back");
      }

   }
}
