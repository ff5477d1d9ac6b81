/*
 * Shows download progress in a full-screen overlay added straight to the window manager, using a
 * progress bar and a formatted text label. The owner pushes new values through setProgress while
 * the overlay is shown, and the key-up handler closes it. Its analytics event fires during
 * construction in initView, and the showing flag keeps show and dismiss from adding or removing
 * the view twice.
 */
package com.draribex.tvfit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draribex.tvfit.view.WukongLayout;
import com.umeng.analytics.MobclickAgent;

public class DownloadingDialog extends Dialog {
   Context context;
   View view;
   private android.view.WindowManager windowManager;
   private boolean showing;
   private ProgressBar progressBar;
   private TextView progressText;

   public DownloadingDialog(Context context) {
      super(context);
      this.context = context;
      this.initView();
   }

   private void initView() {
      if(this.context != null) {
         this.view = View.inflate(this.context, 2130903081, null);
         MobclickAgent.onEvent(this.context, "downloadVideo_downloading_show");
         ((WukongLayout)this.view.findViewById(2131230828)).setOnKeyUpListener(new DownloadingKeyListener(this));
         this.progressBar = (ProgressBar)this.view.findViewById(2131230845);
         // With a maximum of 100 the progress works as a percentage: setProgress(42) fills the bar
         // to 42 out of 100.
         this.progressBar.setMax(100);
         this.progressText = (TextView)this.view.findViewById(2131230844);
      }

   }

   public void setProgress(int progress) {
      // Both views are null when the context was null, and the call then does nothing. Otherwise
      // the label formats the same value through a string resource, so the bar and the text always
      // show one number.
      if(this.progressBar != null && this.progressText != null) {
         this.progressBar.setProgress(progress);
         this.progressText.setText(this.context.getString(2131361840, new Object[]{Integer.valueOf(progress)}));
      }

   }

   @Override
   public void dismiss() {
      // Removes the overlay only if this instance added it; any error during removal is swallowed.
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
      // Calls to show while the overlay is already visible are ignored.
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
