package com.seldetec.up.page.dialog;

import android.app.DialogFragment;

/**
 * The renewal notice, shown under the tag "renew"; the details page closes it once the user is a
 * formal member again.
 */
public class RenewDialog extends DialogFragment {
}
