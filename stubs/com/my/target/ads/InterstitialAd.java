// Stand-in for the ad SDK's interstitial ad (not served): holds the listener and the dialog status-bar flag.
package com.my.target.ads;

public class InterstitialAd {
    public interface InterstitialAdListener {
        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);
    }

    private InterstitialAdListener listener;
    private boolean hideStatusBarInDialog;

    public InterstitialAd() {
    }

    public InterstitialAdListener getListener() {
        return listener;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isHideStatusBarInDialog() {
        return hideStatusBarInDialog;
    }

    public void setHideStatusBarInDialog(boolean hideStatusBarInDialog) {
        this.hideStatusBarInDialog = hideStatusBarInDialog;
    }
}
