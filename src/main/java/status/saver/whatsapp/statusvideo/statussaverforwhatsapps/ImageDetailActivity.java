/*
 * Shows the image paths from getMediaPaths() as swipeable full-screen pages opened at
 * getPosition(), and deletes the image on screen from disk. The adapter reads that same list on
 * every call. So after deleteMedia removes an entry, notifyDataSetChanged with POSITION_NONE makes
 * the pager rebuild its pages from the shorter list. Emptying the list finishes the activity with
 * its result.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.apache.commons.io.FileUtils;

import java.io.IOException;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.HackyViewPager;

/**
 * Pages through the listed image files and deletes the one currently showing.
 */
public class ImageDetailActivity extends MediaDetailActivity {

    private HackyViewPager pager;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("");
        }
        pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        // Called after setAdapter, since the pager can only move to a page its adapter already
        // counts.
        pager.setCurrentItem(getPosition());
    }

    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }

    public void deleteMedia() {
        setResultPending(true);
        // The page on screen is deleted, which may differ from the one originally opened.
        setPosition(getCurrentIndex());
        try {
            // forceDelete throws IOException when the file cannot be removed, which skips the list
            // and pager updates, so an entry leaves the list only after its file is gone.
            FileUtils.forceDelete(getFile(getPosition()));
            // Removes by index: with [a, b, c] and page 1 on screen, b is dropped and c becomes
            // page 1.
            getMediaPaths().remove(getPosition());
            pager.getAdapter().notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), R.string.message_status_deleted_successful, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), R.string.message_status_deleted_failed, Toast.LENGTH_SHORT).show();
        }
        // Runs after either outcome; the screen closes once no path is left in the list.
        if (getMediaPaths().isEmpty()) {
            finishWithResult();
            finish();
            // Must follow finish() directly to replace the exit animation with a slide to the
            // right.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        public int getCount() {
            return getMediaPaths().size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // Glide loads the file path asynchronously into the new view, with the request bound
            // to that view.
            Glide.with(imageView).load(getMediaPaths().get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Pages are rebuilt after a delete, so the one that followed the deleted file moves up.
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
