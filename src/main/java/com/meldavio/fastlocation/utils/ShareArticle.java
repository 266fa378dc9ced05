/*
 * Builds and shows a dialog with the stored InvitationUrl, a close button and a share button. The
 * share button sends the link as plain text through the system chooser.
 */
package com.meldavio.fastlocation.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meldavio.fastlocation.R;

/**
 * The invite dialog: the invitation link and a button that hands it to the system share sheet.
 */
public class ShareArticle {

    public void showDialog(Activity activity) {
        // Read on every call, so a link stored later shows the next time the dialog opens.
        String url = SharedUtil.getString("InvitationUrl");
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        ((TextView) view.findViewById(R.id.textcont)).setText(url);
        // The dialog is created before the listeners are set, so both lambdas can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).setView(view).create();
        view.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.share).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // The shared text is the share_text string followed directly by the link, with no
            // separator added. The dialog closes as soon as the chooser opens.
            send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + url);
            activity.startActivity(Intent.createChooser(send, "邀请好友"));
            dialog.dismiss();
        });
        dialog.show();
    }
}
