/*
 * Base for interstitial ad engines that show a banner either in a full-screen MyTargetActivity or
 * in an AdDialog, and pass display and dismiss events on to the ad's listener. The static factory
 * picks a subclass by banner type. The opened flag blocks a second show until dismiss() or the
 * dialog or activity teardown callback clears it. The engine keeps weak references to the live
 * dialog or activity so that dismiss() can close whichever one is showing.
 */
package com.my.target.core.engines;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.my.target.AdDialog;
import com.my.target.Logger;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.MyTargetActivity;
import com.my.target.core.models.banners.BannerData;
import com.my.target.core.models.banners.HtmlBanner;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.banners.VideoBanner;
import com.my.target.core.models.sections.Section;

import java.lang.ref.WeakReference;

public abstract class InterstitialAdEngine implements AdDialog.AdDialogListener, MyTargetActivity.ActivityEngine {
    // Picks the engine matching the banner type, or null for unsupported banners.
    public static InterstitialAdEngine create(InterstitialAd ad, BannerData data,
            Section section) {
        if (data instanceof ImageBanner) {
            return ImageEngine.create(ad, (ImageBanner) data, section);

        } else if (data instanceof HtmlBanner) {
            return HtmlEngine.create(ad, (HtmlBanner) data, section);

        } else if (data instanceof VideoBanner) {
            // Unlike the image and HTML engines, the video engine is built without the section.
            return VideoEngine.create(ad, (VideoBanner) data);
        }
        return null;
    }

    final InterstitialAd ad;
    /**
     * These are set in the create callbacks and cleared on teardown, so the engine never keeps a
     * closed dialog or activity alive.
     */
    private WeakReference<AdDialog> dialogRef;
    private WeakReference<MyTargetActivity> activityRef;

    /**
     * This flag guards both show paths. It is set by show() or showDialog() and cleared by
     * dismiss(), onDialogDismiss() or onActivityDestroy().
     */
    private boolean opened;

    InterstitialAdEngine(InterstitialAd ad) {
        this.ad = ad;
    }

    public final void show(Context context) {
        if (opened) {
            Logger.log("Unable to open Interstitial Ad twice, please dismiss currently showing ad first");
            return;
        }

        opened = true;
        // The engine is handed to the activity through a static field before the activity starts,
        // so a later show() from another engine overwrites it.
        MyTargetActivity.activityEngine = this;
        Intent i = new Intent(context, MyTargetActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public final void showDialog(Context context) {
        if (opened) {
            Logger.log("Unable to open Interstitial Ad twice, please dismiss currently showing ad first");
            return;
        }
        opened = true;
        AdDialog dialog = dialogRef == null ? null : dialogRef.get();
        // A new dialog is created only when none is referenced or the referenced one is hidden.
        // The opened flag has already been set either way.
        if (dialog == null || !dialog.isShowing()) {
            AdDialog.create(this, context).show();
        } else {
            Logger.debug("InterstitialAdEngine.showDialog: dialog already showing");
        }
    }

    public final void dismiss() {
        opened = false;
        // The activity path is checked first. The dialog is closed only when no live activity is
        // referenced.
        MyTargetActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null) {
            activity.finish();
            return;
        }
        AdDialog dialog = dialogRef == null ? null : dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDialogCreate(AdDialog dialog, FrameLayout dialogRoot) {
        // The dialog is stored here so that dismiss() can close it later.
        dialogRef = new WeakReference<>(dialog);
        if (ad.isHideStatusBarInDialog()) {
            dialog.hideStatusBar();
        }
        InterstitialAd.InterstitialAdListener listener = ad.getListener();
        if (listener != null) {
            listener.onDisplay(ad);
        }
    }

    @Override
    public void onDialogDismiss() {
        opened = false;
        dialogRef = null;
        InterstitialAd.InterstitialAdListener listener = ad.getListener();
        if (listener != null) {
            listener.onDismiss(ad);
        }
    }

    @Override
    public void onDialogFocusChange(boolean hasFocus) {}

    @Override
    public void onActivityCreate(MyTargetActivity activity, Intent intent, FrameLayout activityRoot) {
        activityRef = new WeakReference<>(activity);
        // The title bar is removed and the window made full screen before the listener receives
        // onDisplay.
        activity.setTheme(android.R.style.Theme_NoTitleBar);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        InterstitialAd.InterstitialAdListener listener = ad.getListener();
        if (listener != null) {
            listener.onDisplay(ad);
        }
    }

    @Override
    public void onActivityStart() {}

    @Override
    public void onActivityStop() {}

    @Override
    public void onActivityPause() {}

    @Override
    public void onActivityResume() {}

    @Override
    public boolean onActivityBackPressed() {
        return true;
    }

    @Override
    public void onActivityDestroy() {
        // Clearing the flag and the reference lets the ad be shown again, and the listener gets
        // onDismiss just as on the dialog path.
        opened = false;
        activityRef = null;
        InterstitialAd.InterstitialAdListener listener = ad.getListener();
        if (listener != null) {
            listener.onDismiss(ad);
        }
    }

    @Override
    public boolean onActivityOptionsItemSelected(MenuItem item) {
        return false;
    }
}
