// Stand-in for the ad library's shrunk splash ad error (not served): the same error as AdErrorMessage.
package com.obrobex.baseadlib.a;

import com.obrobex.baseadlib.ads.AdErrorMessage;

public class b_2 extends AdErrorMessage {

    public b_2(String message) {
        super(message);
    }
}
