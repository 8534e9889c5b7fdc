/*
 * Shows statuses of one type in a three-column grid, lets the user select several through a
 * support action mode, and opens a detail screen on a plain tap. onCreateView builds the adapter,
 * the spacing decoration and a StatusLoadTask. reload() replaces the adapter and the task and is
 * called from onResume, from swipe refresh, from local "ACTION_STATUS_DELETED" broadcasts and from
 * an OK result of the detail screen. The action mode callback and the click handlers share the
 * actionMode field and the adapter's selection, and ending the action mode clears the selection.
 * The grid's scroll state is captured before a detail screen opens and in saved state, and each
 * new load task receives it.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ImageDetailActivity;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.MainActivity;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ToggleListener;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.VideoDetailActivity;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.StatusAdapter;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.StatusAdapter.StatusViewHolder.OnStatusClickListener;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.StatusLoadTask;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ThemeAttrsKt;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget.GridRecyclerView;

public class StatusGridFragment extends Fragment implements OnStatusClickListener {
    /**
     * Non-null only while the contextual bar is shown; the click handlers use it to choose between
     * toggling a selection and opening a status.
     */
    public ActionMode actionMode;
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.cab, menu);
            // The cab menu's delete item is hidden in this grid.
            menu.findItem(R.id.action_delete).setVisible(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Drop the translucent status bar flag while the action mode is shown
            if (Build.VERSION.SDK_INT >= 19 && (StatusGridFragment.this.activity instanceof MainActivity)) {
                StatusGridFragment.this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            StatusGridFragment.this.setMultiSelect(true);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            // Select-all works as a toggle: if every item is already selected it clears them,
            // otherwise it selects only the ones missing. For example, with 5 items and 2
            // selected, the other 3 are toggled and the title becomes "5".
            if (id != R.id.action_select_all) {
                if (id == R.id.action_cancel) {
                    StatusGridFragment.this.adapter.clearSelectedPositions();
                    mode.finish();
                } else if (id == R.id.action_save) {
                    // Finishing after the save runs onDestroyActionMode, which clears the
                    // selection and leaves selection mode.
                    StatusGridFragment.this.adapter.saveItems(StatusGridFragment.this.activity, StatusGridFragment.this.adapter.getSelectedPositions());
                    mode.finish();
                }
            } else if (StatusGridFragment.this.adapter.getItemCount() == StatusGridFragment.this.adapter.getSelectedCount()) {
                StatusGridFragment.this.adapter.clearSelectedPositions();
                mode.setTitle(String.valueOf(StatusGridFragment.this.adapter.getSelectedCount()));
            } else {
                int count = StatusGridFragment.this.adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    if (!StatusGridFragment.this.adapter.isSelected(i)) {
                        StatusGridFragment.this.adapter.toggleSelection(i);
                    }
                }
                mode.setTitle(String.valueOf(StatusGridFragment.this.adapter.getSelectedCount()));
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The adapter is only created in onCreateView, so it is checked before it is used.
            if (StatusGridFragment.this.adapter != null) {
                StatusGridFragment.this.adapter.clearSelectedPositions();
            }
            StatusGridFragment.this.actionMode = null;
            StatusGridFragment.this.setMultiSelect(false);
        }
    };
    private StatusAdapter adapter;
    private AppCompatActivity activity;
    private int columnWidth;
    private Parcelable gridViewState;
    private View emptyView;
    private int accentColor;
    private GridRecyclerView recyclerView;
    private StatusLoadTask loadTask;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Any local deleted-status broadcast reloads the whole grid.
     */
    private BroadcastReceiver statusDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StatusGridFragment.this.reload();
        }
    };
    private int statusType;

    /**
     * The column is taken as position modulo 3, which must match the span count of 3 set on the
     * GridLayoutManager.
     */
    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int bottomSpacing;
        private final int sideSpacing;
        private final int middleSpacing;

        GridSpacingDecoration(int bottomSpacing, int sideSpacing, int middleSpacing) {
            this.bottomSpacing = bottomSpacing;
            this.sideSpacing = sideSpacing;
            this.middleSpacing = middleSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);
            outRect.bottom = this.bottomSpacing;
            // Position 3 gives column 0, with no left gap and the side gap on the right; position
            // 4 gives column 1, with the middle gap on both sides.
            int column = itemPosition % 3;
            if (column == 0) {
                outRect.left = 0;
                outRect.right = this.sideSpacing;
            } else if (column == 2) {
                outRect.left = this.sideSpacing;
                outRect.right = 0;
            } else {
                outRect.left = this.middleSpacing;
                outRect.right = this.middleSpacing;
            }
        }
    }

    public void setMultiSelect(boolean multiSelect) {
        if (this.adapter != null) {
            this.adapter.setSelectionMode(multiSelect);
        }
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    private void loadThemeColor() {
        // Needs activity to be set, which is why onCreateView calls ensureActivity first.
        this.accentColor = ThemeAttrsKt.resolveThemeAttr(this.activity, R.attr.themeSettingItemCheckBoxCheckedColor);
    }

    private void ensureActivity() {
        // An activity given through setActivity is kept; otherwise the host activity is used.
        if (this.activity == null && getActivity() != null) {
            this.activity = (AppCompatActivity) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ensureActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.activity == null) {
            ensureActivity();
        }
        loadThemeColor();
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.recyclerview, container, false);
        this.recyclerView = (GridRecyclerView) rootView.findViewById(R.id.recycler_view);
        this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.ref);
        this.emptyView = rootView.findViewById(R.id.empty_view);
        this.swipeRefresh.setColorSchemeColors(this.accentColor);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StatusGridFragment.this.reload();
            }
        });
        int spacingVertical = getContext().getResources().getDimensionPixelSize(R.dimen.grid_item_vertical_spacing);
        // Three equal columns share the screen width minus two vertical spacings; for example, a
        // 1080px screen with 6px spacing gives (1080 - 12) / 3 = 356px.
        this.columnWidth = (getContext().getResources().getDisplayMetrics().widthPixels - (spacingVertical * 2)) / 3;
        // The host activity must implement ToggleListener, or this cast throws.
        this.adapter = new StatusAdapter(this.statusType, this, this.columnWidth, (ToggleListener) getActivity());
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 3));
        this.recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this.activity, R.anim.anim));
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(spacingVertical, getContext().getResources().getDimensionPixelSize(R.dimen.grid_item_horizontal_spacing_sides), getContext().getResources().getDimensionPixelSize(R.dimen.grid_item_horizontal_spacing_middle)));
        // The task gets the grid state known at this point; state restored in onActivityCreated,
        // which runs later, reaches a task only through the reload in onResume.
        this.loadTask = new StatusLoadTask(this.swipeRefresh, this.recyclerView, this.emptyView, this.adapter, MainActivity.Companion.getPath(), this.statusType, this.gridViewState);
        if (getContext() != null) {
            IntentFilter intentFilter = new IntentFilter("ACTION_STATUS_DELETED");
            // Registered here and unregistered in onDestroyView(), which pairs with view creation and
            // destruction.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.statusDeletedReceiver, intentFilter);
        }
        return rootView;
    }

    @Override
    public void onItemClick(int position) {
        // In action mode a tap toggles the item. Reaching zero selected ends the mode; otherwise
        // the title shows the count and invalidate makes onPrepareActionMode run again.
        if (this.actionMode != null) {
            this.adapter.toggleSelection(position);
            int selectedCount = this.adapter.getSelectedCount();
            if (selectedCount == 0) {
                this.actionMode.finish();
                return;
            }
            this.actionMode.setTitle(String.valueOf(selectedCount));
            this.actionMode.invalidate();
            return;
        }
        // Saved so that onActivityResult can put the grid back at the same scroll position.
        this.gridViewState = this.recyclerView.getLayoutManager().onSaveInstanceState();
        Intent intent = new Intent();
        // Type 0 opens the image detail screen and type 1 the video detail screen.
        if (this.statusType == 0) {
            intent = new Intent(this.activity, ImageDetailActivity.class);
        } else if (this.statusType == 1) {
            intent = new Intent(this.activity, VideoDetailActivity.class);
        }
        intent.putExtra("position", position);
        // The full path list goes along with the position so the detail screen can show the tapped
        // item among the rest.
        intent.putExtra("list", this.adapter.getItemPaths());
        intent.putExtra("isSaved", false);
        // Request code 101; a result of OK triggers a reload in onActivityResult.
        startActivityForResult(intent, 101);
        this.activity.overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_enter);
    }

    @Override
    public void onSaveClick(int position) {
        this.adapter.saveItem(this.activity, position);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // A long press toggles the item and then opens the action mode if it is not already shown.
        // If that toggle left nothing selected, the mode is finished straight away.
        this.adapter.toggleSelection(position);
        int selectedCount = this.adapter.getSelectedCount();
        if (this.actionMode == null) {
            // Starting the mode runs onCreateActionMode and onPrepareActionMode, which turns on
            // the adapter's selection mode.
            this.actionMode = this.activity.startSupportActionMode(this.actionModeCallback);
            this.actionMode.setTitle(String.valueOf(selectedCount));
        } else {
            this.actionMode.setTitle(String.valueOf(selectedCount));
        }
        if (selectedCount == 0) {
            this.actionMode.finish();
        }
        return true;
    }

    public void reload() {
        // Finishing the mode clears the selection through onDestroyActionMode.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        if (this.adapter != null && this.adapter.getSelectedCount() == 0) {
            this.adapter.clearSelectedPositions();
        }
        if (this.loadTask != null) {
            // The previous task is cancelled before a new adapter and task replace it.
            this.loadTask.cancel(true);
        }
        // Uses swipeRefresh and recyclerView, so onCreateView must already have run; onResume and
        // the listeners all come after it.
        this.adapter = new StatusAdapter(this.statusType, this, this.columnWidth, (ToggleListener) getActivity());
        this.loadTask = new StatusLoadTask(this.swipeRefresh, this.recyclerView, this.emptyView, this.adapter, MainActivity.Companion.getPath(), this.statusType, this.gridViewState);
        // Stops the spinner that a swipe refresh started.
        this.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onPause() {
        // Ending the mode on pause means a selection is not carried across a pause.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The grid reloads on every resume, so changes made elsewhere show up when the user
        // returns.
        reload();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            reload();
            // Once the grid is rebuilt, the scroll position saved when the detail screen opened is
            // restored.
            this.recyclerView.getLayoutManager().onRestoreInstanceState(this.gridViewState);
        }
    }

    /**
     * Opens the contextual bar with nothing selected yet, or only resets its title to "0" if it is
     * already shown.
     */
    public void startActionMode() {
        if (this.actionMode == null) {
            this.actionMode = this.activity.startSupportActionMode(this.actionModeCallback);
            this.actionMode.setTitle("0");
            return;
        }
        this.actionMode.setTitle("0");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            // Pairs with the registration in onCreateView, so the receiver is only active while a
            // view exists.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.statusDeletedReceiver);
        }
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);
        if (inState != null) {
            // Reads the keys written in onSaveInstanceState.
            this.gridViewState = inState.getParcelable("gridViewState");
            this.statusType = inState.getInt("statusType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a view, the last stored grid state is saved unchanged.
        if (this.recyclerView != null) {
            this.gridViewState = this.recyclerView.getLayoutManager().onSaveInstanceState();
        }
        outState.putParcelable("gridViewState", this.gridViewState);
        outState.putInt("statusType", this.statusType);
    }
}
