/*
 * Switches the app's UI language by list index and reports the current choice. languageNames and
 * localeList are parallel arrays of twelve entries, so index i names and selects the same
 * language. setAppLanguage stores the index under "langage_index" and a language_country tag under
 * "td_locale", and getLanguageName reads the index back. wrapContext applies a locale to a Context
 * without storing anything.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.R;

public class LocaleUtils {
    public static String[] languageNames = new String[]{"English", "Français", "Deutsch", "Español", "Русский", "Português", "हिंदी", "Türkçe", "العربية", "Indonesia", "简体中文", "繁體中文"};

    /**
     * Example: index 9 is new Locale("in","ID") and pairs with the name "Indonesia"; Locale.TAIWAN
     * at 11 pairs with the traditional Chinese name.
     */
    private static Locale[] localeList = new Locale[]{
            Locale.ENGLISH,
            Locale.FRENCH,
            Locale.GERMANY,
            new Locale("es"),
            new Locale("ru"),
            new Locale("pt"),
            new Locale("hi"),
            new Locale("tr"),
            new Locale("ar"),
            new Locale("in","ID"),
            Locale.SIMPLIFIED_CHINESE,
            Locale.TAIWAN
    };

    /**
     * An index outside 0..11, such as -1, falls back to the device default locale, but that index
     * is still the one stored.
     */
    public static Locale setAppLanguage(Context context, int languageIndex) {
        Locale locale = (languageIndex < 0 || languageIndex >= localeList.length) ? Locale.getDefault() : localeList[languageIndex];

        try {
            Configuration configuration = context.getResources().getConfiguration();
            // Changes the shared Configuration object in place before pushing it back through
            // updateConfiguration.
            configuration.locale = locale;
            // Stored with a synchronous commit, so the index is saved before the configuration
            // changes.
            AppPrefs.putIntSync(context, "langage_index", languageIndex);
            context.getResources().updateConfiguration(configuration, null);
            LocaleUtils.saveLocale(context, locale);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return locale;
    }

    public static String getLanguageName(Context context) {
        int defaultValue = AppPrefs.getIntValue(context, "langage_index", -1);
        String name = context.getResources().getString(R.string.default_text);
        // -1, the value used when no index is stored, keeps the localized default text; any other
        // stored value indexes languageNames directly.
        if (defaultValue != -1) name = languageNames[defaultValue];
        return name;
    }

    public static boolean isRightToLeft(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // Compares lowercase language codes; "iw" is the code Java's Locale reports for Hebrew.
        return language.equals("ar") || language.equals("iw") || language.equals("fa") || language.equals("ur");
    }

    private static Locale getLocaleAt(int languageIndex){
        return (languageIndex < 0 || languageIndex >= localeList.length) ? Locale.getDefault() : localeList[languageIndex];
    }

    public static void saveLocale(Context context, Locale locale) {
        String locale1 = getLocaleTag(context, locale);
        AppPrefs.putString(context, "td_locale", locale1);
    }

    /**
     * Example: Locale.TAIWAN gives "zh_TW"; new Locale("es") has an empty country and gives "es_".
     * A null locale falls back to the current configuration locale.
     */
    public static String getLocaleTag(Context context, Locale locale) {
        if(locale == null) locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale.getLanguage() + '_' + locale.getCountry() : "";
    }

    /**
     * Returns the Context to use for the chosen locale. On API 24+ it is a new configuration
     * Context; below that, the resources of the given Context are updated in place. If an
     * exception occurs, the trace is printed and the Context held at that point is returned.
     */
    public static Context wrapContext(Context context, int languageIndex) {
        try {
            Locale locale = getLocaleAt(languageIndex);
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 17) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            if (Build.VERSION.SDK_INT >= 24) {
                context = context.createConfigurationContext(configuration);
            }
            context.getResources().updateConfiguration(configuration, null);
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
        return context;
    }
}
