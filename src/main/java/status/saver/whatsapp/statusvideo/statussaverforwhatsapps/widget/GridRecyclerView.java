/*
 * ViewGroup calls attachLayoutAnimationParameters for each child while a layout animation runs.
 * This class answers with grid coordinates derived from the child's index and the span count,
 * which GridLayoutAnimationController turns into per-row and per-column delays.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

/**
 * RecyclerView that gives its children grid positions, so a gridLayoutAnimation runs row by row and
 * column by column under a GridLayoutManager.
 */
public final class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // Any other layout manager or animation gets RecyclerView's default parameters; the casts
        // below rely on this check.
        if (!(getLayoutManager() instanceof GridLayoutManager) || !(getLayoutAnimation() instanceof GridLayoutAnimationController)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
            return;
        }
        GridLayoutAnimationController.AnimationParameters animationParams =
                (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
        // Created once per child's layout params and reused on later layouts.
        if (animationParams == null) {
            animationParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animationParams;
        }
        int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = columns;
        // Ceiling division: 7 children in 3 columns give (7 + 2) / 3 = 3 rows.
        animationParams.rowsCount = (count + columns - 1) / columns;
        animationParams.column = index % columns;
        // Index 4 in 3 columns lands at column 1, row 1.
        animationParams.row = index / columns;
    }
}
