/*
 * Tests deleting saved copies with a row's delete button, with batch selection, and from
 * ImageDetailActivity, and checks that the affected grids reload each time. Its static helpers,
 * also used by SavedActionsTest, open the saved tab, fetch a tab's grid through the pager adapter,
 * force layout, and read the listed file names. Because of these helpers, assertions compare names
 * in display order.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.SavedItemAdapter;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.fragment.SavedFragment;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SavedItem;

/** Deleting saved copies from the saved tab and from a viewer; the grids reload. */
@RunWith(RobolectricTestRunner.class)
public class SavedDeleteTest {
    @Before
    public void setUp() {
        TestFiles.setUp();
    }

    /** Starts MainActivity, selects the saved tab and waits for its list of the given size. */
    static MainActivity openSavedTab(int count) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Waiting for the count lets callers index rows right after this returns.
        TestFiles.idleUntil(() -> grid(main, 2).getAdapter().getItemCount() == count);
        return main;
    }

    static RecyclerView grid(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Relies on the pager adapter's getItem returning the fragment already attached, since a
        // new fragment would have no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    static RecyclerView laidOut(RecyclerView grid) {
        // Lays the list out so its rows exist as children that getChildAt can reach.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    static List<String> savedNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (SavedItem item : ((SavedItemAdapter) grid(main, 2).getAdapter()).getItems()) {
            // Names only, so expectations do not depend on the SAVED folder path.
            names.add(new File(item.getFilePath()).getName());
        }
        return names;
    }

    @Test
    public void deleteButtonDeletesTheCopyAndTheGridsReload() {
        // Both files exist as statuses and as saved copies; the video copy at 2000 is newer, so it
        // is row 0 and the image is row 1, the row deleted.
        TestFiles.put(TestFiles.STATUSES, "a.jpg", 1000);
        TestFiles.put(TestFiles.STATUSES, "v.mp4", 1000);
        File image = TestFiles.put(TestFiles.SAVED, "a.jpg", 1000);
        File video = TestFiles.put(TestFiles.SAVED, "v.mp4", 2000);
        MainActivity main = openSavedTab(2);
        RecyclerView images = grid(main, 0);
        TestFiles.idleUntil(() -> images.getAdapter().getItemCount() == 1 && grid(main, 1).getAdapter().getItemCount() == 1);
        // The status grids' adapters are kept so a reload shows up as a new adapter instance.
        RecyclerView.Adapter<?> oldImages = images.getAdapter();
        RecyclerView.Adapter<?> oldVideos = grid(main, 1).getAdapter();

        laidOut(grid(main, 2)).getChildAt(1).findViewById(R.id.ivDelete).performClick();
        // Waits for both the file's removal and the saved list dropping to one.
        TestFiles.idleUntil(() -> !image.exists() && grid(main, 2).getAdapter().getItemCount() == 1);
        assertFalse(image.exists());
        assertTrue(video.exists());
        assertEquals(List.of("v.mp4"), savedNames(main));
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        // ACTION_STATUS_DELETED: both grids load again, and the image has lost its saved mark.
        TestFiles.idleUntil(() -> images.getAdapter() != oldImages && images.getAdapter().getItemCount() == 1);
        // The video grid reloads too, although its file was untouched.
        assertNotSame(oldVideos, grid(main, 1).getAdapter());
        ImageView save = laidOut(images).getChildAt(0).findViewById(R.id.ivSaveStatus);
        // ic_save_red is the unsaved look, against SaveTest's ic_saved_white.
        assertEquals(R.drawable.ic_save_red, shadowOf(save.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void batchDeleteByLongPressOrMenuDeletesExactlyTheSelectedCopies() {
        for (int i = 0; i < 5; i++) {
            // Names 0 to 4 with times 5000 down to 1000 put 0.jpg first, so each row index matches
            // its file's digit.
            TestFiles.put(TestFiles.SAVED, i + ".jpg", 5000 - i * 1000);
        }
        MainActivity main = openSavedTab(5);
        SavedFragment saved = (SavedFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager))
                .getAdapter()).getItem(2);
        RecyclerView list = laidOut(grid(main, 2));
        // A long press selects row 0, and taps add rows 2 and 3, for three in all.
        list.getChildAt(0).performLongClick();
        list.getChildAt(2).performClick();
        list.getChildAt(3).performClick();
        assertEquals("3", saved.getActionMode().getTitle().toString());
        saved.getActionMode().getMenu().performIdentifierAction(R.id.action_delete, 0);
        TestFiles.idleUntil(() -> grid(main, 2).getAdapter().getItemCount() == 2);
        // Deleting 0, 2 and 3 leaves 1 and 4, in that order.
        assertEquals(List.of("1.jpg", "4.jpg"), savedNames(main));
        assertFalse(new File(TestFiles.SAVED, "0.jpg").exists() || new File(TestFiles.SAVED, "2.jpg").exists()
                || new File(TestFiles.SAVED, "3.jpg").exists());

        assertTrue(ViewersTest.menuOf(main).findItem(R.id.action_batch_delete).isVisible());
        // The menu path starts a mode with nothing selected.
        shadowOf(main).clickMenuItem(R.id.action_batch_delete);
        assertEquals("0", saved.getActionMode().getTitle().toString());
        // Layout runs again because the rows changed; row 1 is now 4.jpg.
        laidOut(list).getChildAt(1).performClick();
        saved.getActionMode().getMenu().performIdentifierAction(R.id.action_delete, 0);
        TestFiles.idleUntil(() -> grid(main, 2).getAdapter().getItemCount() == 1);
        assertEquals(List.of("1.jpg"), savedNames(main));
        // The folder itself holds only 1.jpg.
        assertEquals(List.of("1.jpg"), List.of(new File(TestFiles.SAVED).list()));
    }

    @Test
    public void savedTabOpensTheViewerOnItsTypeAndViewerDeleteEndsWithResultOk() {
        // Times 3000, 2000 and 1000 put i1, v and i2 in rows 0, 1 and 2.
        File first = TestFiles.put(TestFiles.SAVED, "i1.jpg", 3000);
        File video = TestFiles.put(TestFiles.SAVED, "v.mp4", 2000);
        File second = TestFiles.put(TestFiles.SAVED, "i2.jpg", 1000);
        MainActivity main = openSavedTab(3);
        // Tapping row 2 opens the viewer on the images only, so i2 is at position 1 of [i1, i2]
        // although it is row 2 in the mixed list.
        laidOut(grid(main, 2)).getChildAt(2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(List.of(first.getPath(), second.getPath()), open.getStringArrayListExtra("list"));
        assertEquals(1, open.getIntExtra("position", -1));

        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
        // Opened with this intent, the viewer offers delete and hides save.
        assertTrue(ViewersTest.menuOf(viewer).findItem(R.id.action_delete).isVisible());
        assertFalse(ViewersTest.menuOf(viewer).findItem(R.id.action_save).isVisible());
        // Deleting the shown image, i2, removes its file and leaves one page, and the viewer stays
        // open.
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        assertFalse(second.exists());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(viewer.isFinishing());
        // Deleting the last image finishes the viewer with RESULT_OK.
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        assertFalse(first.exists());
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());

        // Delivering that result to MainActivity reloads the saved list, which leaves only the
        // video.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent());
        TestFiles.idleUntil(() -> grid(main, 2).getAdapter().getItemCount() == 1);
        assertEquals(List.of("v.mp4"), savedNames(main));
        assertTrue(video.exists());
    }
}
