/*
 * A LinearLayout that fills itself with the view_no_status layout when it is constructed.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;

public final class NoStatusView extends LinearLayout {
    public NoStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the layout's views are added directly under this view.
        LayoutInflater.from(context).inflate(R.layout.view_no_status, this, true);
    }

    public NoStatusView(Context context, AttributeSet attrs) {
        // This is the constructor used when the view is inflated from XML; it passes 0 as the
        // default style.
        this(context, attrs, 0);
    }
}
