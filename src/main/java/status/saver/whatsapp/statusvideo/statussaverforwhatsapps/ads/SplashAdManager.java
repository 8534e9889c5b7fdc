/*
 * Keeps one process-wide splash ad, built from the interstitial ad request configs, and decides
 * from a stored JSON config and a saved timestamp whether and how it may be shown. loadAd prepares
 * the ad and show displays it; a successful show saves the time that shouldShow later compares
 * against the show_interval setting. Closing the ad or failing to load it releases the ad and
 * clears the singleton, so the next getInstance builds a fresh manager that reads its settings
 * again through the getters.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.listener.SplashAdListener;
import com.obrobex.baseadlib.ads.splash.SplashAd;
import com.obrobex.baseadlib.config.AdPreferences;
import com.obrobex.baseadlib.log.EventLog;
import com.obrobex.config.AdConfigLoader;

import org.json.JSONObject;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AdConfig;

public class SplashAdManager {

  private SplashAd splashAd;
  /**
   * Called only when the ad closes, not when it fails to load; a new instance made after release
   * starts with no listener.
   */
  public SplashCallback listener;
  public interface SplashCallback {
    void onDismissed();
  }

  /**
   * The config flags start at -1, meaning not yet read; intervalMs and stopTimeMs use 0 for the
   * same purpose.
   */
  private int showAd = -1;
  private int intervalMs = 0;
  private int stopTimeMs = 0;
  private int showSplash = -1;

  private static SplashAdManager instance;
  public boolean shown = false;

  public static synchronized SplashAdManager getInstance() {
    if (instance == null) {
      instance = new SplashAdManager();
    }
    return instance;
  }

  /**
   * Builds a new SplashAd only when none exists or the previous one has been shown, and resets
   * shown; otherwise the existing ad is kept. The result is true in every case.
   */
  public synchronized boolean loadAd(Activity context) {
    boolean loaded = true;

    if (splashAd == null || shown) {
      shown = false;
      AdRequestList requestList = new AdRequestList(new SplashAdListener() {

        @Override
        public void onAdLoad(Context context) {
          EventLog.log(context, "Splash", "广告加载成功");
        }

        @Override
        public void onAdClosed(Context context) {
          EventLog.log(context, "Splash", "广告关闭");
          if (listener != null) {
            listener.onDismissed();
          }
          // Runs after the listener is told; release also drops the singleton, so later
          // getInstance calls get a new manager.
          try {
            release(context);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onAdLoadFailed(Context context, AdErrorMessage error) {
          EventLog.log(context, "Splash", "广告加载失败");
          try {
            release(context);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onAdClick(Context context) {
          EventLog.log(context, "Splash", "广告点击");
        }
      });

      // The requests come from the interstitial config type, not from a splash-specific one.
      requestList.addAll(AdConfigLoader.getConfigs(context, AdConfigLoader.TYPE_INTERSTITIAL, AdConfig.getInterstitialConfig()));
      splashAd = new SplashAd(context, requestList);
    }
    return loaded;
  }

  public boolean shouldShow(Context context) {
    long now = System.currentTimeMillis();
    // With no saved time the stored value is 0, so the first check passes. Example: with the
    // default interval of 300000 ms, a show at time T keeps this false until T+300000.
    return now - getLastShowTime(context) >= getIntervalMs(context);
  }

  public boolean show(Context context) {
    // Only a successful show saves the timestamp and marks the ad shown, which lets the next
    // loadAd build a replacement.
    if (splashAd != null && splashAd.show()) {
      saveShowTime(context);
      shown = true;
      return true;
    }
    return false;
  }

  public boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public boolean isLoaded(Context context) {
    if (splashAd != null) {
      return splashAd.isLoaded();
    }
    return false;
  }

  public synchronized void release(Context context) {
    // The ad is released only for an Activity context; for any other context splashAd is kept, but
    // the instance is still dropped below.
    if (context instanceof Activity) {
      try {
        if (splashAd != null) {
          splashAd.release((Activity) context);
          splashAd = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    instance = null;
  }

  private long getLastShowTime(Context context) {
    SharedPreferences p = AdPreferences.getPreferences(context);
    return p.getLong("last_splash_ad_show_time", 0);
  }

  private void saveShowTime(Context context) {
    SharedPreferences p = AdPreferences.getPreferences(context);
    p.edit().putLong("last_splash_ad_show_time", System.currentTimeMillis()).apply();
  }


  private String readSplashConfig(Context context) {
    String defJson = "";
    String config = AdPreferences.getAdConfig(context);
    // An empty stored config skips parsing. A config without a splashAd object makes getJSONObject
    // throw, which also yields the empty string.
    if (!config.equals(defJson)) {
      try {
        JSONObject json = new JSONObject(config);
        return json.getJSONObject("splashAd").toString();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defJson;
  }

  public int getIntervalMs(Context context) {
    // Settings are loaded only while intervalMs is still 0. Defaults are set before parsing, so
    // when readSplashConfig returns an empty string and the JSONObject constructor throws,
    // intervalMs ends at 300000 and stopTimeMs at 3500, while showAd and showSplash stay -1.
    if (intervalMs == 0) {
      try {
        intervalMs = 5 * 60 * 1000;
        stopTimeMs = 3500;
        String config = readSplashConfig(context);
        JSONObject json = new JSONObject(config);
        intervalMs = json.optInt("show_interval", 5 * 60 * 1000);
        stopTimeMs = json.optInt("splash_stop_time", 3500);
        showAd = json.optInt("show_ad", 0);
        showSplash = json.optInt("show_splash", 0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return intervalMs;
  }

  public int getStopTimeMs(Context context) {
    // A configured stop time of 0 keeps this value at 0, so the config is read again on every
    // call.
    if (stopTimeMs == 0) {
      loadConfig(context);
    }
    return stopTimeMs;
  }

  public boolean isAdEnabled(Context context) {
    if (showAd == -1) {
      loadConfig(context);
    }
    // Only a show_ad value of 1 disables ads; the default 0 and the unread -1 both count as
    // enabled. If parsing fails, showAd stays -1 and every call parses again.
    return showAd != 1;
  }

  public boolean isSplashEnabled(Context context) {
    if (showSplash == -1) {
      loadConfig(context);
    }
    // Same rule as isAdEnabled: only a show_splash value of 1 turns the splash off.
    return showSplash != 1;
  }

  /**
   * Reads every setting again unconditionally, with the same defaults and order as the lazy block
   * in getIntervalMs.
   */
  private void loadConfig(Context context) {
    try {
      intervalMs = 5 * 60 * 1000;
      stopTimeMs = 3500;
      String config = readSplashConfig(context);
      JSONObject json = new JSONObject(config);
      intervalMs = json.optInt("show_interval", 5 * 60 * 1000);
      stopTimeMs = json.optInt("splash_stop_time", 3500);
      showAd = json.optInt("show_ad", 0);
      showSplash = json.optInt("show_splash", 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
