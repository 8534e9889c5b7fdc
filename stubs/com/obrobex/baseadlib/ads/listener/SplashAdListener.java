// Stand-in for the ad library's splash ad listener (not served).
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;

import com.obrobex.baseadlib.ads.AdErrorMessage;

public interface SplashAdListener {

    void onAdLoad(Context context);

    void onAdClosed(Context context);

    void onAdLoadFailed(Context context, AdErrorMessage errorMessage);

    void onAdClick(Context context);
}
