/*
 * Runs AdmobRewardedVideo under Robolectric, where its ad requests end in failure, with a listener
 * that records each callback as a string in events. BaseAdConfig.debug is switched on before each
 * test and off after it. The tests cover the argument checks, the order in which the ad unit id is
 * chosen from the config's params, and that a failed load reaches the listener only while the
 * loader is not destroyed. Loads finish on the SDK's own threads, so the helpers step the main
 * looper and sleep until the SDK logs that a load ended.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.obrobex.admob.AdmobRewardedVideo;
import com.obrobex.baseadlib.BaseAdConfig;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.Mediation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedVideoTest {
    private final List<String> events = new ArrayList<>();
    private final Mediation.MediationListener listener = new Mediation.MediationListener() {
        @Override
        public void onAdLoad(Context context, View view) {
            events.add("load");
        }

        @Override
        public void onAdLoadFailed(Context context, ADErrorMessage errorMessage) {
            events.add("failed " + errorMessage.getMessage());
        }

        @Override
        public void onAdClosed(Context context) {
            events.add("closed");
        }

        @Override
        public void onAdClick(Context context) {
            events.add("click");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // A static flag, so tearDown resets it for later test classes in the same run.
        BaseAdConfig.debug = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BaseAdConfig.debug = false;
    }

    @Test
    public void badInputIsReportedToTheListenerOrThrownWithoutOne() {
        ADRequest request = new ADRequest(new ADConfig("config", null));
        new AdmobRewardedVideo().load(null, request, listener);
        new AdmobRewardedVideo().load(activity, null, listener);
        // These three bad inputs are reported before load returns, since events is read without
        // idling the looper.
        new AdmobRewardedVideo().load(activity, new ADRequest(null), listener);
        assertEquals(3, events.size());
        assertTrue(events.get(0), events.stream().allMatch(e -> e.equals("failed AdmobVideo:Please check params is right.")));
        // A null listener makes the call throw instead of reporting a failure.
        assertThrows(IllegalArgumentException.class, () -> new AdmobRewardedVideo().load(activity, request, null));
    }

    @Test
    public void adUnitIdIsAdxFirstThenByRegionElseTheConfigId() throws InterruptedException {
        // Order: use_adx true wins even with region hk; with it false or absent the region picks
        // hk_id or sg_id; any other region falls back to the ADConfig id "config".
        assertEquals("adx", loadedId("{\"use_adx\":true,\"region\":\"hk\"}"));
        assertEquals("hk", loadedId("{\"use_adx\":false,\"region\":\"hk\"}"));
        assertEquals("sg", loadedId("{\"region\":\"sg\"}"));
        assertEquals("config", loadedId("{\"region\":\"us\"}"));
    }

    @Test
    public void failedLoadReachesTheListenerUntilDestroyed() throws InterruptedException {
        new AdmobRewardedVideo().load(activity, new ADRequest(new ADConfig("config", null)), listener);
        idleUntil(() -> !events.isEmpty());
        assertEquals("failed AdmobVideo:onAdFailedToLoad errorCode:0", events.get(0));

        events.clear();
        // Cleared so the first load's own "Ad failed to load" line cannot end awaitLoadEnd early.
        ShadowLog.clear();
        AdmobRewardedVideo destroyed = new AdmobRewardedVideo();
        destroyed.load(activity, new ADRequest(new ADConfig("config", null)), listener);
        // Destroyed straight after load, so the failure that still comes in must not reach the
        // listener.
        destroyed.destroy(activity);
        awaitLoadEnd();
        assertEquals(List.of(), events);
    }

    /** Waits for the SDK's own "Ad failed to load" line: a load left running would block the next test's load. */
    private static void awaitLoadEnd() throws InterruptedException {
        idleUntil(() -> ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.startsWith("Ad failed to load")));
    }

    /** Advances the main looper 5 s at a time, giving the ads SDK's own threads real time between steps. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds: up to 1500 s of looper time and about 30 s of real sleep before the
        // timeout assertion.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String loadedId(String commonConfig) throws InterruptedException {
        Bundle params = new Bundle();
        params.putString("adx_id", "adx");
        params.putString("hk_id", "hk");
        params.putString("sg_id", "sg");
        params.putString("common_config", commonConfig);
        ShadowLog.clear();
        new AdmobRewardedVideo().load(activity, new ADRequest(new ADConfig("config", params)), listener);
        // Stays null if no id line was logged, which fails the caller's assertEquals.
        String id = null;
        // Keeps the last "AdmobVideo:id " line of this load, read before the load has ended.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ad_log")) {
            if (item.msg.startsWith("AdmobVideo:id ")) {
                id = item.msg.substring("AdmobVideo:id ".length());
            }
        }
        awaitLoadEnd();
        return id;
    }
}
