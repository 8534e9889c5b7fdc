// Stand-in for the ad SDK's activity (not served): hands its lifecycle to the ActivityEngine set in activityEngine.
package com.my.target.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

public class MyTargetActivity extends Activity {
    public interface ActivityEngine {
        void onActivityCreate(MyTargetActivity activity, Intent intent, FrameLayout activityRoot);

        void onActivityStart();

        void onActivityStop();

        void onActivityPause();

        void onActivityResume();

        boolean onActivityBackPressed();

        void onActivityDestroy();

        boolean onActivityOptionsItemSelected(MenuItem item);
    }

    public static ActivityEngine activityEngine;

    private ActivityEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = activityEngine;
        if (engine == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        // The engine may set the theme and window flags, so it runs before the content view is set.
        engine.onActivityCreate(this, getIntent(), root);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (engine != null) {
            engine.onActivityStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (engine != null) {
            engine.onActivityStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (engine != null) {
            engine.onActivityPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (engine != null) {
            engine.onActivityResume();
        }
    }

    @Override
    public void onBackPressed() {
        // The engine returns true to allow closing.
        if (engine == null || engine.onActivityBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            engine.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (engine != null && engine.onActivityOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
