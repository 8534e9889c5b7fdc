// Stand-in for the ad SDK's image interstitial engine (not served): keeps its banner and section.
package com.my.target.core.engines;

import com.my.target.ads.InterstitialAd;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.sections.Section;

public class ImageEngine extends InterstitialAdEngine {
    public static ImageEngine create(InterstitialAd ad, ImageBanner banner, Section section) {
        return new ImageEngine(ad, banner, section);
    }

    final ImageBanner banner;
    final Section section;

    private ImageEngine(InterstitialAd ad, ImageBanner banner, Section section) {
        super(ad);
        this.banner = banner;
        this.section = section;
    }
}
