// Stand-in for the ad library's privacy policy screen (not served): a plain dialog with the title and contact address.
package com.obrobex.baseadlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

public class PrivacyPolicy {

    public static void show(Context context, String title, int color, String email) {
        // A dialog needs an activity window.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // A light dialog, so that the caller's text colour reads under the app's dark themes too.
        AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(title)
                .setMessage(email)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextColor(color);
        }
    }
}
