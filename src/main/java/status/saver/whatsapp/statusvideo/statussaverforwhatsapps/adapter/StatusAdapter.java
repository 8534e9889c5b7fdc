/*
 * Shows image or video statuses in a grid, binds each item's thumbnail, selection checkbox and
 * save button, and forwards clicks to a listener supplied by the caller. addItem and clearItems
 * change the list without notifying the view, so a change is only shown after a notify call.
 * Saving runs in SaveTask off the main thread: it copies each chosen file through StorageUtils,
 * then on the main thread shows a toast for single saves, marks the rows saved and broadcasts
 * ACTION_STATUS_SAVED unless a save failed. Selection state comes from SelectableAdapter, and
 * selection mode disables the per-item save button.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ToggleListener;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.GridItem;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SaveResult;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.NameListMapper;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.StorageUtils;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.CheckableImageView;

//this is common adapter for both type of status Image and Video
public class StatusAdapter extends SelectableAdapter {

    /**
     * Every holder is created by createHolder, so the cast to StatusViewHolder holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StatusViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * Height forced onto each inflated row's layout params.
     */
    private final int itemHeight;
    private final ArrayList<GridItem> items = new ArrayList<>();
    private final StatusViewHolder.OnStatusClickListener listener;
    /**
     * Chooses the row layout in createHolder and the first argument passed to the toggle callback.
     */
    private final int mediaType;
    private boolean selectionMode = false;
    private View emptyView;
    private final ToggleListener callback;

    public StatusAdapter(int mediaType, StatusViewHolder.OnStatusClickListener listener, int itemHeight, ToggleListener callback) {
        this.listener = listener;
        this.mediaType = mediaType;
        this.itemHeight = itemHeight;
        this.callback = callback;
    }

    public void clearItems() {
        items.clear();
    }

    public ArrayList<String> getItemPaths() {
        return NameListMapper.extractNames(items);
    }


    public void addItem(GridItem item) {
        items.add(item);
    }


    /**
     * The list is handed to SaveTask and later sorted and emptied by markSavedPositions, so the
     * caller's list does not survive the save.
     */
    public void saveItems(Context context, List<Integer> list) {
        new SaveTask(context, list).execute();
    }

    public void saveItem(Context context, int i) {
        // Wraps one position so single and multiple saves share the same task; a one-element
        // result also triggers the toast.
        List arrayList = new ArrayList(1);
        arrayList.add(i);
        new SaveTask(context, arrayList).execute();
    }


    public void setEmptyView(View view) {
        emptyView = view;
    }

    /**
     * setEmptyView must have been called first. The callback gets 0 for images or 1 for any other
     * mediaType, plus whether any items exist.
     */
    public void updateEmptyState() {
        boolean isEmpty = items.isEmpty();
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onToggle(mediaType != 0 ? 1 : 0, !isEmpty);
        }
    }

    // Sorts descending and marks runs of consecutive positions as one range update
    private void markSavedPositions(List<Integer> list) {
        Collections.sort(list, new Comparator<Integer>() {
            public int compare(Integer num, Integer num2) {
                return reverseCompare(num, num2);
            }

            public int reverseCompare(Integer num, Integer num2) {
                return num2 - num;
            }
        });
        // Example: positions [2,5,7,6] sort to [7,6,5,2]; the inner loop extends the run while
        // each value is one less than the previous, giving i=3, so rows 5 to 7 are marked with one
        // range update and then 2 is marked alone.
        while (!list.isEmpty()) {
            if (list.size() == 1) {
                markItemSaved(list.get(0));
                list.remove(0);
            } else {
                int i = 1;
                while (list.size() > i && list.get(i).equals(Integer.valueOf(list.get(i - 1) - 1))) {
                    i++;
                }
                if (i == 1) {
                    markItemSaved(list.get(0));
                } else {
                    // The smallest value of the run is its last element because the list is
                    // descending, so the range starts there and spans i rows.
                    markRangeSaved(list.get(i - 1), i);
                }
                if (i > 0) {
                    list.subList(0, i).clear();
                }
            }
        }
    }

    private void markRangeSaved(int startIndex, int count) {
        for (int i = startIndex; i < startIndex + count; i++) {
            items.get(i).setSaved(true);
        }
        notifyItemRangeChanged(startIndex, count);
    }

    private void markItemSaved(int index) {
        items.get(index).setSaved(true);
        notifyItemChanged(index);
    }

    @SuppressLint({"StaticFieldLeak"})
    private class SaveTask extends AsyncTask<Void, Void, List<SaveResult>> {
        private final List<Integer> positions;
        private final WeakReference<Context> contextRef;

        SaveTask(Context context, List<Integer> positions) {
            // The application context outlives the screen that started the save, so the toast
            // and broadcast still have a context after that screen is destroyed.
            contextRef = new WeakReference<>(context.getApplicationContext());
            this.positions = positions;
        }

        @Override
        protected List<SaveResult> doInBackground(Void... voids) {
            return buildResults(voids);
        }

        @Override
        protected void onPostExecute(List<SaveResult> results) {
            showResult(results);
        }

        protected List<SaveResult> buildResults(Void... voids) {
            ArrayList results = new ArrayList();
            Iterator<Integer> i = positions.iterator();
            while (i.hasNext()) {
                // Runs off the main thread and reads positions against the current items list, so
                // the list must not change while the task runs.
                results.add(StorageUtils.saveToGallery(contextRef.get(), new File(items.get(i.next()).getFilePath())));
            }
            return results;
        }

        // Runs on the main thread, so marking rows and notifying the adapter happen here rather
        // than in buildResults. A single SaveFailed among several results skips marking and the
        // broadcast for all of them.
        protected void showResult(List<SaveResult> results) {
            if (results.size() == 1) {
                // Only single saves show a message; multi-item saves give no toast here.
                Toast.makeText(contextRef.get(), results.get(0).getMessageRes(), Toast.LENGTH_SHORT).show();
            }
            if (!results.contains(SaveResult.SaveFailed.INSTANCE)) {
                markSavedPositions(positions);
                LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(new Intent("ACTION_STATUS_SAVED"));
            }
            // Drops the reference once the result has been handled.
            if (contextRef.get() != null) {
                contextRef.clear();
            }
        }
    }

    public StatusViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Image type 0 uses the item layout and type 1 the video layout.
        int i2 = mediaType == 0 ? R.layout.item : 0;
        if (mediaType == 1) {
            i2 = R.layout.item_video;
        }
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(i2, viewGroup, false);
        // Overrides the inflated layout height so every cell has the height given to the
        // constructor.
        itemView.getLayoutParams().height = itemHeight;
        return new StatusViewHolder(itemView);
    }

    public void bindItem(StatusViewHolder holder, final int index) {
        GridItem item = items.get(index);
        // Glide loads the file path as a bitmap, caching both source and transformed images on
        // disk, and cross-fades it into the thumbnail.
        Glide.with(holder.thumbnail).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).load(item.getFilePath()).transition(BitmapTransitionOptions.withCrossFade()).into(holder.thumbnail);
        // The checkbox appears only in selection mode and mirrors the SelectableAdapter state for
        // this position.
        if (isSelectionMode()) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setChecked(isSelected(index));
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        if (item.isSaved()) {
            holder.saveButton.setImageResource(R.drawable.ic_saved_white);
        } else {
            holder.saveButton.setImageResource(R.drawable.ic_save_red);
        }
        // Clearing the listener matters because rows are recycled: a listener set for an earlier
        // unsaved item would otherwise stay on a saved or selecting row.
        if (isSelectionMode() || item.isSaved()) {
            holder.saveButton.setOnClickListener(null);
        } else {
            // Captures the position at bind time, while the row clicks below read
            // getAdapterPosition at the moment of the click.
            holder.saveButton.setOnClickListener((view) -> {
                handleSaveClick(index, view);
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleItemClick(StatusAdapter.this, holder, view);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return handleItemLongClick(StatusAdapter.this, holder, view);
            }
        });
    }

    private void handleSaveClick(int index, View view) {
        if (listener != null) {
            listener.onSaveClick(index);
        }
    }

    public static void handleItemClick(StatusAdapter adapter, StatusViewHolder holder, View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(holder.getAdapterPosition());
        }
    }

    /**
     * Returns false without a listener, so the long click is not consumed.
     */
    public static boolean handleItemLongClick(StatusAdapter adapter, StatusViewHolder holder, View view) {
        if (adapter.listener != null) {
            return adapter.listener.onItemLongClick(holder.getAdapterPosition());
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Rebinds all rows only when the mode actually changes, so each row's checkbox and save-button
     * state follows the new mode.
     */
    public void setSelectionMode(boolean mode) {
        if (selectionMode != mode) {
            selectionMode = mode;
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearSelectedPositions() {
        super.clearSelectedPositions();
    }

    /**
     * Holds the thumbnail, selection checkbox and save button looked up once per inflated row.
     */
    static public class StatusViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final CheckableImageView checkbox;
        final ImageView saveButton;

        StatusViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img);
            checkbox = itemView.findViewById(R.id.checkbox);
            saveButton = itemView.findViewById(R.id.ivSaveStatus);
        }

        /**
         * Each callback receives an adapter position into the items list.
         */
        public interface OnStatusClickListener {
            void onItemClick(int i);

            void onSaveClick(int i);

            boolean onItemLongClick(int i);
        }
    }
}
