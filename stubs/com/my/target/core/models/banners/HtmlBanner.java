// Stand-in for the ad SDK's HTML banner (not served): a BannerData subtype.
package com.my.target.core.models.banners;

public class HtmlBanner extends BannerData {
    public HtmlBanner() {
    }
}
