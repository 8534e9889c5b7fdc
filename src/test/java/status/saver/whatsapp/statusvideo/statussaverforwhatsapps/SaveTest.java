/*
 * Exercises saving statuses from MainActivity's grids, batch selection and saving, and the saved
 * tab's listing. Tests put files into TestFiles.STATUSES or TestFiles.SAVED, open the activity
 * through the grid or open helpers, and read grid cells that are laid out on demand. Those helpers
 * keep the activity in main, so a second grid call reuses it and only pulls to refresh. A cell
 * counts as saved when its save button's drawable was created from ic_saved_white. Waits go
 * through TestFiles.idleUntil because saves and scans complete after the click returns.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.SavedItemAdapter;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.StatusAdapter;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.fragment.StatusGridFragment;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.MediaType;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.CheckableImageView;

/** The saved tab, saving one status and batch save, with StatusAdapter's saved marking. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * Null until the first open; grid uses it to choose between starting the activity and
     * refreshing the page.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestFiles.setUp();
    }

    @Test
    public void saveButtonCopiesStatusMarksCellAndRefreshesSavedTab() throws Exception {
        // Two videos go in the tab 1 grid; the saved page is waited on until its own refresh ends,
        // so the empty count is read after loading.
        RecyclerView grid = grid(1, "a.mp4", "b.mp4");
        RecyclerView saved = page(2).findViewById(R.id.recycler_view);
        TestFiles.idleUntil(() -> !((SwipeRefreshLayout) page(2).findViewById(R.id.ref)).isRefreshing());
        assertEquals(0, saved.getAdapter().getItemCount());
        // Saving the second cell must copy b.mp4, show a toast, mark only that cell, and add one
        // item to the saved tab without a manual refresh.
        button(grid, 1).performClick();
        TestFiles.idleUntil(() -> saved.getAdapter().getItemCount() == 1);
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(TestFiles.SAVED, "b.mp4").isFile());
        assertFalse(marked(grid, 0));
        assertTrue(marked(grid, 1));
        assertEquals(1, saved.getAdapter().getItemCount());
    }

    @Test
    public void saveEndsWithToastAndMarkAfterItsScreenIsCollected() throws Exception {
        RecyclerView grid = grid(0, "a.jpg");
        // The context given to saveItem is held here only weakly.
        WeakReference<Context> screen = saveFirstCellFrom((StatusAdapter) grid.getAdapter());
        // Up to 100 rounds of GC with 10 ms sleeps must collect the context; the toast and mark
        // that still follow show the save finishes without its calling screen.
        for (int i = 0; i < 100 && screen.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(screen.get());
        TestFiles.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(marked(grid, 0));
    }

    @Test
    public void saveOfNameAlreadySavedOrOfVanishedStatusToastsSo() throws Exception {
        RecyclerView grid = grid(0, "a.jpg", "b.jpg");
        // a.jpg is put into SAVED with time 7 and read back as 7000 ms, so an unchanged time after
        // the click shows the existing copy was not overwritten, while the cell is still marked.
        File savedMeanwhile = TestFiles.put(TestFiles.SAVED, "a.jpg", 7);
        button(grid, 0).performClick();
        TestFiles.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This status is already saved", ShadowToast.getTextOfLatestToast());
        assertEquals(7000, savedMeanwhile.lastModified());
        assertTrue(marked(grid, 0));

        // Removing the source after the grid loaded makes the save fail, with no copy and no mark.
        new File(TestFiles.STATUSES, "b.jpg").delete();
        button(grid, 1).performClick();
        // Waiting for a toast count of 2 skips past the first test's toast.
        TestFiles.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Could not save the status", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(TestFiles.SAVED, "b.jpg").exists());
        assertFalse(marked(grid, 1));
    }

    @Test
    public void batchSaveMenuShownWithItemsStartsActionModeSelectsAllAndCancels() throws Exception {
        // The first call opens an empty image grid, where batch save is hidden; the second call
        // adds three files and pulls, which makes it visible.
        RecyclerView grid = grid(0);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_batch_save).isVisible());
        grid = grid(0, "a.jpg", "b.jpg", "c.jpg");
        assertTrue(toolbar.getMenu().findItem(R.id.action_batch_save).isVisible());

        shadowOf(main).clickMenuItem(R.id.action_batch_save);
        // Fragment 0 is the image grid here, and its actionMode field is read directly.
        StatusGridFragment images = (StatusGridFragment) main.getSupportFragmentManager().getFragments().get(0);
        ActionMode mode = images.actionMode;
        // The mode title is the selection count as text.
        assertEquals("0", mode.getTitle());
        mode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertEquals("3", mode.getTitle());
        assertTrue(checked(grid, 0) && checked(grid, 1) && checked(grid, 2));
        // Cancel ends the mode, which nulls the field, clears the adapter's selection and leaves
        // no box checked.
        mode.getMenu().performIdentifierAction(R.id.action_cancel, 0);
        assertNull(images.actionMode);
        assertEquals(0, ((StatusAdapter) grid.getAdapter()).getSelectedCount());
        assertFalse(checked(grid, 0));
    }

    @Test
    public void longPressThenTapsSaveExactlyTheSelectedCellsInRuns() throws Exception {
        RecyclerView grid = grid(0, "a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg");
        StatusGridFragment images = (StatusGridFragment) main.getSupportFragmentManager().getFragments().get(0);
        // A long press starts the mode with that cell selected; plain taps then add cells while
        // the mode is active.
        cell(grid, 0).performLongClick();
        ActionMode mode = images.actionMode;
        assertEquals("1", mode.getTitle());
        cell(grid, 2).performClick();
        cell(grid, 3).performClick();
        assertEquals("3", mode.getTitle());
        mode.getMenu().performIdentifierAction(R.id.action_save, 0);
        // After cell 0 is marked, the folder must hold exactly a, c and d, and b and e stay
        // unmarked.
        TestFiles.idleUntil(() -> marked(grid, 0));
        assertEquals(Arrays.asList("a.jpg", "c.jpg", "d.jpg"), Arrays.asList(new File(TestFiles.SAVED).list()).stream().sorted().toList());
        for (int i = 0; i < 5; i++) {
            assertEquals("cell " + i, i == 0 || i == 2 || i == 3, marked(grid, i));
        }
    }

    @Test
    public void savedTabListsImagesAndVideosAndPullToRefreshAddsNewFile() throws Exception {
        // a.jpg at 1000 and b.mp4 at 2000 list the video first, so the saved list is newest first
        // across both types.
        TestFiles.put(TestFiles.SAVED, "a.jpg", 1000);
        TestFiles.put(TestFiles.SAVED, "b.mp4", 2000);
        View page = open(2);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        SavedItemAdapter adapter = (SavedItemAdapter) list.getAdapter();
        TestFiles.idleUntil(() -> adapter.getItemCount() == 2);
        assertEquals(2, adapter.getItemCount());
        assertSame(MediaType.VideoType.INSTANCE, adapter.getItems().get(0).getType());
        assertSame(MediaType.ImageType.INSTANCE, adapter.getItems().get(1).getType());

        // c.png at 3000 is newest, so after the pull it is item 0; the expected path is SAVED
        // concatenated with the name.
        TestFiles.put(TestFiles.SAVED, "c.png", 3000);
        pull(page);
        TestFiles.idleUntil(() -> adapter.getItemCount() == 3);
        assertEquals(TestFiles.SAVED + "c.png", adapter.getItems().get(0).getFilePath());
    }

    @Test
    public void leavingTheSavedTabDuringARefreshDropsItsScanAndReturningLoadsAgain() throws Exception {
        TestFiles.put(TestFiles.SAVED, "a.jpg", 1000);
        View page = open(2);
        // Kept so its view can be checked across the tab switches.
        Fragment saved = main.getSupportFragmentManager().getFragments().get(2);
        TestFiles.idleUntil(() -> !((SwipeRefreshLayout) page.findViewById(R.id.ref)).isRefreshing());
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Uncaught exceptions on this thread go into the list instead of ending the run, so a scan
        // result delivered to a destroyed view shows up as an entry.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The pull starts a scan, and selecting tab 0 destroys the saved page's view before
            // that scan is known to finish.
            pull(page);
            ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
            assertNull(saved.getView());
            // Gives the dropped scan up to 300 ms to deliver or crash.
            long scanned = System.currentTimeMillis() + 300;
            TestFiles.idleUntil(() -> !crashes.isEmpty() || System.currentTimeMillis() > scanned);
            ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
            // Returning to tab 2 builds a new view, which must load the one file again.
            RecyclerView list = saved.getView().findViewById(R.id.recycler_view);
            TestFiles.idleUntil(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            // The previous handler is restored even when an assertion inside fails.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // Compared after the handler is restored, so a recorded crash appears in the failure
        // message.
        assertEquals(new ArrayList<>(), crashes);
    }

    /** Saves the first cell through a screen's context that nothing else holds. */
    private static WeakReference<Context> saveFirstCellFrom(StatusAdapter adapter) {
        // A fresh wrapper that only saveItem and the returned weak reference receive, so the
        // caller can test whether anything else kept it.
        Context screen = new ContextWrapper(RuntimeEnvironment.getApplication());
        adapter.saveItem(screen, 0);
        return new WeakReference<>(screen);
    }

    private View open(int tab) {
        // Stores the activity in main, which page and grid then use.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        return page(tab);
    }

    private View page(int index) {
        // Indexes the fragment manager's list, so it relies on the fragments having been added in
        // tab order.
        return main.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Puts the named statuses (first newest), opens the tab or pulls it to refresh, waits for its grid. */
    private RecyclerView grid(int tab, String... names) throws Exception {
        // Times count down from 1000, so the first name is newest: three names get 1000, 999 and
        // 998.
        for (int i = 0; i < names.length; i++) {
            TestFiles.put(TestFiles.STATUSES, names[i], 1000 - i);
        }
        // The first call opens the activity on the tab; later calls reuse it and pull to refresh
        // so the page rescans the files just added.
        boolean opened = main != null;
        View page = opened ? page(tab) : open(tab);
        if (opened) {
            pull(page);
        }
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        // Waits for an adapter, the exact count and the end of the refresh; an empty names list
        // waits for an adapter with zero items.
        TestFiles.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == names.length
                && !((SwipeRefreshLayout) page.findViewById(R.id.ref)).isRefreshing());
        assertEquals(names.length, grid.getAdapter().getItemCount());
        return grid;
    }

    private static void pull(View page) throws Exception {
        // Reads the layout's private mListener by reflection and calls it directly, as a swipe
        // gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.ref))).onRefresh();
    }

    private static View cell(RecyclerView grid, int position) {
        // Measuring and laying out the grid creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ImageView button(RecyclerView grid, int position) {
        return cell(grid, position).findViewById(R.id.ivSaveStatus);
    }

    private static boolean checked(RecyclerView grid, int position) {
        CheckableImageView box = cell(grid, position).findViewById(R.id.checkbox);
        // A box counts as checked only while visible, so a hidden box that kept its state reads as
        // unchecked.
        return box.getVisibility() == View.VISIBLE && box.isChecked();
    }

    private static boolean marked(RecyclerView grid, int position) {
        // The shadow records the resource a drawable was made from, so the saved mark can be told
        // from ic_save_red without comparing images.
        return shadowOf(button(grid, position).getDrawable()).getCreatedFromResId() == R.drawable.ic_saved_white;
    }
}
