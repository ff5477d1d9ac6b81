/*
 * Pause screen shown as a full-screen animated overlay, added straight to the window manager, with
 * a continue control that has focus. The listeners attached in initView handle both a click on
 * continue and a press of back. The owner registers a PauseCallback through setCallback. The show
 * event is logged only after the overlay has actually been added.
 */
package com.draribex.tvfit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class PauseDialog extends Dialog {
   Context context;
   private View view;
   private android.view.WindowManager windowManager;
   private boolean showing;
   PauseCallback callback;

   public PauseDialog(Context context, int theme) {
      super(context, theme);
      this.context = context;
      this.initView();
   }

   private void initView() {
      // The continue control takes focus so that it receives key presses first, and it gets both
      // the click listener and the key listener.
      this.view = View.inflate(this.context, 2130903076, null);
      TextView continueView = (TextView)this.view.findViewById(2131230836);
      continueView.requestFocus();
      continueView.setOnClickListener(new PauseContinueListener(this));
      continueView.setOnKeyListener(new PauseKeyListener(this));
   }

   public void setCallback(PauseCallback callback) {
      this.callback = callback;
   }

   @Override
   public void dismiss() {
      // Also does nothing before show, because windowManager is only fetched in show.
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
      params.windowAnimations = 2131427468;
      params.x = 0;
      params.y = 0;
      if(!this.showing) {
         try {
            this.windowManager.addView(this.view, params);
            this.showing = true;
            MobclickAgent.onEvent(this.context, "pause_dialog_show");
         } catch (Exception e) {
            this.showing = false;
         }
      }

   }
}
