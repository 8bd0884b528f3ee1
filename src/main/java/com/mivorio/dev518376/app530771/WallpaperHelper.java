/*
 * Checks which wallpaper intents the device can handle and opens the system wallpaper chooser. The
 * checks query the package manager through the application instance, so they need
 * MivorioApplication to have been created.
 */
package com.mivorio.dev518376.app530771;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    /**
     * True when an app takes images through ACTION_ATTACH_DATA ("Set picture as").
     */
    public static boolean prefersChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an app takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        // Wrapped in a chooser titled with the wallpaper menu string, so the user picks among the
        // handlers.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.photo_context_menu_wallpaper)));
    }

    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
