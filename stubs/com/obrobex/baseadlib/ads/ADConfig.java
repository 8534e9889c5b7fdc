// Stand-in for the ad library's single ad entry (not served): an ad unit id plus its parameters.
package com.obrobex.baseadlib.ads;

import android.os.Bundle;

public class ADConfig {

    private final String id;
    private final Bundle params;

    public ADConfig(String id, Bundle params) {
        this.id = id;
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public Bundle getParams() {
        return params;
    }
}
