// Stand-in for the ad SDK's video interstitial engine (not served): keeps its banner.
package com.my.target.core.engines;

import com.my.target.ads.InterstitialAd;
import com.my.target.core.models.banners.VideoBanner;

public class VideoEngine extends InterstitialAdEngine {
    public static VideoEngine create(InterstitialAd ad, VideoBanner banner) {
        return new VideoEngine(ad, banner);
    }

    final VideoBanner banner;

    private VideoEngine(InterstitialAd ad, VideoBanner banner) {
        super(ad);
        this.banner = banner;
    }
}
