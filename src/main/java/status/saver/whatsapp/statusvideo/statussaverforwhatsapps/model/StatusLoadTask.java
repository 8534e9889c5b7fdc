/*
 * Fills a status grid from one folder in the background. The constructor starts the task,
 * onPreExecute empties the adapter and shows the refresh spinner, doInBackground adds the matching
 * files newest first, and onPostExecute attaches the adapter, restores the saved scroll position
 * and hides the spinner.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.StatusAdapter;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.FileUtilsKt;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.StorageUtils;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.GridRecyclerView;

@SuppressLint("StaticFieldLeak")
public class StatusLoadTask extends AsyncTask<Void, Void, Void> {
  private final SwipeRefreshLayout swipeRefresh;
  private final GridRecyclerView recyclerView;

  private final String path;

  private final StatusAdapter adapter;

  private final Parcelable layoutState;

  /**
   * 0 selects image files and 1 selects video files; any other value adds nothing.
   */
  private final int type;

  public StatusLoadTask(SwipeRefreshLayout swipeRefresh, GridRecyclerView recyclerView,
      View emptyView, StatusAdapter adapter, String path, int savedType, Parcelable layoutState) {
    this.swipeRefresh = swipeRefresh;
    this.recyclerView = recyclerView;
    this.adapter = adapter;
    this.path = path;
    this.type = savedType;
    this.layoutState = layoutState;
    // The empty view is attached even when the task does not run.
    this.adapter.setEmptyView(emptyView);
    // A null or empty path never starts the task, so the adapter keeps its old items. A path made
    // only of spaces does start it, and doInBackground then adds nothing.
    if (this.path != null && !this.path.isEmpty()) {
      this.execute(new Void[0]);
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    adapter.clearItems();
    swipeRefresh.setRefreshing(true);
  }

  @Override
  protected Void doInBackground(Void... voids) {
    File root = null;
    if (path != null && !path.trim().isEmpty()) {
      root = new File(path);
    }
    File[] listFile = null;
    if (root != null) {
      // listFiles gives null when the path is not a readable directory, which leaves the grid
      // empty.
      listFile = root.listFiles();
    }

    if (listFile != null && listFile.length >= 1) {
      // Reverse last-modified order puts the newest files first.
      Comparator comparator = org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE;
      Arrays.sort(listFile, comparator);
    }
    if (listFile != null && listFile.length != 0) {
      for (File file : listFile) {
        if (type == 0 && FileUtilsKt.isImageFile(file)) {
          adapter.addItem(new GridItem(file.getAbsolutePath(), StorageUtils.isFileSaved(recyclerView.getContext(), file)));
        } else if (type == 1 && FileUtilsKt.isVideoFile(file)) {
          adapter.addItem(new GridItem(file.getAbsolutePath(), StorageUtils.isFileSaved(recyclerView.getContext(), file)));
        }
      }
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void voids) {
    super.onPostExecute(voids);
    recyclerView.setAdapter(adapter);
    // The saved state is applied after setAdapter so the layout manager restores its position over
    // the new items.
    if (layoutState != null) {
      recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
    }
    recyclerView.scheduleLayoutAnimation();
    adapter.updateEmptyState();
    if (swipeRefresh.isRefreshing()) {
      swipeRefresh.setRefreshing(false);
    }
  }

}
