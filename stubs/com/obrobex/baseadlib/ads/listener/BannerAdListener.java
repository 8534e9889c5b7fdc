// Stand-in for the ad library's banner listener (not served).
package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.AdErrorMessage;

public interface BannerAdListener {

    void onAdClick(Context context);

    void onAdLoadFailed(Context context, AdErrorMessage errorMessage);

    void onAdLoad(Context context, View view);
}
