/*
 * Callback that DownloadDialog fires after queuing its task and just before it dismisses itself.
 */
package com.draribex.tvfit.dialog;

public interface DownloadCallback {
   void onAction();
}
