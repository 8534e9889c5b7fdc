// Stand-in for the ad SDK's banner data (not served): base class of the interstitial banner types.
package com.my.target.core.models.banners;

public class BannerData {
    public BannerData() {
    }
}
