/*
 * Shows saved media files in a RecyclerView and deletes them from disk. Binding loads each file
 * path as a bitmap thumbnail through Glide and puts a video overlay on non-image items. In
 * selection mode each row shows a checkbox, driven by the base adapter's selection state, in place
 * of its action row. Clicks go to the listener with the bound position. Deletion removes the files
 * on the IO dispatcher, then drops the rows whose files are gone, from the highest index down, and
 * finally broadcasts a local intent and shows a toast.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.item_saved.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SavedItem
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.MediaType
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.CheckableImageView

class SavedItemAdapter(
    private val listener: OnItemActionListener,
    private val uiScope: CoroutineScope
) : SelectableAdapter<SavedItemAdapter.SavedItemViewHolder>() {

    /**
     * Backing list for every bind; positions passed to the listener index into it.
     */
    val items = mutableListOf<SavedItem>()

    private var selectionMode: Boolean = false

    /**
     * A full rebind is needed because checkbox and action-row visibility are set per row in
     * onBindViewHolder; passing the current value does nothing.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SavedItemViewHolder {
        return SavedItemViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_saved,
                viewGroup, false
            )
        )
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the contents without notifying, so the caller must refresh the adapter afterwards.
     */
    fun setItems(newItems: List<SavedItem>) {
        items.clear()
        items.addAll(newItems)
    }

    override fun onBindViewHolder(viewHolder: SavedItemViewHolder, position: Int) {
        val item = items[position]

        // Glide is tied to the image view, so a recycled holder's earlier load is replaced by this
        // one.
        Glide.with(viewHolder.itemView.ivImage)
            .asBitmap()
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .load(item.filePath)
            .transition(BitmapTransitionOptions.withCrossFade())
            .into(viewHolder.itemView.ivImage)

        if (item.type is MediaType.ImageType) {
            viewHolder.itemView.ivVideoOverlay.visibility = View.GONE
        } else {
            viewHolder.itemView.ivVideoOverlay.visibility = View.VISIBLE
        }

        if (selectionMode) {
            viewHolder.itemView.civCheckbox.visibility = View.VISIBLE
            viewHolder.itemView.civCheckbox.isChecked = isSelected(position)
            viewHolder.itemView.llActions.visibility = View.GONE
        } else {
            viewHolder.itemView.civCheckbox.visibility = View.GONE
            viewHolder.itemView.llActions.visibility = View.VISIBLE
        }

        // These lambdas keep the position from bind time; they stay correct because removal calls
        // notifyDataSetChanged, which rebinds every row.
        viewHolder.itemView.setOnClickListener {
            listener.onItemClick(position)
        }

        viewHolder.itemView.setOnLongClickListener {
            listener.onItemLongClick(position)
        }

        viewHolder.itemView.ivRepost.setOnClickListener {
            listener.onRepostClick(position)
        }

        viewHolder.itemView.ivDelete.setOnClickListener {
            listener.onDeleteClick(position)
        }

        viewHolder.itemView.ivMore.setOnClickListener {
            listener.onMoreClick(position)
        }
    }

    fun deleteItem(applicationContext: Context, position: Int, afterRemove: (() -> Unit)?) {
        deleteFiles(applicationContext, listOf(position), afterRemove)
    }

    fun deleteFiles(applicationContext: Context, positions: List<Int>, afterRemove: (() -> Unit)?) =
        uiScope.launch {
            // res stays true only if every forceDelete succeeded; one failing file does not stop
            // the others from being tried, and a file that is already missing also counts as a
            // failure.
            val res = withContext(Dispatchers.IO) {
                var res = true
                positions.forEach {
                    try {
                        FileUtils.forceDelete(File(items[it].filePath))
                    } catch (ex: IOException) {
                        res = false
                    }
                }
                res
            }

            // Every position whose file is gone leaves the list, also after a partial failure.
            val deleted = positions.filterNot { File(items[it].filePath).exists() }
            if (deleted.isNotEmpty()) {
                // Copied into a mutable list because removeIndices sorts and consumes it in place.
                removeIndices(deleted.toMutableList())
                LocalBroadcastManager.getInstance(applicationContext)
                    .sendBroadcast(Intent("ACTION_STATUS_DELETED"))
            }
            // Failure is reported if any deletion failed, even when other rows were removed above.
            val message = if (res) {
                R.string.message_status_deleted_successful
            } else {
                R.string.message_status_deleted_failed
            }

            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()

            afterRemove?.invoke()
        }

    // Removes the given positions from the highest down, dropping consecutive runs in one pass.
    private fun removeIndices(indices: MutableList<Int>) {
        // In descending order, each removal only shifts entries at higher positions, and those
        // have already been handled. Example: [2, 5, 6, 7] becomes [7, 6, 5, 2].
        indices.sortWith(IntDescendingComparator)

        while (indices.isNotEmpty()) {
            if (indices.size == 1) {
                removeAt(indices[0])
                indices.removeAt(0)
            } else {
                var i = 1
                // Grows the run while each next index is one below the previous one; for [7, 6, 5,
                // 2] this stops at i = 3.
                while (indices.size > i && indices[i] == indices[i - 1] - 1) {
                    i++
                }

                if (i == 1) {
                    removeAt(indices[0])
                } else {
                    // indices[i - 1] is the lowest index of the run, so removing there i times
                    // drops 5, then the former 6, then the former 7.
                    removeRange(indices[i - 1], i)
                }

                if (i > 0) {
                    // Drops the handled entries, leaving [2] for the single-index branch.
                    indices.subList(0, i).clear()
                }
            }
        }

        notifyDataSetChanged()
        afterRemoval()
    }

    fun afterRemoval() {}

    private fun removeRange(startPosition: Int, count: Int) {
        repeat(count) {
            items.removeAt(startPosition)
        }
    }

    private fun removeAt(position: Int) {
        items.removeAt(position)
    }

    class SavedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each callback receives the row's bound position; onItemLongClick returns whether the long
     * click was consumed, as the View long-click listener expects.
     */
    interface OnItemActionListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int): Boolean
        fun onRepostClick(position: Int)
        fun onDeleteClick(position: Int)
        fun onMoreClick(position: Int)
    }

    private object IntDescendingComparator : Comparator<Int> {
        /**
         * Returning b - a puts larger values first: compare(2, 5) is 3, so 2 sorts after 5.
         */
        override fun compare(a: Int, b: Int) = compareDescending(a, b)

        fun compareDescending(a: Int, b: Int) = b - a
    }
}
