// Stand-in for the ad library's entry point (not served): keeps the config, fetches nothing, shows the privacy notice.
package com.obrobex.baseadlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.obrobex.common.AdSettings;

public class AdManager {

    public static class Config {
        public String configUrl;
        public AdSettings settings;
        public String storageDir;
        public boolean testMode;
        public int loadMode;
        public boolean marshmallowOrAbove;
    }

    private static Config config;

    // The ad config server is not rebuilt, so nothing is fetched from configUrl.
    public static void init(Context context, Config adConfig) {
        config = adConfig;
        BaseAdConfig.debug = adConfig != null && adConfig.testMode;
    }

    // Shown on every call.
    public static void showPrivacyNotice(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
