/*
 * Checks when MainActivity shows the rate dialog and how RateHelper's stored count decides a
 * prompt. One test records, for ten starts in a row, which dialog each start shows as a character
 * string. The other drives RateHelper directly with counts preset in AppPrefs.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.RateHelper;

/** The rate prompt on the 5th and 10th start of MainActivity, and RateHelper's counts. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    @Before
    public void setUp() {
        TestFiles.setUp();
    }

    /** R for the rate dialog, P for the privacy notice, - for neither. */
    private static char dialogShown() {
        // Only the latest alert dialog is read, and a dismissed one counts as none; '?' marks a
        // showing dialog that is neither kind, so an unexpected dialog breaks the expected string.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return '-';
        }
        // The rate dialog is recognised by its title, the privacy notice by text in its message.
        return "Rate this app".equals(String.valueOf(shadowOf(dialog).getTitle())) ? 'R'
                : String.valueOf(shadowOf(dialog).getMessage()).contains("Privacy policy") ? 'P' : '?';
    }

    @Test
    public void fifthAndTenthStartAskForARatingOtherStartsShowThePrivacyNotice() {
        StringBuilder shown = new StringBuilder();
        for (int start = 1; start <= 10; start++) {
            // Reset before every start so the previous start's dialog is not read again as the
            // latest.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            shown.append(dialogShown());
        }
        // One character per start, so positions 5 and 10 hold R.
        assertEquals("PPPPRPPPPR", shown.toString());
    }

    @Test
    public void anAnswerStopsThePromptsAndCountingStopsAboveTen() {
        // A plain Activity hosts the dialog without MainActivity's own start-time prompt.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateHelper rate = new RateHelper();
        // A stored count of 4 makes this call prompt, in line with the fifth start above.
        AppPrefs.setRateCount(activity, 4);
        assertTrue(rate.promptRate(activity));
        // The neutral button counts as an answer: once the looper runs the click, the count is
        // 100, and later calls neither prompt nor change it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, AppPrefs.getRateCount(activity));
        assertFalse(rate.promptRate(activity));
        assertEquals(100, AppPrefs.getRateCount(activity));

        // From 10, two calls give 11, not 12: the count moves once past ten and then stops, and
        // neither call prompts.
        AppPrefs.setRateCount(activity, 10);
        assertFalse(rate.promptRate(activity));
        assertFalse(rate.promptRate(activity));
        assertEquals(11, AppPrefs.getRateCount(activity));
    }
}
