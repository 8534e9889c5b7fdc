// Stand-in for the ad library's server settings (not served): reads "use_adx" and "region" from the common config JSON it is given.
package com.obrobex.baseadlib.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

    public static boolean shouldUseAdx(Context context, String commonConfig) {
        JSONObject json = parse(commonConfig);
        return json != null && json.optBoolean("use_adx", false);
    }

    // 1 for "hk", 2 for "sg", 0 for any other region or no config.
    public static int getRegion(Context context, String commonConfig) {
        JSONObject json = parse(commonConfig);
        if (json == null) {
            return 0;
        }
        String region = json.optString("region", "");
        if ("hk".equalsIgnoreCase(region)) {
            return 1;
        }
        if ("sg".equalsIgnoreCase(region)) {
            return 2;
        }
        return 0;
    }

    private static JSONObject parse(String commonConfig) {
        if (TextUtils.isEmpty(commonConfig)) {
            return null;
        }
        try {
            return new JSONObject(commonConfig);
        } catch (JSONException e) {
            return null;
        }
    }
}
