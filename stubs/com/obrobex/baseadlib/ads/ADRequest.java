// Stand-in for the ad library's request handed to a mediation (not served): wraps one ADConfig.
package com.obrobex.baseadlib.ads;

public class ADRequest {

    private final ADConfig adConfig;

    public ADRequest(ADConfig adConfig) {
        this.adConfig = adConfig;
    }

    public ADConfig getADConfig() {
        return adConfig;
    }
}
