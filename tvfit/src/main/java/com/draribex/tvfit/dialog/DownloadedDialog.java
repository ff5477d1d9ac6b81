/*
 * Shows a full-screen overlay, added straight to the window manager, for a video that has already
 * been downloaded. Its analytics event is logged in initView during construction, so it counts
 * created instances even when show is never called. The key-up handler closes the overlay, and the
 * showing flag keeps show and dismiss from adding or removing the view twice.
 */
package com.draribex.tvfit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.draribex.tvfit.view.WukongLayout;
import com.umeng.analytics.MobclickAgent;

public class DownloadedDialog extends Dialog {
   Context context;
   View view;
   private android.view.WindowManager windowManager;
   private boolean showing;

   public DownloadedDialog(Context context) {
      super(context);
      this.context = context;
      this.initView();
   }

   private void initView() {
      // A null context leaves view null, which makes dismiss do nothing.
      if(this.context != null) {
         this.view = View.inflate(this.context, 2130903080, null);
         MobclickAgent.onEvent(this.context, "downloadVideo_downloaded_show");
         ((WukongLayout)this.view.findViewById(2131230828)).setOnKeyUpListener(new DownloadedKeyListener(this));
      }

   }

   @Override
   public void dismiss() {
      if(this.view != null && this.showing) {
         try {
            this.windowManager.removeView(this.view);
            this.showing = false;
         } catch (Exception e) {
            ;
         }
      }

   }

   @Override
   public void show() {
      this.windowManager = (android.view.WindowManager)this.context.getSystemService("window");
      // Full-screen system alert overlay added straight to the window manager
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.height = -1;
      params.width = -1;
      params.flags = 131072;
      params.type = 2003;
      params.format = -3;
      params.x = 0;
      params.y = 0;
      // A failed addView leaves showing false, so a later call to show can try again.
      if(!this.showing) {
         try {
            this.windowManager.addView(this.view, params);
            this.showing = true;
         } catch (Exception e) {
            this.showing = false;
         }
      }

   }
}
