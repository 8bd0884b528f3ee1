/*
 * Reports whether setting the wallpaper is unavailable on this device; it needs the application
 * instance to exist.
 */
package com.mivorio.dev518376.app530771;

import android.app.WallpaperManager;
import android.os.Build;

public final class WallpaperSupport {
    /**
     * True when the device has no wallpaper or does not let this user change it (API 24+).
     */
    public static boolean isUnavailable() {
        // isSetWallpaperAllowed exists only from API 24, so older devices are treated as
        // available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
