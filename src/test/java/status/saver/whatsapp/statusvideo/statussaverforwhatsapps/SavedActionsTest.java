/*
 * Checks the repost button and the "more" bottom sheet of saved items, using SavedDeleteTest's
 * helpers to open and lay out the saved tab and ViewersTest's checks of the intents sent. a.jpg at
 * 2000 is newer than v.mp4 at 1000, so the image is row 0 and the video row 1.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A saved item's repost button and its "more" bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class SavedActionsTest {
    @Test
    public void savedItemRepostsAndItsBottomSheetSharesAndSetsAsForImagesOnly() {
        TestFiles.setUp();
        File image = TestFiles.put(TestFiles.SAVED, "a.jpg", 2000);
        TestFiles.put(TestFiles.SAVED, "v.mp4", 1000);
        // Waits until both saved files are listed before any row is touched.
        MainActivity main = SavedDeleteTest.openSavedTab(2);
        RecyclerView list = SavedDeleteTest.laidOut(SavedDeleteTest.grid(main, 2));

        // Repost must target the com.whatsapp package and send the image file itself.
        list.getChildAt(0).findViewById(R.id.ivRepost).performClick();
        Intent repost = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", repost.getPackage());
        ViewersTest.assertSendsFile(repost, Intent.ACTION_SEND, image);

        list.getChildAt(0).findViewById(R.id.ivMore).performClick();
        // The sheet is found as the latest dialog and must be a showing BottomSheetDialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        sheet.findViewById(R.id.tvShare).performClick();
        // Share and set-as each go through a chooser, one with ACTION_SEND and one with
        // ACTION_ATTACH_DATA.
        ViewersTest.assertChooser(shadowOf(main).getNextStartedActivity(), Intent.ACTION_SEND, image);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvSetAs).getVisibility());
        sheet.findViewById(R.id.tvSetAs).performClick();
        ViewersTest.assertChooser(shadowOf(main).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA, image);

        // On the video row, set-as is GONE, not just invisible.
        list.getChildAt(1).findViewById(R.id.ivMore).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tvSetAs).getVisibility());
    }
}
