// Stand-in for the ad library's event log (not served): writes one line to the system log.
package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

public class EventLog {

    public static void log(Context context, String tag, String message) {
        Log.d(tag, message);
    }
}
