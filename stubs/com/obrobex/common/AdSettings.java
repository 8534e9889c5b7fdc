// Stand-in for the ad library's user ad settings (not served): holds nothing.
package com.obrobex.common;

import android.content.Context;

public class AdSettings {

    public static AdSettings load(Context context) {
        return new AdSettings();
    }
}
