// Stand-in for the ad library's shrunk splash ad (not served): loads nothing, reports no fill.
package com.obrobex.baseadlib.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obrobex.baseadlib.a.d;

public class b_2 {

    private boolean released = false;

    public b_2(final Activity activity, d requestList) {
        final com.obrobex.baseadlib.a.b.b_2 listener = requestList != null ? requestList.getListener() : null;
        final String reason = requestList == null || requestList.getConfigs().isEmpty()
                ? "Splash: no ad config" : "Splash: no fill";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An ad released before the report is due reports nothing.
                if (!released && listener != null) {
                    listener.a(activity, new com.obrobex.baseadlib.a.b_2(reason));
                }
            }
        });
    }

    // Show: nothing is loaded, so nothing is shown.
    public boolean a() {
        return false;
    }

    // Is loaded.
    public boolean b() {
        return false;
    }

    // Release.
    public void a(Activity activity) {
        released = true;
    }
}
