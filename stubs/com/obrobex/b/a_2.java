// Stand-in for the ad library's shrunk config parser entry (not served): same parsing as AdConfigLoader.
package com.obrobex.b;

import android.content.Context;

import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.config.AdConfigLoader;

import java.util.List;

public class a_2 {

    private static final int TYPE_INTERSTITIAL = 1;

    public static List<ADConfig> a(Context context, String config) {
        return AdConfigLoader.getConfigs(context, TYPE_INTERSTITIAL, config);
    }
}
