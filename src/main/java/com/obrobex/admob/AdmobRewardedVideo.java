/*
 * Loads an AdMob rewarded video for the mediation layer and relays its lifecycle events to a
 * MediationListener. load checks its arguments, initializes the SDK through AdmobHelper, reads
 * optional ad unit ids and flags from the request's config params, and picks one id. It then
 * requests the ad and attaches a listener that forwards load, close, reward, leave-app and failure
 * events. The RewardedVideoAd instance is kept in a field so destroy can detach the listener and
 * release it.
 */
package com.obrobex.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obrobex.baseadlib.BaseAdConfig;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.Mediation;
import com.obrobex.baseadlib.ads.mediation.VideoMediation;
import com.obrobex.baseadlib.config.ServerConfig;
import com.obrobex.baseadlib.log.LogHelper;

public class AdmobRewardedVideo extends VideoMediation {
    ADConfig adConfig;
    RewardedVideoAd rewardedVideoAd;

    /**
     * Alternate ad unit ids read from params; an empty value means the config's own id is kept.
     */
    String hkId;
    String sgId;
    String adxId;

    /**
     * Read from the ad_for_child param; when true the ad request is tagged for child-directed
     * treatment.
     */
    boolean childDirected;

    /**
     * Handed to ServerConfig, which decides both whether adx is used and which region applies.
     */
    String commonConfig;

    @Override
    public void load(final Activity activity, ADRequest request, final Mediation.MediationListener listener) {
        LogHelper.getInstance().log(activity, "AdmobVideo:load");
        // Only a null listener throws, because there is no way to report the failure; any other
        // missing argument goes to onAdLoadFailed and load returns without touching the SDK.
        if (activity == null || request == null || request.getADConfig() == null || listener == null) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("AdmobVideo:Please check params is right."));
            } else {
                throw new IllegalArgumentException("AdmobVideo:Please check MediationListener is right.");
            }
            return;
        }

        AdmobHelper.init(activity);

        adConfig = request.getADConfig();

        // Without params, these fields keep whatever an earlier load stored, or their defaults on
        // first use.
        if (adConfig.getParams() != null) {
            childDirected = adConfig.getParams().getBoolean("ad_for_child");
            adxId = adConfig.getParams().getString("adx_id", "");
            hkId = adConfig.getParams().getString("hk_id", "");
            sgId = adConfig.getParams().getString("sg_id", "");
            commonConfig = adConfig.getParams().getString("common_config", "");
        }
        // Any throwable from the SDK or ServerConfig below is caught and reported as a load
        // failure instead of reaching the caller.
        try {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            String id = adConfig.getId();
            // pick the ad unit id: adx first, otherwise by the region reported for the config
            if (!TextUtils.isEmpty(adxId) && ServerConfig.shouldUseAdx(activity, commonConfig)) {
                id = adxId;
            } else {
                // Region 1 prefers hkId and region 2 prefers sgId; any other region, or an empty
                // id, keeps adConfig.getId(). For example, region 2 with an empty sgId still loads
                // the config id.
                switch (ServerConfig.getRegion(activity, commonConfig)) {
                    case 1:
                        if (!TextUtils.isEmpty(hkId)) {
                            id = hkId;
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(sgId)) {
                            id = sgId;
                        }
                        break;
                }
            }

            if (BaseAdConfig.debug) {
                Log.e("ad_log", "AdmobVideo:id " + id);
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            if (childDirected) {
                builder.tagForChildDirectedTreatment(true);
            }
            // The load is asynchronous, so its outcome arrives only through the listener
            // registered next.
            rewardedVideoAd.loadAd(
                    id, builder.build());
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    LogHelper.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdLoaded");
                    if (listener != null) {
                        // The loaded ad is not handed over; null is passed, and the field is used
                        // for the ad instead.
                        listener.onAdLoad(activity, null);
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    LogHelper.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    LogHelper.getInstance().log(activity, "AdmobVideo:onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    LogHelper.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdClosed");
                    if (listener != null) {
                        listener.onAdClosed(activity);
                    }
                }

                @Override
                public void onRewarded(RewardItem reward) {
                    LogHelper.getInstance().log(activity, "AdmobVideo:onRewarded");
                    if (listener != null) {
                        // Earning the reward is reported to the mediation layer as a click, the
                        // same as leaving the application below.
                        listener.onAdClick(activity);
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    LogHelper.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdLeftApplication");
                    if (listener != null) {
                        listener.onAdClick(activity);
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    LogHelper.getInstance().log(activity, "AdmobVideo:onRewardedVideoAdFailedToLoad:"+errorCode);
                    if (listener != null) {
                        // The SDK error code is carried only inside the message text.
                        listener.onAdLoadFailed(activity, new ADErrorMessage("AdmobVideo:onAdFailedToLoad errorCode:"+errorCode));
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("AdmobVideo:load exception, please check log"));
            }
            LogHelper.getInstance().logThrowable(activity, e);
        }
    }

    @Override
    public void destroy(Activity activity) {
        try {
            if (rewardedVideoAd != null) {
                // Detaching the listener before destroy stops late SDK callbacks from reaching the
                // mediation listener, and nulling the field makes a repeated destroy skip the
                // release.
                rewardedVideoAd.setRewardedVideoAdListener(null);
                rewardedVideoAd.destroy(activity);
                rewardedVideoAd = null;
            }
            LogHelper.getInstance().log(activity, "AdmobVideo:destroy");
        } catch (Throwable e) {
            // A failure while releasing is logged, not rethrown, so callers can destroy
            // unconditionally.
            LogHelper.getInstance().logThrowable(activity, e);
        }
    }

}
