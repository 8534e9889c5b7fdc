// Stand-in for the ad library's banner (not served): loads nothing, reports no fill.
package com.obrobex.baseadlib.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.listener.BannerAdListener;

public class BannerAd {

    private boolean destroyed = false;

    public BannerAd(final Activity activity, AdRequestList requestList) {
        final BannerAdListener listener = requestList != null && requestList.getListener() instanceof BannerAdListener
                ? (BannerAdListener) requestList.getListener() : null;
        final String reason = requestList == null || requestList.getConfigs().isEmpty()
                ? "Banner: no ad config" : "Banner: no fill";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A banner destroyed before the report is due reports nothing.
                if (!destroyed && listener != null) {
                    listener.onAdLoadFailed(activity, new AdErrorMessage(reason));
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy(Activity activity) {
        destroyed = true;
    }
}
