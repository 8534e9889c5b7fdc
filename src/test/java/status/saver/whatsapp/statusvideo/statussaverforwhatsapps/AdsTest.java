/*
 * Drives SplashAdManager and the real StartActivity and MainActivity under Robolectric. The ad
 * config is a JSON string stored under "ad_config" in the "ad_lib" preferences, and the test
 * writes it directly through storeAdConfig. Because SplashAdManager caches what it read, each
 * write is followed by release(app). Timing checks move the main looper's clock instead of waiting
 * in real time.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.obrobex.baseadlib.ads.banner.BannerAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ads.SplashAdManager;

/** The banner in MainActivity and the splash wait; SplashAdManager's config rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences adLib = app.getSharedPreferences("ad_lib", Context.MODE_PRIVATE);
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        TestFiles.setUp();
        SplashAdManager.getInstance().release(app); // the singleton caches the config it read
    }

    private void storeAdConfig(String json) {
        // commit writes synchronously, so the value is there before the cached config is dropped.
        adLib.edit().putString("ad_config", json).commit();
        SplashAdManager.getInstance().release(app);
    }

    @Test
    public void mainActivityBannerStaysHiddenThroughItsLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BannerAd banner = main.adManager;
        assertNotNull(banner);
        looper.idle();
        controller.pause().resume();
        looper.idle();
        // Pause and resume keep the same banner object and layout view, and the layout stays
        // hidden.
        assertSame(banner, main.adManager);
        assertSame(main.findViewById(R.id.ad_layout), main.adLayout);
        assertEquals(View.GONE, main.adLayout.getVisibility());
        controller.pause().stop().destroy();
        // Destroying the activity clears the field.
        assertNull(main.adManager);
    }

    @Test
    public void splashWaitsTheConfiguredStopTimeOrOpensMainAtOnce() {
        storeAdConfig("{\"splashAd\":{\"splash_stop_time\":8000}}");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Wait until the splash delay is scheduled on the main looper (after the folders are made).
        TestFiles.idleUntil(() -> looper.getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 7000);
        // Scheduled 8000 ms ahead: nothing has started after 7 s, and MainActivity has started
        // after 9 s.
        looper.idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(start).getNextStartedActivity());
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // With show_splash set to 1 there is no wait: setup alone starts MainActivity.
        storeAdConfig("{\"splashAd\":{\"show_splash\":1,\"splash_stop_time\":8000}}");
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashConfigDefaultsValuesAndShowInterval() {
        SplashAdManager splash = SplashAdManager.getInstance();
        // Defaults without a stored config: 300000 ms (5 min) between splash ads, a 3500 ms stop
        // time, and splash and ad both enabled.
        assertEquals(300000, splash.getIntervalMs(app));
        assertEquals(3500, splash.getStopTimeMs(app));
        assertTrue(splash.isSplashEnabled(app));
        assertTrue(splash.isAdEnabled(app));

        // The splashAd section's own show_interval of 60000 wins over the top-level 5, and show_ad
        // or show_splash set to 1 turns that feature off.
        storeAdConfig("{\"show_interval\":5,\"splashAd\":{\"show_interval\":60000,\"splash_stop_time\":2000,\"show_ad\":1,\"show_splash\":1}}");
        splash = SplashAdManager.getInstance();
        assertEquals(2000, splash.getStopTimeMs(app));
        assertEquals(60000, splash.getIntervalMs(app));
        assertFalse(splash.isSplashEnabled(app));
        assertFalse(splash.isAdEnabled(app));

        long now = System.currentTimeMillis();
        // Against the 60000 ms interval, a last show 59 s ago is too recent and one 61 s ago
        // allows the next.
        adLib.edit().putLong("last_splash_ad_show_time", now - 59000).commit();
        assertFalse(splash.shouldShow(app));
        adLib.edit().putLong("last_splash_ad_show_time", now - 61000).commit();
        assertTrue(splash.shouldShow(app));
    }
}
