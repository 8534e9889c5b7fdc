// Stand-in for the ad library's request list (not served): the ad entries to try and the listener to report to.
package com.obrobex.baseadlib.ads;

import com.obrobex.baseadlib.ads.listener.BannerAdListener;
import com.obrobex.baseadlib.ads.listener.SplashAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdRequestList {

    private final Object listener;
    private final List<ADConfig> configs = new ArrayList<>();

    public AdRequestList(BannerAdListener listener) {
        this((Object) listener);
    }

    public AdRequestList(SplashAdListener listener) {
        this((Object) listener);
    }

    private AdRequestList(Object listener) {
        this.listener = listener;
    }

    public void addAll(List<ADConfig> list) {
        if (list != null) {
            configs.addAll(list);
        }
    }

    public List<ADConfig> getConfigs() {
        return configs;
    }

    public Object getListener() {
        return listener;
    }
}
