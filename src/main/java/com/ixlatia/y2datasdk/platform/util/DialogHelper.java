/*
 * Builds a configured but unshown ProgressDialog, or returns null when the message is blank per
 * AppUtil.isBlank. A null message throws NullPointerException, so callers must null-check the
 * result before show().
 */
package com.ixlatia.y2datasdk.platform.util;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
    public static ProgressDialog createProgressDialog(Context context, CharSequence title,
                                                      CharSequence message, boolean indeterminate,
                                                      boolean cancelable) {
        ProgressDialog dialog = null;
        if (!AppUtil.isBlank(message.toString())) {
            dialog = new ProgressDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setIndeterminate(indeterminate);
            dialog.setCancelable(cancelable);
        }
        return dialog;
    }
}
