// Stand-in for the ad library's preferences (not served): its own SharedPreferences and the ad config stored there.
package com.obrobex.baseadlib.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    private static final String PREFS_NAME = "ad_lib";
    private static final String KEY_AD_CONFIG = "ad_config";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Nothing is fetched here, so this is only what was stored under the key, or "".
    public static String getAdConfig(Context context) {
        return getPreferences(context).getString(KEY_AD_CONFIG, "");
    }
}
