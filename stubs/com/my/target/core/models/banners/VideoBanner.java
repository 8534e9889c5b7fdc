// Stand-in for the ad SDK's video banner (not served): a BannerData subtype.
package com.my.target.core.models.banners;

public class VideoBanner extends BannerData {
    public VideoBanner() {
    }
}
