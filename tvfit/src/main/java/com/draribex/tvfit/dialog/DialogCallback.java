/*
 * Callback carrying a single quit notification, with no arguments, to a dialog's owner.
 */
package com.draribex.tvfit.dialog;

public interface DialogCallback {
   void onQuit();
}
