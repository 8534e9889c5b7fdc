/*
 * Tests the interstitial engines through one InterstitialAd whose listener records "display" and
 * "dismiss". create picks an engine from the banner's class. show starts MyTargetActivity, and
 * showDialog opens an AdDialog in the host activity. In both paths a second show before dismiss
 * opens nothing new. display is recorded once the ad is on screen, and dismiss once dismiss() has
 * closed it.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;

import com.my.target.AdDialog;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.MyTargetActivity;
import com.my.target.core.engines.HtmlEngine;
import com.my.target.core.engines.ImageEngine;
import com.my.target.core.engines.InterstitialAdEngine;
import com.my.target.core.engines.VideoEngine;
import com.my.target.core.models.banners.BannerData;
import com.my.target.core.models.banners.HtmlBanner;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.banners.VideoBanner;
import com.my.target.core.models.sections.Section;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdEngineTest {
    /**
     * Shared by every engine in a test; the engines read its listener and its hide-status-bar
     * flag.
     */
    private final InterstitialAd ad = new InterstitialAd();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ad.setListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onDisplay(InterstitialAd shown) {
                events.add("display");
            }

            @Override
            public void onDismiss(InterstitialAd shown) {
                events.add("dismiss");
            }
        });
    }

    @Test
    public void createPicksTheEngineOfTheBannerType() {
        assertTrue(InterstitialAdEngine.create(ad, new ImageBanner(), new Section()) instanceof ImageEngine);
        assertTrue(InterstitialAdEngine.create(ad, new HtmlBanner(), new Section()) instanceof HtmlEngine);
        assertTrue(InterstitialAdEngine.create(ad, new VideoBanner(), new Section()) instanceof VideoEngine);
        // A plain BannerData matches no engine, so create returns null.
        assertNull(InterstitialAdEngine.create(ad, new BannerData(), new Section()));
    }

    @Test
    public void showOpensOneAdActivityAtATimeAndDismissClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        InterstitialAdEngine engine = InterstitialAdEngine.create(ad, new ImageBanner(), new Section());
        engine.show(app);
        // The second show while the first is pending starts nothing: one intent is queued, then
        // none.
        engine.show(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyTargetActivity.class.getName(), intent.getComponent().getClassName());
        // The application context is not an Activity, so the intent needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Building the activity from the queued intent is what puts the ad on screen and records
        // display.
        ActivityController<MyTargetActivity> shown = Robolectric.buildActivity(MyTargetActivity.class, intent).setup();
        assertEquals(List.of("display"), events);
        engine.dismiss();
        // dismiss() finishes the ad activity, and the dismiss event is in by the time the activity
        // is destroyed.
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
        assertEquals(List.of("display", "dismiss"), events);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        engine.show(host);
        // After a dismiss the engine shows again, and from an Activity the flag is left off.
        assertEquals(0, shadowOf(host).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void showDialogHidesTheStatusBarWhenAskedAndShowsAgainAfterDismiss() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdEngine engine = InterstitialAdEngine.create(ad, new HtmlBanner(), new Section());
        // Read at showDialog time, as the later call with the flag off shows.
        ad.setHideStatusBarInDialog(true);
        engine.showDialog(host);
        engine.showDialog(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog && dialog.isShowing());
        // The repeated showDialog leaves a single shown dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(isFullscreen(dialog));
        assertEquals(List.of("display"), events);

        engine.dismiss();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("display", "dismiss"), events);

        ad.setHideStatusBarInDialog(false);
        engine.showDialog(host);
        Dialog again = ShadowDialog.getLatestDialog();
        // Each showDialog after a dismiss builds a new dialog.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertFalse(isFullscreen(again));
    }

    private static boolean isFullscreen(Dialog dialog) {
        // FLAG_FULLSCREEN on the dialog's window is what hides the status bar.
        return (dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
