/*
 * Opens MainActivity and checks what its first two tabs list, using status files that TestFiles
 * writes into the STATUSES and SAVED folders. The number passed to TestFiles.put orders each list,
 * higher first, and a file also present in SAVED is marked as saved. JUnit builds a fresh instance
 * for each test, so the lazily built activity in main is shared only within one test. The grids
 * fill asynchronously, so each check first waits with TestFiles.idleUntil.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.StatusAdapter;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.MediaType;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.FileUtilsKt;

@RunWith(RobolectricTestRunner.class)
public class GridTabsTest {
    @Before
    public void setUp() {
        TestFiles.setUp();
    }

    @Test
    public void imagesTabListsImagesNewestFirstWithSavedMark() {
        TestFiles.put(TestFiles.STATUSES, "old.jpg", 1000);
        TestFiles.put(TestFiles.STATUSES, "new.png", 3000);
        TestFiles.put(TestFiles.STATUSES, "clip.mp4", 2000);
        // Copying old.jpg into SAVED is what makes its row show the saved icon.
        TestFiles.put(TestFiles.SAVED, "old.jpg", 1000);
        RecyclerView grid = tab(0).findViewById(R.id.recycler_view);
        TestFiles.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView has no child views, so getChildAt would
        // return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        ImageView firstSave = grid.getChildAt(0).findViewById(R.id.ivSaveStatus);
        ImageView secondSave = grid.getChildAt(1).findViewById(R.id.ivSaveStatus);
        // The first row is new.png (3000) and not saved; the second is old.jpg (1000) and saved;
        // clip.mp4 is left out of the images tab.
        assertEquals(R.drawable.ic_save_red, shadowOf(firstSave.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_saved_white, shadowOf(secondSave.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imagesTabShowsEmptyViewWhenFolderHasNoImages() {
        TestFiles.put(TestFiles.STATUSES, "clip.mp4", 1000);
        View page = tab(0);
        TestFiles.idleUntil(() -> page.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        // The adapter is set even when it has no items.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void videosTabListsOnlyVideoFiles() {
        TestFiles.put(TestFiles.STATUSES, "photo.jpg", 3000);
        TestFiles.put(TestFiles.STATUSES, "a.mp4", 1000);
        TestFiles.put(TestFiles.STATUSES, "b.3gp", 2000);
        TestFiles.put(TestFiles.STATUSES, "notes.txt", 4000);
        RecyclerView grid = tab(1).findViewById(R.id.recycler_view);
        TestFiles.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // Only the two video suffixes are listed, b.3gp (2000) before a.mp4 (1000). notes.txt is
        // left out even though getMediaType below classes it as video.
        assertEquals(Arrays.asList(TestFiles.STATUSES + "b.3gp", TestFiles.STATUSES + "a.mp4"),
                ((StatusAdapter) grid.getAdapter()).getItemPaths());
        assertEquals(View.GONE, tab(1).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void mediaTypeBySuffixIsCaseSensitiveAndDefaultsToVideo() {
        assertTrue(FileUtilsKt.isImageFile(new File("a.jpeg")) && FileUtilsKt.isImageFile(new File("a.gif")));
        // Suffix checks are lowercase only: A.JPG is not an image and a.MP4 is not a video.
        assertFalse(FileUtilsKt.isImageFile(new File("A.JPG")));
        assertTrue(FileUtilsKt.isVideoFile(new File("a.mkv")) && FileUtilsKt.isVideoFile(new File("a.avi")));
        assertFalse(FileUtilsKt.isVideoFile(new File("a.MP4")));
        assertSame(MediaType.ImageType.INSTANCE, FileUtilsKt.getMediaType(new File("a.png")));
        // Any file that is not an image, even a text file, gets VideoType.
        assertSame(MediaType.VideoType.INSTANCE, FileUtilsKt.getMediaType(new File("notes.txt")));
    }

    private MainActivity main;

    private View tab(int index) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        // Fragments are read in tab order, index 0 for images and 1 for videos.
        return main.getSupportFragmentManager().getFragments().get(index).getView();
    }
}
