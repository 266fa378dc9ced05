/*
 * Shows one of two hint layouts in an AlertDialog with DialogTheme. Both go through show, which
 * needs the layout to hold a view with the id close.
 */
package com.meldavio.fastlocation.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.meldavio.fastlocation.R;

/**
 * The home tab's plain hint dialogs, each closed by its own button.
 */
public class Showdiog {

    public void showagreeApplyDialog(Context context) {
        show(context, R.layout.dialog_agree_apply);
    }

    public void showTipsDialog(Context context) {
        show(context, R.layout.dialog_tips);
    }

    private void show(Context context, int layout) {
        // Inflated without a parent because AlertDialog supplies its own. A layout without
        // R.id.close makes findViewById return null, and setting the listener then throws.
        View view = LayoutInflater.from(context).inflate(layout, null);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogTheme).setView(view).create();
        view.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
