/*
 * Callback with a single continue notification, taking no arguments; PauseDialog stores one
 * through setCallback.
 */
package com.draribex.tvfit.dialog;

public interface PauseCallback {
   void onContinue();
}
