/*
 * Uses one MainActivity built in setUp to drive the drawer, the toolbar menu and the launch
 * extras. The folder the grids read lives in MainActivity.Companion's path. It is static state
 * that drawer choices and the "type" extra change, so resetSource restores TestFiles.STATUSES
 * after each test. Which apps exist is faked through ShadowPackageManager. A drawer item for an
 * absent app only shows a toast and keeps the selection, while an installed one switches the
 * folder and reloads the grids.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.internal.NavigationMenuItemView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.StatusAdapter;

/** The drawer and the toolbar, and the "type" / "isImage" extras of MainActivity's intent. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private static final StatusPaths PATHS = StatusPaths.INSTANCE;
    private MainActivity main;

    @Before
    public void setUp() {
        TestFiles.setUp();
        // Removed so the GBWhatsApp folder holds only what a test puts there.
        FileUtils.deleteQuietly(new File(PATHS.getGbWhatsAppStatusesPath()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void resetSource() {
        MainActivity.Companion.setPath(TestFiles.STATUSES);
    }

    @Test
    public void drawerSourceNotInstalledToastsAndKeepsSelection() {
        drawer(R.id.gb);
        assertEquals("GBWhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        // A refused source leaves both the checked item and the path unchanged.
        assertTrue(navigation().getMenu().findItem(R.id.home).isChecked());
        assertEquals(TestFiles.STATUSES, MainActivity.Companion.getPath());
    }

    @Test
    public void drawerInstalledSourceReloadsGridsFromItsFolder() {
        // Installing a package named com.gbwhatsapp is enough for the drawer to accept the GB
        // source.
        PackageInfo gb = new PackageInfo();
        gb.packageName = "com.gbwhatsapp";
        packages().installPackage(gb);
        TestFiles.put(PATHS.getGbWhatsAppStatusesPath(), "gb.jpg", 1000);
        drawer(R.id.gb);
        RecyclerView grid = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // The grids reload asynchronously; wait for the single file from the GB folder.
        TestFiles.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList(PATHS.getGbWhatsAppStatusesPath() + "gb.jpg"),
                ((StatusAdapter) grid.getAdapter()).getItemPaths());
        assertTrue(navigation().getMenu().findItem(R.id.gb).isChecked());
    }

    @Test
    public void drawerHowToShowsDialogAndSettingsOpensSettings() {
        drawer(R.id.how_to);
        assertHowToShown();
        drawer(R.id.settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarHowToAndWhatsappWithoutAndWithTheApp() {
        shadowOf(main).clickMenuItem(R.id.action_how_to);
        assertHowToShown();
        // With no WhatsApp activity the item shows a toast and starts nothing.
        shadowOf(main).clickMenuItem(R.id.action_whatsapp);
        assertEquals("WhatsApp was not found on this device", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registers a launchable com.whatsapp activity, after which the same item starts exactly
        // that component.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        packages().addActivityIfNotPresent(whatsapp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(whatsapp, launcher);
        shadowOf(main).clickMenuItem(R.id.action_whatsapp);
        assertEquals(whatsapp, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void typeExtraPicksSourceFolderAndIsImageFalseOpensVideosTab() {
        // Pairs of type extra and expected folder. "unknown" follows "gb", so it passes only if
        // opening with an unrecognised type sets the path back to TestFiles.STATUSES rather than
        // keeping gb's.
        String[][] cases = {{"gb", PATHS.getGbWhatsAppStatusesPath()}, {"unknown", TestFiles.STATUSES},
                {"business", PATHS.getBusinessStatusesPath()}, {"ps", PATHS.getParallelIntlStatusesPath()},
                {"psLite", PATHS.getParallelLiteStatusesPath()}};
        for (String[] c : cases) {
            Intent intent = new Intent(main, MainActivity.class).putExtra("type", c[0]).putExtra("isImage", false);
            MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // The type string is the assertion message, naming the failing case.
            assertEquals(c[0], c[1], MainActivity.Companion.getPath());
            // isImage false selects tab 1, the videos tab.
            assertEquals(1, ((TabLayout) opened.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        }
    }

    private void assertHowToShown() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The how-to dialog's message begins with this heading and the first numbered step.
        assertTrue(message.getText().toString().startsWith("How to use\n\n1. "));
        // Dismissed so the next dialog check starts from a closed one.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private NavigationView navigation() {
        return main.findViewById(R.id.navigationView);
    }

    private ShadowPackageManager packages() {
        return shadowOf(main.getPackageManager());
    }

    /** Taps the drawer's item as the user does: its row in the navigation view's list. */
    private void drawer(int id) {
        // The navigation view's first child is the list of its menu rows.
        RecyclerView list = (RecyclerView) navigation().getChildAt(0);
        list.measure(0, 0);
        // Measured and laid out at 600 × 1920 so the rows exist as child views to click.
        list.layout(0, 0, 600, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Headers and separators are other view classes and are skipped; only the row with the
            // matching item id is clicked.
            if (row instanceof NavigationMenuItemView && ((NavigationMenuItemView) row).getItemData().getItemId() == id) {
                row.performClick();
            }
        }
        // Runs the work the click posted, such as reloading the grids.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
