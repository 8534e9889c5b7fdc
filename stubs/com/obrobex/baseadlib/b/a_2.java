// Stand-in for the ad library's shrunk preferences (not served): its own SharedPreferences and the ad config stored there.
package com.obrobex.baseadlib.b;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {

    private static final String PREFS_NAME = "ad_lib";
    private static final String KEY_AD_CONFIG = "ad_config";

    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Nothing is fetched here, so this is only what was stored under the key, or "".
    public static String m(Context context) {
        return a(context).getString(KEY_AD_CONFIG, "");
    }
}
