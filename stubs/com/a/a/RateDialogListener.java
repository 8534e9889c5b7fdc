// Stand-in for the rate dialog library's listener (not served).
package com.a.a;

public interface RateDialogListener {

    void onRate();

    void onFeedback();

    void onNoThanks();

    // Closed without an answer.
    void onDismiss();
}
