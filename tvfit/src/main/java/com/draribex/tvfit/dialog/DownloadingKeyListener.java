/*
 * When the back key is released and the dialog has a view, removes the overlay and logs the back
 * press; nothing else about the download is changed here and no callback is made.
 */
package com.draribex.tvfit.dialog;

import android.view.KeyEvent;

import com.draribex.tvfit.view.KeyUpListener;
import com.umeng.analytics.MobclickAgent;

class DownloadingKeyListener implements KeyUpListener {
   final DownloadingOverlay dialog;

   DownloadingKeyListener(DownloadingOverlay dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onKeyUp(KeyEvent event) {
      // Back key
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.dialog.view != null) {
         this.dialog.dismiss();
         MobclickAgent.onEvent(this.dialog.context, "downloadVideo_downloading_back");
      }

   }
}
