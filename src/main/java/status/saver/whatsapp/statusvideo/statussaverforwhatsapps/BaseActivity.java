/*
 * Base for the app's screens that applies the saved language and theme, sets the recent-tasks
 * entry, and manages one banner ad per activity. The language index from prefs is applied twice:
 * first in attachBaseContext, which wraps the context before creation, and again in onCreate. The
 * banner is created lazily by loadAd, which onResume calls before resuming it. It is then paused
 * in onPause and destroyed in onDestroy. Every startActivity call made through a subclass gets a
 * slide transition.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.obrobex.baseadlib.ads.AdErrorMessage;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.baseadlib.ads.banner.BannerAd;
import com.obrobex.baseadlib.ads.listener.BannerAdListener;
import com.obrobex.config.AdConfigLoader;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AdConfig;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.LocaleUtils;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ThemeAttrsKt;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created once by loadAd and reset to null in onDestroy; the null checks in the lifecycle
     * methods cover screens without an ad slot or with ads disabled.
     */
    protected BannerAd adManager;
    public LinearLayout adLayout;
    /**
     * Subclasses can set this false before onResume to keep loadAd from creating a banner.
     */
    public boolean adEnabled = true;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocaleUtils.setAppLanguage(this, AppPrefs.getIntValue(this, "langage_index", -1));
        applyTaskDescription();
    }

    private void applyTaskDescription() {
        // The theme id comes from prefs, so the color attribute resolved next reflects the chosen
        // theme.
        setTheme(AppPrefs.getThemeResId(this));
        int resolveThemeAttr = ThemeAttrsKt.resolveThemeAttr(this, R.attr.themeSettingItemCheckBoxCheckedColor);
        // From API 21 to 27 the task description takes a decoded launcher bitmap; from 28 the
        // overload with the icon resource id is used instead; below 21 nothing is set.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 28) {
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.status_saver_app_name),
                    BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher), resolveThemeAttr));
        }
        if (Build.VERSION.SDK_INT >= 28) {
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.status_saver_app_name),
                    R.mipmap.ic_launcher, resolveThemeAttr));
        }
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_enter);
    }

    public void loadAd() {
        if (adEnabled) {
            // The slot is looked up on every call, so a layout without ad_layout leaves adManager
            // null and shows no ad on that screen.
            adLayout = findViewById(R.id.ad_layout);
            if (adLayout != null) {
                // Keeps repeated onResume calls from building a second banner for the same
                // activity.
                if (adManager == null) {
                    AdRequestList requestList = new AdRequestList(new BannerAdListener() {

                        @Override
                        public void onAdClick(Context context) {
                        }

                        @Override
                        public void onAdLoadFailed(Context context, AdErrorMessage errorMessage) {
                        }

                        @Override
                        public void onAdLoad(Context context, View view) {
                            if (view != null) {
                                adLayout.setVisibility(View.VISIBLE);
                                // Clearing first means a newly loaded ad view replaces the old one
                                // instead of stacking beside it.
                                adLayout.removeAllViews();
                                adLayout.addView(view);
                            }
                        }
                    });
                    requestList.addAll(AdConfigLoader.getConfigs(this, 0, AdConfig.getBannerConfig()));
                    adManager = new BannerAd(this, requestList);
                }
            }
        }
    }

    protected void onResume() {
        // loadAd runs before the null check so that, on the first resume, the banner is created
        // and resumed in the same pass.
        loadAd();
        if (adManager != null) {
            adManager.resume();
        }
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.pause();
        }
    }

    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroy(this);
            // Nulling stops any later lifecycle call from pausing or resuming a destroyed banner.
            adManager = null;
        }
        super.onDestroy();
    }

    protected void attachBaseContext(Context context) {
        // The language index defaults to -1 when none has been chosen; LocaleUtils decides what
        // that value means.
        super.attachBaseContext(
                LocaleUtils.wrapContext(context, AppPrefs.getIntValue(context,
                        "langage_index", -1)));
    }
}
