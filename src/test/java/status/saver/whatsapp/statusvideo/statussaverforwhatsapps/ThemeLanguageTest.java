/*
 * Robolectric tests that write a theme name, the dark flag and a language index into preferences.
 * They then check that MainActivity comes up with the matching colours and locale. Other tests
 * call AppPrefs and LocaleUtils directly to check how a theme name maps to a style, and what
 * happens when a name is unknown or a language index is out of range.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.LocaleUtils;
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ThemeAttrsKt;

/** The stored theme and language apply to the screens; AppPrefs' and LocaleUtils' fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class ThemeLanguageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // This does the same storage reset as the other screen tests, done before any activity is
        // built.
        TestFiles.setUp();
    }

    @Test
    public void storedThemeAndLanguageApplyToMainActivity() {
        AppPrefs.setThemeName(app, "pink");
        AppPrefs.setDarkTheme(app, true);
        // The index is written straight under the key the language setting uses. Index 1 is
        // expected to give French, as the last assertion shows.
        AppPrefs.putIntSync(app, "langage_index", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The checked-checkbox colour resolving to the pink colour proves the pink style was
        // applied.
        assertEquals(app.getColor(R.color.pink), ThemeAttrsKt.resolveThemeAttr(main, R.attr.themeSettingItemCheckBoxCheckedColor));
        assertEquals(0, ThemeAttrsKt.resolveThemeAttr(main, R.attr.isLightTheme)); // the dark variant
        assertEquals(Locale.FRENCH.getLanguage(), main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void themeNameMapsToItsStyleWithWhiteFallback() {
        AppPrefs.setThemeName(app, "blue");
        assertEquals(R.style.Blue, AppPrefs.getThemeResId(app));
        AppPrefs.setDarkTheme(app, true);
        // With the dark flag on, the same name maps to its dark style.
        assertEquals(R.style.BlueDark, AppPrefs.getThemeResId(app));
        AppPrefs.setThemeName(app, "teal");
        // The dark flag is still on here, yet the unknown name gives the plain White style, not a
        // dark one.
        assertEquals(R.style.White, AppPrefs.getThemeResId(app));
    }

    @Test
    public void languageIndexOutsideTheListFallsBackToTheDefault() {
        Locale fallback = Locale.getDefault();
        // This guard ensures the fallback checks can tell the device default apart from English.
        assertFalse(fallback.equals(Locale.ENGLISH));
        // An index of -1 is below the list, so it gives the device default locale.
        assertEquals(fallback, LocaleUtils.setAppLanguage(app, -1));
        // When the fallback is in use, the language name shown is the default_text string.
        assertEquals(app.getString(R.string.default_text), LocaleUtils.getLanguageName(app));
        // languageNames.length is one past the last valid index, so it is the first index above
        // the range.
        assertEquals(fallback, LocaleUtils.wrapContext(app, LocaleUtils.languageNames.length)
                .getResources().getConfiguration().getLocales().get(0));
        assertEquals(fallback, LocaleUtils.setAppLanguage(app, LocaleUtils.languageNames.length));
        // Index 2 is in range and gives its own name rather than the fallback.
        LocaleUtils.setAppLanguage(app, 2);
        assertEquals("Deutsch", LocaleUtils.getLanguageName(app));
    }
}
