// Stand-in for the ad SDK's image banner (not served): a BannerData subtype.
package com.my.target.core.models.banners;

public class ImageBanner extends BannerData {
    public ImageBanner() {
    }
}
