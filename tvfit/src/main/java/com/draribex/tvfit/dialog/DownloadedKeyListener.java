package com.draribex.tvfit.dialog;

import android.view.KeyEvent;

import com.draribex.tvfit.view.KeyUpListener;
import com.umeng.a.b_2;

class DownloadedKeyListener implements KeyUpListener {
   final DownloadedOverlay dialog;

   DownloadedKeyListener(DownloadedOverlay dialog) {
      this.dialog = dialog;
   }

   /**
    * Back removes the overlay; dismiss is a no-op if it was never shown
    */
   @Override
   public void onKeyUp(KeyEvent event) {
      // Back key
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.dialog.view != null) {
         this.dialog.dismiss();
         b_2.a(this.dialog.context, "downloadVideo_downloaded_back");
      }

   }
}
