/*
 * Offers to download a video task in a full-screen overlay view that is added to and removed from
 * the window manager directly, not through the Dialog window. The constructor's flags choose the
 * layout: lowMemory gives a view with only a button, otherwise the view has a title, an icon and a
 * message, and their texts change when unloaded is set. initView attaches the button and key-up
 * handlers. download hands the task to DownloadManager, notifies the callback and removes the
 * overlay, and the showing flag keeps the view from being added or removed twice.
 */
package com.draribex.tvfit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draribex.tvfit.download.DownloadManager;
import com.draribex.tvfit.model.DownloadTask;
import com.draribex.tvfit.view.WukongLayout;
import com.umeng.analytics.MobclickAgent;

public class DownloadDialog extends Dialog {
   /**
    * Selects the alternate title, icon and button text, but only in the layout used when lowMemory
    * is false.
    */
   boolean unloaded = false;
   boolean lowMemory = false;
   Context context;
   private TextView titleView;
   private TextView messageView;
   private Button button;
   private ImageView iconView;
   private boolean showing;
   private WindowManager windowManager;
   private DownloadCallback callback;
   /**
    * The task that is passed to DownloadManager when the user confirms.
    */
   private DownloadTask fit;
   View view;

   public DownloadDialog(Context context, boolean lowMemory, boolean unloaded, DownloadTask fit) {
      super(context);
      this.unloaded = unloaded;
      this.context = context;
      this.lowMemory = lowMemory;
      this.fit = fit;
      this.initView();
   }

   private void initView() {
      // With a null context no view is built, so view stays null and dismiss does nothing.
      if(this.context != null) {
         if(this.lowMemory) {
            this.view = View.inflate(this.context, 2130903075, null);
            this.button = (Button)this.view.findViewById(2131230831);
         } else {
            this.view = View.inflate(this.context, 2130903079, null);
            this.titleView = (TextView)this.view.findViewById(2131230830);
            this.iconView = (ImageView)this.view.findViewById(2131230829);
            this.messageView = (TextView)this.view.findViewById(2131230832);
            this.button = (Button)this.view.findViewById(2131230831);
            if(this.unloaded) {
               this.titleView.setText(this.context.getResources().getString(2131361836));
               this.iconView.setImageDrawable(this.context.getResources().getDrawable(2130837628));
               this.button.setText(this.context.getResources().getString(2131361837));
            }
         }

         // The button takes focus in both layouts, so it is the first view to receive key input.
         this.button.requestFocus();
         this.button.setOnClickListener(new DownloadClickListener(this));
         ((WukongLayout)this.view.findViewById(2131230828)).setOnKeyUpListener(new DownloadKeyListener(this));
      }

   }

   final void download() {
      // The task is queued first, then the callback runs, then the overlay is removed, so the
      // callback runs while the overlay is still on screen.
      DownloadManager.getInstance(this.context).prepareDownload(this.fit);
      if(this.callback != null) {
         this.callback.onAction();
      }

      this.dismiss();
   }

   public void setCallback(DownloadCallback callback) {
      this.callback = callback;
   }

   @Override
   public void dismiss() {
      // Removes only a view that this instance added, so calling dismiss before show or a second
      // time does nothing; if the removal throws, the error is ignored and showing stays true.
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
      this.windowManager = (WindowManager)this.context.getSystemService("window");
      // Full-screen system alert overlay added straight to the window manager
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      params.height = -1;
      params.width = -1;
      params.flags = 131072;
      params.type = 2003;
      params.format = -3;
      params.x = 0;
      params.y = 0;
      // Keeps the same view from being added twice; if addView throws, showing stays false and no
      // event is logged.
      if(!this.showing) {
         try {
            this.windowManager.addView(this.view, params);
            this.showing = true;
            // The low-memory layout logs one event and the default layout logs another; the layout
            // with unloaded set and lowMemory false logs none.
            if(this.lowMemory) {
               MobclickAgent.onEvent(this.context, "downloadVideo_low_memory_show");
            } else if(!this.unloaded) {
               MobclickAgent.onEvent(this.context, "downloadVideo_unload_show");
            }
         } catch (Exception e) {
            this.showing = false;
         }
      }

   }
}
