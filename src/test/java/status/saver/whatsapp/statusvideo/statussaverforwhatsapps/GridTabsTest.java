package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        TestFiles.put(TestFiles.SAVED, "old.jpg", 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = main.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        TestFiles.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        ImageView firstSave = grid.getChildAt(0).findViewById(R.id.ivSaveStatus);
        ImageView secondSave = grid.getChildAt(1).findViewById(R.id.ivSaveStatus);
        assertEquals(R.drawable.ic_save_red, shadowOf(firstSave.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_saved_white, shadowOf(secondSave.getDrawable()).getCreatedFromResId());
    }
}
