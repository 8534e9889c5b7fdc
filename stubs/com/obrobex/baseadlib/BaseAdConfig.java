// Stand-in for the ad library's global flags (not served): only the debug switch.
package com.obrobex.baseadlib;

public class BaseAdConfig {

    // Set from AdManager.Config.testMode by AdManager.init.
    public static boolean debug = false;
}
