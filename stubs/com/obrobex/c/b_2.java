// Stand-in for the ad library's shrunk event log (not served): writes one line to the system log.
package com.obrobex.c;

import android.content.Context;
import android.util.Log;

public class b_2 {

    public static void a(Context context, String tag, String message) {
        Log.d(tag, message);
    }
}
