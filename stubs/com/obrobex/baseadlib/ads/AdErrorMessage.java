// Stand-in for the ad library's load error (not served): carries a message only.
package com.obrobex.baseadlib.ads;

public class AdErrorMessage {

    private final String message;

    public AdErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
