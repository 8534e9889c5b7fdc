/*
 * Gives every tab of a TabLayout the width of the widest tab, and switches to fixed, filled tabs
 * when they all fit. setEnabled controls this: enabling runs the equalizing at once if the layout
 * is already laid out, or posts it to run after layout. Disabling removes a posted run.
 * pendingUpdate ensures only one run is posted at a time.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.LinearLayout;

public class TabModeFixer {
    protected Runnable pendingUpdate;
    protected boolean enabled = false;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    public TabModeFixer(TabLayout tabLayout, ViewPager viewPager) {
        // A ViewPager without an adapter is rejected at construction.
        if (viewPager.getAdapter() == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public void setEnabled(boolean enabled) {
        // Setting the same value again does nothing, so no second update is scheduled.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (this.enabled) {
            scheduleUpdate();
            return;
        }
        cancelPendingUpdate();
    }

    protected void cancelPendingUpdate() {
        if (this.pendingUpdate != null) {
            this.tabLayout.removeCallbacks(this.pendingUpdate);
            this.pendingUpdate = null;
        }
    }

    protected void scheduleUpdate() {
        // A run is already posted, so no second one is added.
        if (this.pendingUpdate != null) {
            return;
        }
        if (ViewCompat.isLaidOut(this.tabLayout)) {
            equalizeTabWidths(this.tabLayout);
            return;
        }
        // Not laid out yet: run once the layout pass has happened
        this.pendingUpdate = new Runnable() {
            @Override
            public void run() {
                // Cleared first so that a later scheduleUpdate can post again.
                TabModeFixer.this.pendingUpdate = null;
                TabModeFixer.this.equalizeTabWidths(TabModeFixer.this.tabLayout);
            }
        };
        this.tabLayout.post(this.pendingUpdate);
    }

    // Gives every tab the widest tab's width; switches to fixed, filled tabs when they all fit
    protected void equalizeTabWidths(TabLayout tabLayout) {
        // Expects the TabLayout's first child to be the LinearLayout that holds the tab views.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        // Resets to scrollable and centered on every run, so a fixed mode from an earlier run is
        // undone before tabs are measured.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        int maxTabWidth = 0;
        for (int i2 = 0; i2 < tabStrip.getChildCount(); i2++) {
            View child = tabStrip.getChildAt(i2);
            // measure(0, 0) passes UNSPECIFIED in both directions, which gives each tab its
            // natural width.
            child.measure(0, 0);
            if (child.getMeasuredWidth() > maxTabWidth) {
                maxTabWidth = child.getMeasuredWidth();
            }
        }
        int maxTabHeight = tabLayout.getMeasuredHeight();
        for (int i22 = 0; i22 < tabStrip.getChildCount(); i22++) {
            tabStrip.getChildAt(i22).setLayoutParams(new LinearLayout.LayoutParams(maxTabWidth, maxTabHeight));
        }
        int tabLayoutWidth = tabLayout.getMeasuredWidth();
        int tabsWidth = maxTabWidth * tabStrip.getChildCount();
        // For example, 3 tabs with the widest at 200px need 600px; in a 1080px layout they fit and
        // become fixed and filled, otherwise they stay scrollable and centered.
        if (tabsWidth < tabLayoutWidth) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }
}
