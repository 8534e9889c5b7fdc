/*
 * Base screen for viewing one item from a list of media file paths handed over in the launching
 * intent. Its menu actions repost, set as wallpaper, share, save or delete the current item.
 * Subclasses supply getCurrentIndex, which every action uses to pick the file, and deleteMedia.
 * They call setResultPending(true) when the caller's list has changed, and on back that flag
 * decides whether RESULT_OK is set before the activity finishes. The isSaved extra switches the
 * menu between save and delete.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SaveResult;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.FileUtilsKt;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ShareUtils;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.StorageUtils;

public abstract class MediaDetailActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the intent's "list" extra; indexes into it come from
     * getCurrentIndex.
     */
    private ArrayList<String> mediaPaths = new ArrayList();

    private boolean resultPending;
    private boolean isSaved;
    /**
     * Start index from the "position" extra, default 0; subclasses may move it with setPosition.
     */
    private int position;

    public abstract void deleteMedia();

    public abstract int getCurrentIndex();

    protected final void setResultPending(boolean resultPending) {
        this.resultPending = resultPending;
    }

    protected final ArrayList<String> getMediaPaths() {
        return mediaPaths;
    }

    protected final void setPosition(int position) {
        this.position = position;
    }

    protected final int getPosition() {
        return position;
    }

    protected void onCreate(Bundle bundle) {
        // From API 21 the status bar is set to black, and this happens before super.onCreate
        // applies the language and theme.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        super.onCreate(bundle);
        position = getIntent().getIntExtra("position", 0);
        ArrayList stringArrayListExtra = getIntent().getStringArrayListExtra("list");
        mediaPaths = stringArrayListExtra;
        // True when the list holds files that are already saved; defaults to false.
        isSaved = getIntent().getBooleanExtra("isSaved", false);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_details, menu);
        // Saved items can only be deleted and unsaved ones only saved; in both modes set-as is
        // hidden for video files, because that action sets a wallpaper.
        if (isSaved) {
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_save).setVisible(false);
            MenuItem findItem = menu.findItem(R.id.action_set_as);
            findItem.setVisible(!FileUtilsKt.isVideoFile(getFile(getCurrentIndex())));
        } else {
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_save).setVisible(true);
            MenuItem findItem2 = menu.findItem(R.id.action_set_as);
            findItem2.setVisible(!FileUtilsKt.isVideoFile(getFile(getCurrentIndex())));
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_repost) {
            ShareUtils.shareToWhatsapp(this, getFile(getCurrentIndex()));
        } else if (itemId == R.id.action_set_as) {
            ShareUtils.setAsWallpaper(this, getFile(getCurrentIndex()));
        } else if (itemId == R.id.action_share) {
            ShareUtils.shareFile(this, getFile(getCurrentIndex()));
        } else if (itemId == R.id.action_save) {
            saveMedia();
        } else if (itemId == R.id.action_delete) {
            deleteMedia();
        } else if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            onBackPressed();
        }
        return true;
    }

    private void saveMedia() {
        Context applicationContext = getApplicationContext();
        // Saves through the application context; the returned message resource is shown as a short
        // toast whatever the outcome.
        SaveResult saveToGallery = StorageUtils.saveToGallery(applicationContext,
                getFile(getCurrentIndex()));
        Toast.makeText(getApplicationContext(), saveToGallery.getMessageRes(), Toast.LENGTH_SHORT).show();
    }

    /**
     * RESULT_OK is sent only after a subclass calls setResultPending(true); otherwise the caller
     * gets RESULT_CANCELED.
     */
    protected final void finishWithResult() {
        if (resultPending) {
            setResult(RESULT_OK, new Intent());
        }
    }

    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or it would
        // not reach the caller.
        finishWithResult();
        super.onBackPressed();
        // Platform slide animations replace the default exit transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    protected final File getFile(int i) {
        // Builds a File from the path at index i, so i must be within mediaPaths.
        return new File((String) mediaPaths.get(i));
    }

    /**
     * Lazily filled map from view id to view, used by getCachedView.
     */
    private HashMap viewCache;

    public View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        // A null lookup is stored too, but get then returns null for it, so a missing id is
        // searched again on each call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
