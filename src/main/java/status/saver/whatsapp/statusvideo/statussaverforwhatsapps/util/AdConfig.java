/*
 * Holds the ad setup as static state shared across the app: for each ad format there are parallel
 * arrays of network labels, placement id strings and on/off flags, plus a JSON-like config string
 * for banners and interstitials. Index i in one array of a format goes with index i in its other
 * arrays. The getters hand out a config string only once it has been changed from the "[]"
 * default.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.util.Log;

public class AdConfig {
    public static String defaultConfig = "[]";
    /**
     * Four banner networks; entry i lines up with bannerPlacements[i] and bannerEnabled[i], so all
     * three arrays must keep the same length and order.
     */
    public static final String[] bannerNetworks = new String[]{
            "Admob Advance",
            "Fan",
            "VK",
            "Self"
    };
    /**
     * Each entry is a ready-quoted, comma-separated list of placement ids, as it would sit inside
     * a JSON array.
     */
    public static final String[] bannerPlacements = new String[]{
            "\"a-n-h\",\"a-n-l\"",
            "\"f-n-h\"",
            "\"vk\"",
            "\"s\""
    };
    /**
     * Mutable flags, all off at start; the same index as bannerNetworks selects the network.
     */
    public static boolean[] bannerEnabled = new boolean[]{
            false,
            false,
            false,
            false
    };
    public static String bannerConfig = "[]";

    /**
     * Four interstitial networks, parallel to interstitialPlacements and interstitialEnabled by
     * index.
     */
    public static final String[] interstitialNetworks = new String[]{
            "Admob Advance",
            "Admob",
            "Fan",
            "VK"
    };
    public static final String[] interstitialPlacements = new String[]{
            "\"a-n-h\",\"a-n-r\"",
            "\"a-b-h\",\"a-b-r\"",
            "\"f-n-h\"",
            "\"vk\""
    };
    public static boolean[] interstitialEnabled = new boolean[]{
            false,
            false,
            false,
            false
    };
    public static String interstitialConfig = "[]";

    /**
     * Only three native networks, so the native arrays are one shorter than the banner and
     * interstitial arrays.
     */
    public static final String[] nativeNetworks = new String[]{
            "Admob",
            "Fan",
            "VK"
    };
    public static final String[] nativePlacements = new String[]{
            "\"a-i-h\", \"a-i-r\"",
            "\"f-i-h\"",
            "\"vk\""
    };
    public static boolean[] nativeEnabled = new boolean[]{
        false,
        false,
        false
    };

    // Returns null while the config is still the empty "[]" default.
    public static String getBannerConfig(){
        String temp = bannerConfig;
        if(!"[]".equals(bannerConfig)){
            Log.e("Ads", "DEBUG BANNER ADS CONFIG="+temp);
            return temp;
        }
        return null;
    }

    /**
     * Same rule as getBannerConfig: the value "[]" yields null, and any other value is logged at
     * error level and returned as is.
     */
    public static String getInterstitialConfig() {
        String temp = interstitialConfig;
        if(!"[]".equals(interstitialConfig)){
            Log.e("Ads", "DEBUG INTERSTITIAL ADS CONFIG="+temp);
            return temp;
        }
        return null;
    }
}
