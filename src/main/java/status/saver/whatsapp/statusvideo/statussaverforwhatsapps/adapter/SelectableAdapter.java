/*
 * Base for recycler adapters that track which row positions are selected, storing only selected
 * positions as keys and refreshing each affected row when the selection changes; subclasses read
 * the selection through isSelected while binding.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

//base adapter which keeps track of the selected positions.
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    protected SelectableAdapter() {}

    public boolean isSelected(final int position) {
        return getSelectedPositions().contains(position);
    }

    /**
     * A position is either present as true or absent, so getSelectedCount equals the number of
     * selected rows.
     */
    public void toggleSelection(final int position) {
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelectedPositions() {
        // The positions are copied before clearing so the rows that were selected can still be
        // refreshed afterwards.
        final List<Integer> selectedPositions = getSelectedPositions();
        this.selectedPositions.clear();
        for (final Integer position : selectedPositions)
            notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<Integer> getSelectedPositions() {
        final List<Integer> selectedItems = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); ++i)
            selectedItems.add(selectedPositions.keyAt(i));
        return selectedItems;
    }
}
