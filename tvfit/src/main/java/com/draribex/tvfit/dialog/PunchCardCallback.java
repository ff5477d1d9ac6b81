/*
 * Callback with a single close notification, taking no arguments.
 */
package com.draribex.tvfit.dialog;

public interface PunchCardCallback {
   void onClose();
}
