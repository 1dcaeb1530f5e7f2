/*
 * Builds an exit confirmation dialog once and shows it on demand. initConfirmDialog must run
 * before ShowDialogConfirmExit, because the dialog field stays null until it does. Calling it
 * again replaces the dialog.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks before leaving the app: yes finishes the activity, no closes the dialog.
 */
public class InternalPrDialog {
    private Activity activity;
    private AlertDialog dialog;

    public InternalPrDialog(Activity activity) {
        this.activity = activity;
    }

    public void initConfirmDialog() {
        dialog = new AlertDialog.Builder(activity).setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog here is the callback parameter, which shadows the field of
                        // the same name.
                        dialog.dismiss();
                    }
                }).create();
    }

    public void ShowDialogConfirmExit() {
        dialog.show();
    }
}
