/*
 * Robolectric tests that drive the settings list by adapter position and check what each row
 * stores in AppPrefs, which dialog, intent or service call it produces, and how the row checkboxes
 * show the stored state. Each test gets a freshly built activity from setUp. The helpers run in a
 * fixed pattern: click performs the item click and then drains the main looper. boxChecked forces
 * a layout before reading a row, and open builds a new instance once the previous one has
 * finished, so the stored values can be seen reloaded.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.service.NotificationService;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.LocaleUtils;

/** The settings screen; list positions are +1 for the header. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * These are adapter positions in the order SettingActivity lists its rows. If rows are added
     * or reordered, these numbers must change with them, or every click lands on the wrong row.
     */
    private static final int DARK = 1, THEME = 2, NOTIFY = 3, AUTO_SAVE = 4, LANGUAGE = 5, FEEDBACK = 6, PRIVACY = 7;
    /**
     * The application context is where the tests read AppPrefs and where Robolectric records
     * started and stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity settings;
    private ListView list;

    @Before
    public void setUp() {
        // This must run before the activity is built, so the activity is created with storage
        // permission granted and external storage mounted.
        TestFiles.setUp();
        open();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the list is attached and
        // its adapter is set before any click.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        list = settings.findViewById(R.id.setting_list);
    }

    private void click(int position) {
        // No row view is passed, only the position and an id. The id is the position minus the
        // header row, so THEME at position 2 passes id 1.
        list.performItemClick(null, position, position - 1);
        // This runs whatever the click queued on the main looper, such as showing a dialog or
        // starting an activity, before the test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean boxChecked(int position) {
        // A ListView creates its row views only during layout, so the list is measured and laid
        // out at a phone-sized 1080 by 1920 first.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts visible children, not adapter positions. The two match only because
        // the list is at the top and all rows fit in 1920 pixels.
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.item_radio)).isChecked();
    }

    private void assertReturnedToMain() {
        // Each call takes one intent off the queue of activities this screen started, so it must
        // follow the click that started MainActivity.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is a bit in the flags, so it is tested with a mask rather than
        // by equality.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void darkThemeAndThemeColourAreStoredAndReturnToMain() {
        click(DARK);
        assertTrue(AppPrefs.isDarkTheme(app));
        assertReturnedToMain();

        // The previous instance is finishing, so a new one is built to prove the stored dark flag
        // is read back into the checkbox.
        open();
        assertTrue(boxChecked(DARK));
        click(THEME);
        // getLatestDialog returns the most recently shown dialog, which here is the colour picker
        // opened by the THEME click.
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, colours.getListView().getCheckedItemPosition()); // "white" is stored
        // No button is pressed: picking a colour alone stores the name and leaves the screen.
        colours.getListView().performItemClick(null, 3, 3); // Blue
        assertEquals("blue", AppPrefs.getThemeName(app));
        assertReturnedToMain();
    }

    @Test
    public void notificationsAndAutoSaveExcludeEachOtherAndDriveTheService() {
        // These are the defaults: notifications on and auto-save off.
        assertTrue(boxChecked(NOTIFY));
        assertFalse(boxChecked(AUTO_SAVE));

        // Turning auto-save on also clears the notify flag and its checkbox. The two settings are
        // never on together.
        click(AUTO_SAVE);
        assertTrue(AppPrefs.isAutoSaveEnabled(app));
        assertFalse(AppPrefs.isNotifyEnabled(app));
        assertFalse(boxChecked(NOTIFY));
        assertTrue(boxChecked(AUTO_SAVE));
        // getNextStartedService consumes one queued start, so the later check sees a second start
        // and not this one.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The switch that was turned off stays clickable and turns back on.
        assertTrue(list.getAdapter().isEnabled(NOTIFY));
        // Clicking notifications reverses the switch: notify comes back on and auto-save goes off.
        click(NOTIFY);
        assertTrue(AppPrefs.isNotifyEnabled(app));
        assertFalse(AppPrefs.isAutoSaveEnabled(app));
        assertTrue(boxChecked(NOTIFY));
        assertFalse(boxChecked(AUTO_SAVE));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With both settings now off, the service is stopped rather than started.
        click(NOTIFY);
        assertFalse(AppPrefs.isNotifyEnabled(app));
        assertFalse(boxChecked(NOTIFY));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void languageFeedbackAndPrivacyPolicy() {
        click(LANGUAGE); // never click a language: it calls System.exit
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog shows one row per entry of LocaleUtils.languageNames.
        assertEquals(LocaleUtils.languageNames.length, languages.getAdapter().getCount());
        assertEquals("Français", languages.getAdapter().getItem(1));

        click(FEEDBACK);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT, which is why it is unwrapped
        // here.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // The privacy row opens a dialog whose title must equal the ad_privacy_policy string.
        click(PRIVACY);
        assertEquals(settings.getString(R.string.ad_privacy_policy),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
