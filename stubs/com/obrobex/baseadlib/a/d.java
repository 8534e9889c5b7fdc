// Stand-in for the ad library's shrunk splash request list (not served): an AdRequestList with the splash listener.
package com.obrobex.baseadlib.a;

import com.obrobex.baseadlib.ads.AdRequestList;

public class d extends AdRequestList {

    public d(com.obrobex.baseadlib.a.b.b_2 listener) {
        super(listener);
    }

    @Override
    public com.obrobex.baseadlib.a.b.b_2 getListener() {
        return (com.obrobex.baseadlib.a.b.b_2) super.getListener();
    }
}
