// Stand-in for the ad library's logger (not served): writes to the system log.
package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

import com.obrobex.baseadlib.BaseAdConfig;

public class LogHelper {

    private static final String TAG = "ad_log";
    private static LogHelper instance;

    public static synchronized LogHelper getInstance() {
        if (instance == null) {
            instance = new LogHelper();
        }
        return instance;
    }

    // Plain lines only in debug; throwables are always logged.
    public void log(Context context, String message) {
        if (BaseAdConfig.debug) {
            Log.d(TAG, message);
        }
    }

    public void logThrowable(Context context, Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
