// Stand-in for the ad SDK's logger (not served): writes to android.util.Log.
package com.my.target;

import android.util.Log;

public class Logger {
    private static final String TAG = "MyTarget";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
