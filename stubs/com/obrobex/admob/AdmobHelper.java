// Stand-in for the ad library's SDK setup helper (not served): sets nothing up.
package com.obrobex.admob;

import android.app.Activity;

public class AdmobHelper {

    // MobileAds.initialize is not called: ads never fill here and it is not known to be safe under Robolectric.
    public static void init(Activity activity) {
    }
}
