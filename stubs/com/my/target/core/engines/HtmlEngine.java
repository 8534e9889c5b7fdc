// Stand-in for the ad SDK's HTML interstitial engine (not served): keeps its banner and section.
package com.my.target.core.engines;

import com.my.target.ads.InterstitialAd;
import com.my.target.core.models.banners.HtmlBanner;
import com.my.target.core.models.sections.Section;

public class HtmlEngine extends InterstitialAdEngine {
    public static HtmlEngine create(InterstitialAd ad, HtmlBanner banner, Section section) {
        return new HtmlEngine(ad, banner, section);
    }

    final HtmlBanner banner;
    final Section section;

    private HtmlEngine(InterstitialAd ad, HtmlBanner banner, Section section) {
        super(ad);
        this.banner = banner;
        this.section = section;
    }
}
