/*
 * Settings screen that lists rows for dark mode, theme, notification, auto-save, language,
 * feedback, privacy policy and about, and acts on taps. refreshSettings rebuilds the rows from
 * prefs on every resume and after each toggle. The adapter created in onCreate displays that same
 * shared list. A spacer header shifts list positions by one, which onItemClick undoes before it
 * chooses an action by the row's string resource id. Theme changes restart from MainActivity,
 * while a language change relaunches StartActivity and ends the process.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Space;

import com.obrobex.baseadlib.PrivacyPolicy;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.SettingsAdapter;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.SettingItem;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.service.NotificationService;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.FeedbackUtil;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.LocaleUtils;

public final class SettingActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener {

    /**
     * Owned by this activity and passed by reference to the adapter, so it is cleared and refilled
     * in place rather than replaced.
     */
    private final ArrayList<SettingItem> settingItems = new ArrayList();

    /**
     * Created in onCreate; refreshSettings calls it unguarded, so it must be set before the first
     * resume.
     */
    private SettingsAdapter adapter;

    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // position 0 is the spacer header view
        int i2 = i - 1;
        // Rejects the header tap (i=0 gives -1) and any position past the last row; with 8 rows,
        // i=9 gives 8 and returns.
        if (i2 < 0 || i2 >= settingItems.size()) {
            return;
        }

        SettingItem settingItem = settingItems.get(i2);
        SettingItem settingItem2 = settingItem;
        // Row ids are string resource ids, so each case matches the title resource a row was built
        // with; the about row falls to default and does nothing.
        switch (settingItem2.getId()) {
            case R.string.ad_privacy_policy:
                showPrivacyPolicy();
                return;
            case R.string.feedback:
                FeedbackUtil.sendFeedback(this);
                return;
            case R.string.language_txt:
                // -1 when no language is stored, which leaves no item checked in the dialog.
                int appLanguage = AppPrefs.getIntValue(this, "langage_index", -1);
                // A failure while building or showing the dialog is only logged.
                try {
                    new AlertDialog.Builder(this).setSingleChoiceItems(LocaleUtils.languageNames, appLanguage,
                            new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialogInterface, int i) {
                                    // i is the tapped index into languageNames and is stored as
                                    // the new language index.
                                    LocaleUtils.setAppLanguage(SettingActivity.this, i);
                                    dialogInterface.dismiss();
                                    // This screen finishes, StartActivity is requested, and then
                                    // the process is killed, in that order; a new process re-reads
                                    // the language index through attachBaseContext.
                                    SettingActivity.this.finish();
                                    SettingActivity settingActivity = SettingActivity.this;
                                    settingActivity.startActivity(new Intent(settingActivity,
                                            StartActivity.class));
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                }
                            }).show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.string.notification:
                // Notification and auto-save exclude each other: turning one on clears the other
                // in prefs and starts the same notification service, and turning either off stops
                // it.
                settingItem2.setChecked(!settingItem2.isChecked());
                AppPrefs.setNotifyEnabled(this, settingItem2.isChecked());
                if (settingItem2.isChecked()) {
                    AppPrefs.setAutoSaveEnabled(this, false);
                    NotificationService.startNotificationService(this);
                } else {
                    NotificationService.stopNotificationService(this);
                }
                // Rebuilds the rows from prefs so the other toggle shows as unchecked.
                refreshSettings();
                return;
            case R.string.setting_auto_save:
                settingItem2.setChecked(!settingItem2.isChecked());
                AppPrefs.setAutoSaveEnabled(this, settingItem2.isChecked());
                if (settingItem2.isChecked()) {
                    AppPrefs.setNotifyEnabled(this, false);
                    NotificationService.startNotificationService(this);
                } else {
                    NotificationService.stopNotificationService(this);
                }
                refreshSettings();
                return;
            case R.string.setting_dark_theme:
                settingItem2.setChecked(!settingItem2.isChecked());
                // The dark setting takes effect through returnToMain, which rebuilds the screens
                // starting from MainActivity.
                AppPrefs.setDarkTheme(this, settingItem2.isChecked());
                returnToMain();
                return;
            case R.string.setting_theme:
                // getThemeIndex preselects the stored theme, or -1 (nothing checked) when it is
                // not in the list.
                new AlertDialog.Builder(this).setSingleChoiceItems(R.array.theme_color_names, getThemeIndex(),
                        new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialogInterface, int i) {
                                // Stores the entry of theme_color_values at the tapped index,
                                // which must line up with theme_color_names shown in the dialog.
                                AppPrefs.setThemeName(SettingActivity.this,
                                        SettingActivity.this.getResources().getStringArray(
                                                R.array.theme_color_values)[i]);
                                returnToMain();
                            }
                        }).show();
                return;
            default:
                return;
        }
    }

    private void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK removes the screens above an existing MainActivity, and finish
        // also drops this one, so screens come back with the new theme setting.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_enter);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_setting);
        setSupportActionBar((Toolbar) getCachedView(ResourceIds.Id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle((CharSequence) getString(R.string.main_setting));
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // The up arrow is handled in onOptionsItemSelected as a back press.
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        adapter = new SettingsAdapter(this, settingItems);
        ListView listView = (ListView) getCachedView(ResourceIds.Id.setting_list);
        SettingsAdapter settingsAdapter = adapter;
        // The adapter stays empty until onResume calls refreshSettings.
        listView.setAdapter(settingsAdapter);
        ((ListView) getCachedView(ResourceIds.Id.setting_list)).setOnItemClickListener(this);
        ListView settingList = (ListView) getCachedView(ResourceIds.Id.setting_list);
        Space space = new Space(this);
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                space.getResources().getDimensionPixelSize(R.dimen.setting_header_height)));
        // The header takes list position 0, which is why onItemClick subtracts one.
        settingList.addHeaderView(space);
    }

    protected void onResume() {
        // Rebuilding on each resume shows prefs changed while the screen was hidden.
        refreshSettings();
        super.onResume();
    }

    /**
     * Rows are shown in the order they are added. Type 2 rows carry a checked flag read from
     * prefs; type 0 rows never set one.
     */
    private void refreshSettings() {
        // Clearing first keeps repeated refreshes from duplicating rows, so each refresh ends with
        // exactly 8 rows.
        settingItems.clear();
        ArrayList<SettingItem> arrayList = settingItems;
        SettingItem settingItem = new SettingItem();
        settingItem.setType(2);
        settingItem.setId(R.string.setting_dark_theme);
        settingItem.setTitle(getString(R.string.setting_dark_theme));
        settingItem.setDetail(getString(R.string.setting_dark_theme_detail));
        settingItem.setChecked(AppPrefs.isDarkTheme(this));
        arrayList.add(settingItem);
        arrayList = settingItems;
        settingItem = new SettingItem();
        settingItem.setType(0);
        settingItem.setId(R.string.setting_theme);
        settingItem.setTitle(getString(R.string.setting_theme));
        settingItem.setDetail(getString(R.string.setting_theme_detail));
        arrayList.add(settingItem);
        arrayList = settingItems;
        settingItem = new SettingItem();
        settingItem.setType(2);
        settingItem.setId(R.string.notification);
        settingItem.setTitle(getString(R.string.notification));
        settingItem.setDetail(getString(R.string.setting_notification_detail));
        settingItem.setChecked(AppPrefs.isNotifyEnabled(this));
        arrayList.add(settingItem);
        arrayList = settingItems;
        settingItem = new SettingItem();
        settingItem.setType(2);
        settingItem.setId(R.string.setting_auto_save);
        settingItem.setTitle(getString(R.string.setting_auto_save));
        settingItem.setDetail(getString(R.string.setting_auto_save_detail));
        settingItem.setChecked(AppPrefs.isAutoSaveEnabled(this));
        arrayList.add(settingItem);
        arrayList = settingItems;
        settingItem = new SettingItem();
        settingItem.setType(0);
        settingItem.setId(R.string.language_txt);
        settingItem.setTitle(getString(R.string.language_txt));
        // The detail is the current language name from LocaleUtils, not a fixed string.
        settingItem.setDetail(LocaleUtils.getLanguageName(this));
        arrayList.add(settingItem);
        arrayList = settingItems;
        settingItem = new SettingItem();
        settingItem.setType(0);
        settingItem.setId(R.string.feedback);
        settingItem.setTitle(getString(R.string.feedback));
        // The feedback and privacy rows have no detail line.
        arrayList.add(settingItem);
        arrayList = settingItems;
        settingItem = new SettingItem();
        settingItem.setType(0);
        settingItem.setId(R.string.ad_privacy_policy);
        settingItem.setTitle(getString(R.string.ad_privacy_policy));
        arrayList.add(settingItem);
        arrayList = settingItems;
        settingItem = new SettingItem();
        settingItem.setType(0);
        settingItem.setId(R.string.settings_about);
        settingItem.setTitle(getString(R.string.settings_about));
        // The about detail is a format string filled with a literal label.
        settingItem.setDetail(getString(R.string.setting_about_detail, new Object[]{"1.0.1I"}));
        arrayList.add(settingItem);
        SettingsAdapter settingsAdapter = adapter;
        // Redraws the list from the rebuilt rows; callers are lifecycle and click handlers on the
        // UI thread.
        settingsAdapter.notifyDataSetChanged();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // A null item skips straight to the superclass; home acts like back.
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private int getThemeIndex() {
        String str = AppPrefs.getThemeName(this);
        // "_dark" is removed case-sensitively before the lookup, so a stored x_dark matches value
        // x; returns -1 when no value matches.
        return ArraysKt.indexOf(getResources().getStringArray(R.array.theme_color_values),
                StringsKt.replace(str, "_dark", "", false));
    }

    private void showPrivacyPolicy() {
        // Opens the ad library's privacy policy screen with this title, black as the color, and a
        // contact string.
        PrivacyPolicy.show(this, getString(R.string.ad_privacy_policy), Color.BLACK,
                "privacy@studio.example");
    }

    /**
     * Same lazily filled id-to-view cache as in the detail screen.
     */
    private HashMap viewCache;

    public View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        // Null lookups are stored but still look missing, so they are retried on each call.
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

}
