/*
 * Robolectric tests that start ImageDetailActivity and VideoDetailActivity with the intent the
 * grids send: a list of absolute paths, a start position and an isSaved flag. The tests check
 * paging, which menu items are shown, and what each item does. Files are made with TestFiles.put
 * in the statuses folder, or in the saved folder for the isSaved case. The static helpers build
 * that intent and check that a share-style intent carries the file as a content URI from the app's
 * FileProvider.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The image and video viewers as the grids start them, and their menus. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    @Before
    public void setUp() {
        TestFiles.setUp();
    }

    /** The intent the grids and the saved tab send to a viewer. */
    static Intent viewerIntent(Class<?> viewer, boolean isSaved, int position, File... files) {
        // Paths are kept in the order given, so position indexes into this list.
        ArrayList<String> list = new ArrayList<>();
        for (File file : files) {
            list.add(file.getAbsolutePath());
        }
        // The keys list, position and isSaved must match the ones the viewers read.
        return new Intent(RuntimeEnvironment.getApplication(), viewer)
                .putExtra("list", list).putExtra("position", position).putExtra("isSaved", isSaved);
    }

    /** The sent intent carries the file as a content URI of the app's FileProvider. */
    static void assertSendsFile(Intent sent, String action, File file) {
        assertEquals(action, sent.getAction());
        // ACTION_SEND carries the URI in EXTRA_STREAM. Other actions, such as ACTION_ATTACH_DATA
        // for set-as, carry it as the intent data.
        Uri uri = Intent.ACTION_SEND.equals(action) ? sent.getParcelableExtra(Intent.EXTRA_STREAM) : sent.getData();
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus .provider. For a package p, that is p.provider.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", uri.getAuthority());
        // Only the end of the path is checked, since how FileProvider maps folders into the path
        // is not part of this test.
        assertTrue(uri.getPath().endsWith("/" + file.getName()));
    }

    /** Checks a chooser was started around the given action on the file. */
    static void assertChooser(Intent started, String action, File file) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT, so that wrapped intent is what gets
        // checked.
        assertSendsFile(started.getParcelableExtra(Intent.EXTRA_INTENT), action, file);
    }

    static Menu menuOf(Activity viewer) {
        // The viewers' items are read from the toolbar's menu, so their visibility is checked
        // there.
        return ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void imageViewerPagesTheListAndItsMenuSavesRepostsSharesAndSetsAs() {
        File first = TestFiles.put(TestFiles.STATUSES, "a.jpg", 1000);
        File second = TestFiles.put(TestFiles.STATUSES, "b.jpg", 2000);
        // Position 1 of two files means b.jpg is the page shown.
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class,
                viewerIntent(ImageDetailActivity.class, false, 1, first, second)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Menu menu = menuOf(viewer);
        // For a status that is not saved, save is shown and delete is hidden. Images also offer
        // set-as.
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        assertTrue(menu.findItem(R.id.action_set_as).isVisible());

        // Saving copies only the page on screen, so b.jpg appears in the saved folder and a.jpg
        // does not.
        shadowOf(viewer).clickMenuItem(R.id.action_save);
        assertTrue(new File(TestFiles.SAVED, "b.jpg").isFile());
        assertFalse(new File(TestFiles.SAVED, "a.jpg").exists());
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());

        shadowOf(viewer).clickMenuItem(R.id.action_repost);
        Intent repost = shadowOf(viewer).getNextStartedActivity();
        // Repost is aimed at a single app by setting its package on the intent, with no chooser.
        assertEquals("com.whatsapp", repost.getPackage());
        assertSendsFile(repost, Intent.ACTION_SEND, second);
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        // Each getNextStartedActivity call consumes the intent started by the click just before
        // it.
        assertChooser(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_SEND, second);
        shadowOf(viewer).clickMenuItem(R.id.action_set_as);
        assertChooser(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA, second);
    }

    @Test
    public void videoViewerPlaysTheListFromThePositionWithoutSetAs() {
        File first = TestFiles.put(TestFiles.STATUSES, "a.mp4", 1000);
        File second = TestFiles.put(TestFiles.STATUSES, "b.mp4", 2000);
        File third = TestFiles.put(TestFiles.STATUSES, "c.mp4", 3000);
        VideoDetailActivity viewer = Robolectric.buildActivity(VideoDetailActivity.class,
                viewerIntent(VideoDetailActivity.class, false, 1, first, second, third)).setup().get();
        // With three videos and position 1, playback starts at the second one.
        assertEquals(1, viewer.getCurrentIndex());
        Menu menu = menuOf(viewer);
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        // The video viewer hides set-as even though save stays visible.
        assertFalse(menu.findItem(R.id.action_set_as).isVisible());

        shadowOf(viewer).clickMenuItem(R.id.action_save);
        assertTrue(new File(TestFiles.SAVED, "b.mp4").isFile());
    }

    @Test
    public void videoViewerDeletesTheShownCopyAndFinishesAfterTheLast() {
        File first = TestFiles.put(TestFiles.SAVED, "a.mp4", 1000);
        File second = TestFiles.put(TestFiles.SAVED, "b.mp4", 2000);
        VideoDetailActivity viewer = Robolectric.buildActivity(VideoDetailActivity.class,
                viewerIntent(VideoDetailActivity.class, true, 1, first, second)).setup().get();
        // Delete removes only the file on screen. The viewer stays open because one file is left.
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertFalse(viewer.isFinishing());
        // Moving back to index 0 happens after background work, so this polls the looper for up to
        // about 5 seconds: 500 rounds of 10 ms.
        TestFiles.idleUntil(() -> viewer.getCurrentIndex() == 0);
        // Deleting the last remaining file finishes the viewer with RESULT_OK.
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        assertFalse(first.exists());
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }
}
