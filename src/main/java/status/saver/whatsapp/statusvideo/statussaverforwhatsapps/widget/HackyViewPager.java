/*
 * A ViewPager whose touch interception never lets an exception escape.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When the superclass throws, false is returned, so the pager does not take the event and
        // it passes on to the child views.
        boolean answer = false;
        try {
            answer = super.onInterceptTouchEvent(motionEvent);
        } catch (Throwable ignored) {
            // Errors from the pager's touch handling are swallowed.
        }
        return answer;
    }

}
