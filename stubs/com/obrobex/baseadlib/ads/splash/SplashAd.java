// Stand-in for the ad library's splash ad (not served): loads nothing, reports no fill.
package com.obrobex.baseadlib.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.listener.SplashAdListener;

public class SplashAd {

    private boolean released = false;

    public SplashAd(final Activity activity, AdRequestList requestList) {
        final SplashAdListener listener = requestList != null && requestList.getListener() instanceof SplashAdListener
                ? (SplashAdListener) requestList.getListener() : null;
        final String reason = requestList == null || requestList.getConfigs().isEmpty()
                ? "Splash: no ad config" : "Splash: no fill";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An ad released before the report is due reports nothing.
                if (!released && listener != null) {
                    listener.onAdLoadFailed(activity, new AdErrorMessage(reason));
                }
            }
        });
    }

    // Nothing is loaded, so nothing is shown.
    public boolean show() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void release(Activity activity) {
        released = true;
    }
}
