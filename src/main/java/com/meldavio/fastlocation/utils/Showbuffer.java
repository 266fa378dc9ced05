/*
 * Shows a loading dialog that cannot be cancelled and later closes it. showdialog returns this, so
 * a caller can keep the instance for closedialog.
 */
package com.meldavio.fastlocation.utils;

import android.app.Dialog;
import android.content.Context;

import com.meldavio.fastlocation.R;

/**
 * A plain loading dialog.
 */
public class Showbuffer {
    private Dialog dialog;

    /**
     * Each call builds a new dialog and drops the reference to the previous one, so only the
     * newest can be closed.
     */
    public Showbuffer showdialog(Context context) {
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_buffer);
        dialog.setCancelable(false);
        dialog.show();
        return this;
    }

    /**
     * Does nothing if no dialog was shown or it is already gone.
     */
    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
