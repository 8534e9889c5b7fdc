// Stand-in for the ad library's mediation error (not served): the same error under the name mediations use.
package com.obrobex.baseadlib.ads;

public class ADErrorMessage extends AdErrorMessage {

    public ADErrorMessage(String message) {
        super(message);
    }
}
