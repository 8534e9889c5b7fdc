/*
 * Lists the files in the save directory as a two-column grid, newest first, and lets the user
 * open, share, repost, delete or multi-select them. Each scan starts through startRefresh, which
 * posts onRefresh to the refresh layout; onRefresh swaps scanJob, and loadSavedItems lists files
 * on IO, then fills the adapter on Main. A contextual action mode drives multi-select: its
 * callback turns the adapter's selection mode on when the mode is prepared and off when it is
 * destroyed. The grid scroll position lives in gridState and is reapplied after each load, on
 * resume and on a RESULT_OK return. A local broadcast and a successful detail-screen result both
 * go through onMediaSaved, which closes the action mode and rescans.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ActionMode
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.TextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ImageDetailActivity
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.MainActivity
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ToggleListener
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ResourceIds
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.VideoDetailActivity
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.SavedItemAdapter
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SavedItem
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.MediaType
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.FileUtilsKt.getMediaType
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.StorageUtils.getSaveDirectory
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ThemeAttrsKt.resolveThemeAttr
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ShareUtils.setAsWallpaper
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ShareUtils.shareFile
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ShareUtils.shareToWhatsapp
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.GridRecyclerView
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.NoStatusView

import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays

class SavedFragment : ScopedFragment(), SwipeRefreshLayout.OnRefreshListener, SavedItemAdapter.OnItemActionListener {

    /**
     * Set when the mode is started in onItemLongClick or onDeleteAction and reset to null in
     * onDestroyActionMode, so a non-null value means the action mode is on screen.
     */
    var actionMode: ActionMode? = null
    private lateinit var recyclerView: GridRecyclerView
    private lateinit var adapter: SavedItemAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Layout manager state of the grid, reapplied after every load so that a rescan or a return
     * from a detail screen keeps the scroll position.
     */
    private var gridState: Parcelable? = null
    /**
     * Starts as a Job with no parent; onRefresh replaces it before the first scan is launched.
     */
    private var scanJob: Job = Job()

    override fun onRefresh() {
        // Cancelling the old job before creating the next one lets only one scan write to the
        // adapter, so a pull-to-refresh during a running scan drops that scan's results.
        scanJob.cancel()
        scanJob = Job(coroutineContext[Job])
        loadSavedItems()
    }

    override fun onItemClick(position: Int) {
        // While the action mode is open, a tap toggles selection instead of opening the item;
        // deselecting the last item closes the mode, otherwise the title shows the count, e.g.
        // three selected gives "3".
        actionMode?.let { mode ->
            adapter.toggleSelection(position)
            val size = adapter.selectedCount
            if (size == 0) mode.finish()
            else {
                mode.setTitle(size.toString())
                mode.invalidate()
            }
        } ?: run {
            val activity = activity ?: return
            val gridRecyclerView = recyclerView
            // Saved before leaving so the grid can return to the same place after the detail
            // screen.
            gridState = gridRecyclerView.layoutManager?.onSaveInstanceState()

            var intent = Intent()
            val itemAtPosition = adapter.items[position]
            val mediaType = itemAtPosition.type
            if (mediaType == MediaType.ImageType.INSTANCE) {
                intent = Intent(activity, ImageDetailActivity::class.java)
            } else if (mediaType == MediaType.VideoType.INSTANCE) {
                intent = Intent(activity, VideoDetailActivity::class.java)
            }
            // The detail screen gets only paths of the tapped item's media type, so the position
            // is an index into that filtered list: with items [image a, video b, image c], tapping
            // c sends position 1 and list [a, c].
            val itemList = adapter.items
                .filter { item -> item.type == mediaType }
                .map { item -> item.filePath } as ArrayList<String>

            intent.putExtra("position", itemList.indexOf(itemAtPosition.filePath))
            intent.putExtra("list", itemList as Serializable)
            intent.putExtra("isSaved", true)
            // onActivityResult does not check this request code; any RESULT_OK return triggers a
            // rescan.
            startActivityForResult(intent, 101)
            activity.overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_enter)
        }
    }

    /**
     * Toggles the item, then opens the action mode if it is not already open and titles it with
     * the selected count; if the toggle left nothing selected, the mode is finished at once.
     * Returning true consumes the long press.
     */
    override fun onItemLongClick(position: Int): Boolean {
        adapter.toggleSelection(position)
        val size = adapter.selectedCount
        actionMode?.setTitle(size.toString()) ?: run {
            val activity = activity
            actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
            actionMode?.setTitle(size.toString())
        }

        if (size == 0) {
            actionMode?.finish()
        }

        return true
    }

    override fun onRepostClick(position: Int) {
        val context = context ?: return
        val itemAtPosition = adapter.items[position]
        val repostFile = File(itemAtPosition.filePath)
        shareToWhatsapp(context, repostFile)
    }

    override fun onDeleteClick(position: Int) {
        val context = context ?: return
        // The callback checks adapter.items and shows the empty view when none are left.
        adapter.deleteItem(context, position) {
            setEmptyViewVisible(adapter.items.isEmpty())
        }
    }

    override fun onMoreClick(position: Int) {
        showMoreDialog(position)
    }

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            mode?.menuInflater?.inflate(R.menu.cab, menu)
            // Hides the save action of the shared cab menu on this screen.
            menu?.findItem(R.id.action_save)?.isVisible = false
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // mode.invalidate() in onItemClick calls this again, so the status bar flag change and
            // setMultiSelect(true) run on every invalidate, not only once per mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activity is MainActivity) {
                (activity as MainActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            setMultiSelect(true)
            return true
        }

        override fun onActionItemClicked(
            mode: ActionMode?,
            item: MenuItem?
        ): Boolean {
            return when (item?.itemId) {
                R.id.action_cancel -> {
                    adapter.clearSelectedPositions()
                    mode?.finish()
                    true
                }
                R.id.action_delete -> {
                    // The selected positions are read and handed to deleteFiles before
                    // mode.finish(), because onDestroyActionMode clears the selection.
                    context?.let { context ->
                        val selectedPositions = adapter.selectedPositions
                        adapter.deleteFiles(context, selectedPositions) {
                            setEmptyViewVisible(adapter.items.isEmpty())
                        }
                    }
                    mode?.finish()
                    true
                }
                R.id.action_select_all -> {
                    // Select all works as a toggle: if every item is already selected it clears
                    // them, otherwise it selects only the missing ones, e.g. five items with two
                    // selected toggles the other three and the title becomes "5".
                    if (adapter.itemCount == adapter.selectedCount) {
                        adapter.clearSelectedPositions()
                    } else {
                        for (i in 0 until adapter.itemCount) {
                            if (!adapter.isSelected(i)) adapter.toggleSelection(i)
                        }
                        mode?.setTitle(adapter.selectedCount.toString())
                    }
                    true
                }
                else -> true
            }
        }
        // Runs however the mode ends (cancel, delete, back or finish()), so clearing the selection
        // and resetting actionMode are done here.
        override fun onDestroyActionMode(mode: ActionMode?) {
            adapter.clearSelectedPositions()
            actionMode = null
            setMultiSelect(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.recyclerview, container, false)
        // The bundle value is used only when gridState is null, so a state still held in the field
        // when the view is recreated takes precedence over the saved one.
        if (savedInstanceState != null) {
            if (gridState == null) {
                gridState = savedInstanceState.getParcelable("gridViewState")
            }
        }

        adapter = SavedItemAdapter(this, this)
        recyclerView = rootView.findViewById(ResourceIds.Id.recycler_view)
        // The two-column span matches GridSpacingDecoration, which splits columns by even and odd
        // position.
        recyclerView.setLayoutManager(GridLayoutManager(context, 2))
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.anim))
        recyclerView.addItemDecoration(
            GridSpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.saved_item_horizontal_spacing),
                resources.getDimensionPixelSize(R.dimen.saved_item_vertical_spacing)
            )
        )
        recyclerView.setAdapter(adapter)

        refreshLayout = rootView.findViewById(ResourceIds.Id.ref)
        refreshLayout.setOnRefreshListener(this)
        // The first scan runs through startRefresh, so the spinner shows and scanJob is replaced
        // before any loading.
        startRefresh()

        val context = context
        if (context != null) {
            refreshLayout.setColorSchemeColors(resolveThemeAttr(context, R.attr.themeSettingItemCheckBoxCheckedColor))
            // The receiver registered here is unregistered in onDestroyView(), so each view creation is paired
            // with one removal.
            LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, IntentFilter("ACTION_STATUS_SAVED"))
        }

        return rootView
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onMediaSaved()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A scan still running would update views that are gone; onCreateView starts a new one.
        scanJob.cancel()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(refreshReceiver)
        }
    }

    /**
     * Posting defers the work until the refresh layout's queue runs, so setRefreshing(true)
     * applies to an attached view; every scan goes through onRefresh, which cancels the previous
     * one first.
     */
    private fun startRefresh() {
        refreshLayout.post {
            refreshLayout.setRefreshing(true)
            onRefresh()
        }
    }

    /**
     * Shared by the saved-status broadcast and a successful detail-screen result; finishing the
     * mode triggers onDestroyActionMode, which clears the selection and leaves selection mode
     * before the rescan.
     */
    fun onMediaSaved() {
        actionMode?.finish()
        if (adapter.selectedCount == 0) adapter.clearSelectedPositions()
        startRefresh()
    }

    /**
     * The directory scan runs on the IO dispatcher; the adapter and views are updated back on
     * Main. Because it runs under scanJob, a child of the fragment's job, onRefresh, onDestroyView
     * and onDestroy can cancel it.
     */
    private fun loadSavedItems() = launch(Dispatchers.Main + scanJob) {
        val files = withContext(Dispatchers.IO) {
            scanFiles(getSaveDirectory(context!!)).map {
                SavedItem(it.absolutePath, getMediaType(it))
            }
        }
        // These view updates run on Main after withContext returns; the layout animation replays
        // on each load, and the saved grid position is reapplied once the new items are bound.
        setEmptyViewVisible(files.isEmpty())
        adapter.setItems(files)
        adapter.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
        recyclerView.layoutManager?.onRestoreInstanceState(gridState)
        refreshLayout.setRefreshing(false)
    }

    /**
     * Also tells the host activity when it implements ToggleListener, passing 2 and whether the
     * list has items.
     */
    private fun setEmptyViewVisible(visible: Boolean) {
        view!!.findViewById<NoStatusView>(ResourceIds.Id.empty_view).visibility =
            if (visible) View.VISIBLE else View.GONE
        val activity = activity
        if (activity is ToggleListener) activity.onToggle(2, !visible)
    }

    /**
     * listFiles returns null for a missing path or a read error; that case and an empty directory
     * both yield an empty list. Apache Commons IO's reverse last-modified comparator puts the
     * newest files first, and subdirectories are not filtered out.
     */
    private fun scanFiles(path: String): List<File> {
        val files = File(path).listFiles()
        if (files.isNullOrEmpty()) return emptyList()
        Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE)
        return files.toList()
    }

    fun setMultiSelect(enable: Boolean) {
        adapter.setSelectionMode(enable)
    }

    /**
     * Opens the action mode with nothing selected and title "0", or only resets the title if it is
     * already open; items are then picked by taps, which onItemClick routes to toggleSelection
     * while actionMode is set.
     */
    fun onDeleteAction() {
        actionMode?.setTitle("0") ?: run {
            val activity = activity
            actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
            actionMode?.setTitle("0")
        }
    }

    /**
     * The bottom sheet offers share for every item, and set-as-wallpaper only for items whose type
     * is not VideoType.
     */
    private fun showMoreDialog(position: Int) {
        val activity = activity ?: return
        val item = adapter.items[position]
        val view = activity.getLayoutInflater().inflate(R.layout.dialog_saved_item_more, null)
        view.findViewById<TextView>(ResourceIds.Id.tvShare).setOnClickListener {
            shareFile(activity, File(item.filePath))
        }
        if (item.type is MediaType.VideoType) {
            view.findViewById<TextView>(ResourceIds.Id.tvSetAs).visibility = View.GONE
        } else {
            view.findViewById<TextView>(ResourceIds.Id.tvSetAs).setOnClickListener {
                setAsWallpaper(activity, File(item.filePath))
            }
        }
        val dialog = BottomSheetDialog(activity, R.style.BottomSheetDialog)
        dialog.setContentView(view)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            onMediaSaved()
            // gridState is also reapplied here, right after the rescan is queued, and again inside
            // loadSavedItems once the new items arrive.
            recyclerView.layoutManager?.onRestoreInstanceState(gridState)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so when a bundle is present its value overwrites gridState
        // without the null check done there.
        savedInstanceState?.let {
            gridState = it.getParcelable("gridViewState")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The live grid position is captured only while the fragment is added and visible;
        // otherwise the last stored gridState is written unchanged.
        if (isAdded && isVisible) gridState = recyclerView.layoutManager?.onSaveInstanceState()
        outState.putParcelable("gridViewState", gridState)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the saved position to the grid on every resume when one is stored.
        gridState?.let {
            recyclerView.layoutManager?.onRestoreInstanceState(gridState)
        }
    }

    companion object

    /**
     * Gives each cell of the two-column grid a bottom gap and a horizontal gap on the side facing
     * the other column.
     */
    class GridSpacingDecoration(
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Every item gets verticalSpacing below it; the parity test assumes positions fill
            // rows left to right, so position 4 (even) lands in the left column and position 5 in
            // the right.
            outRect.bottom = verticalSpacing
            // Two columns: the left one gets spacing on its right side, the right one on its left side.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0
                outRect.right = horizontalSpacing
            } else {
                outRect.right = 0
                outRect.left = horizontalSpacing
            }
        }
    }
}
