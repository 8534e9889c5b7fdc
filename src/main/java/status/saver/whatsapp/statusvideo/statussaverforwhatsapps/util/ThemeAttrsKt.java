/*
 * Resolves a theme attribute against the Context's current theme, following references, and
 * returns the raw data word of the TypedValue, such as a packed colour for a colour attribute.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeAttrsKt {
    public static final int resolveThemeAttr(Context context, int attrRes) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, typedValue, true);
        return typedValue.data;
    }
}
