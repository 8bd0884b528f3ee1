/*
 * Reads the application's theme resource id, which is zero when the manifest sets none.
 */
package com.mivorio.dev518376.app530771;

import android.content.Context;

public final class ThemeHelper {
    /**
     * The theme the application runs with, as the manifest gives it.
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
