/*
 * A CompoundButton that adds the checked state to its drawable state, so state-list drawables can
 * switch on it.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public final class CheckableImageView extends CompoundButton {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setChecked(boolean checked) {
        // The old value is read first, so the drawable state is refreshed only when the checked
        // flag actually changes.
        boolean isChecked = isChecked();
        super.setChecked(checked);

        if (checked != isChecked) {
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the merged checked state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so the new drawable state shows at once.
        invalidate();
    }
}
