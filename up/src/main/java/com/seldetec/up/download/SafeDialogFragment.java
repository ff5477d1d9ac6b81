/*
 * Shows a dialog fragment and swallows any exception thrown while showing it. In that case the
 * transaction overload returns -1 instead of the back stack id from super.
 */
package com.seldetec.up.download;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class SafeDialogFragment extends DialogFragment {
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int result = -1;
        try {
            result = super.show(transaction, tag);
        } catch (Exception e) {
            // failures while showing are ignored
        }
        return result;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // failures while showing are ignored
        }
    }
}
