/*
 * Callback with two outcomes, one notification for continuing and one for quitting, neither taking
 * arguments.
 */
package com.draribex.tvfit.dialog;

public interface QuitVideoCallback {
   void onContinue();

   void onQuit();
}
