// Stand-in for the rate dialog library's shrunk dialog (not served): a plain dialog whose answers go to the listener;
// "Rate" first opens this app's store page.
package com.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class a_2 {

    private boolean answered;

    public void a(final Activity activity, final com.a.a.b.a_2 listener) {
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
                            listener.a();
                        }
                    }
                })
                .setNegativeButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        if (listener != null) {
                            listener.b();
                        }
                    }
                })
                .setNeutralButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered = true;
                        if (listener != null) {
                            listener.c();
                        }
                    }
                })
                // Back, touch outside or dismiss without pressing a button.
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered && listener != null) {
                            listener.d();
                        }
                    }
                })
                .show();
    }
}
