// Stand-in for the rate dialog library's dialog (not served): a plain dialog whose answers go to the listener;
// "Rate" first opens this app's store page.
package com.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RateDialog {

    private boolean answered;

    public void show(final Activity activity, final RateDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        answered = false;
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // No store app on this device: the answer still counts.
                        }
                        if (listener != null) {
                            listener.onRate();
                        }
                    }
                })
                .setNegativeButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        if (listener != null) {
                            listener.onFeedback();
                        }
                    }
                })
                .setNeutralButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        if (listener != null) {
                            listener.onNoThanks();
                        }
                    }
                })
                // Back, touch outside or dismiss without pressing a button.
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered && listener != null) {
                            listener.onDismiss();
                        }
                    }
                })
                .show();
    }
}
