/*
 * Wraps one private SharedPreferences file, "status_saver", behind static typed getters and
 * setters, and adds named accessors for the app's settings on top of them. Every typed accessor is
 * synchronized on the class, so they never run at the same time. Most writes use apply(), which
 * returns before the disk write; putIntSync uses commit() for callers that need the value stored
 * first. Theme lookup joins the stored theme name with the dark flag and maps the result to a
 * style resource.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;

public class AppPrefs {

    /**
     * Keys are a base colour name, with "_dark" added for the dark variant; getThemeResId builds
     * the same keys.
     */
    private static final Map<String, Integer> themeStyles = new HashMap<>();
    /**
     * Maps positions 0 to 4 to view ids.
     */
    private static final Map<Integer, Integer> navigationIds = new HashMap<>();

    static {
        themeStyles.put("orange", R.style.Orange);
        themeStyles.put("orange_dark", R.style.OrangeDark);
        themeStyles.put("pink", R.style.Pink);
        themeStyles.put("pink_dark", R.style.PinkDark);
        themeStyles.put("purple", R.style.Purple);
        themeStyles.put("purple_dark", R.style.PurpleDark);
        themeStyles.put("blue", R.style.Blue);
        themeStyles.put("blue_dark", R.style.BlueDark);
        themeStyles.put("brown", R.style.Brown);
        themeStyles.put("brown_dark", R.style.BrownDark);
        themeStyles.put("gray", R.style.Gray);
        themeStyles.put("gray_dark", R.style.GrayDark);
        themeStyles.put("white", R.style.White);
        themeStyles.put("white_dark", R.style.WhiteDark);

        navigationIds.put(0, R.id.home);
        navigationIds.put(1, R.id.gb);
        navigationIds.put(2, R.id.business);
        navigationIds.put(3, R.id.ps);
        navigationIds.put(4, R.id.ps_lite);
    }

    /**
     * Each call asks the Context for the same named file again; the object is not cached in a
     * field.
     */
    private synchronized static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("status_saver", Context.MODE_PRIVATE);
    }

    public static synchronized int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static synchronized void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static synchronized String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static synchronized void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static synchronized boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static synchronized void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Same read as getInt, under another name.
     */
    public static synchronized int getIntValue(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    /**
     * commit() writes synchronously and blocks the caller until the value is on disk, unlike the
     * apply() used by the other setters.
     */
    public static synchronized void putIntSync(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    /**
     * Notifications default to on when the key has never been written; auto-save and dark theme
     * default to off.
     */
    public static boolean isNotifyEnabled(Context context) {
        return getBoolean(context, "ENABLE_NOTIFY", true);
    }

    public static void setNotifyEnabled(Context context, boolean enabled) {
        putBoolean(context, "ENABLE_NOTIFY", enabled);
    }

    public static boolean isAutoSaveEnabled(Context context) {
        return getBoolean(context, "ENABLE_AUTO_SAVE", false);
    }

    public static void setAutoSaveEnabled(Context context, boolean enabled) {
        putBoolean(context, "ENABLE_AUTO_SAVE", enabled);
    }

    public static boolean isDarkTheme(Context context) {
        return getBoolean(context, "IS_DARK_THEME", false);
    }

    public static void setDarkTheme(Context context, boolean enabled) {
        putBoolean(context, "IS_DARK_THEME", enabled);
    }

    public static String getThemeName(Context context) {
        return getString(context, "THEME_NAME", "white");
    }

    public static void setThemeName(Context context, String themeName) {
        putString(context, "THEME_NAME", themeName);
    }

    /**
     * Example: stored name "pink" with dark theme on gives "pink_dark", which maps to
     * R.style.PinkDark. A name with no entry, such as "green", or any name whose "_dark" form is
     * missing, falls back to R.style.White.
     */
    public static int getThemeResId(Context context) {
        String themeName = getThemeName(context);
        if (isDarkTheme(context)) themeName += "_dark";

        if (themeStyles.containsKey(themeName))
            return themeStyles.get(themeName);

        return R.style.White;
    }


    public static void setRateCount(Context context, int count) {
        putInt(context, "RATE_COUNT", count);
    }

    public static int getRateCount(Context context) {
        // Starts at 0 when nothing is stored; RateHelper reads and advances this count.
        return getInt(context, "RATE_COUNT", 0);
    }

    // True only on the first call; the flag is cleared afterwards.
    public static boolean isNewUser(Context context) {
        boolean newUser = getBoolean(context, "new_user", true);
        if (newUser) putBoolean(context, "new_user", false);
        return newUser;
    }

}
