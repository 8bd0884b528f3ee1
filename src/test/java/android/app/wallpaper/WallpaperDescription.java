package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 * fields and methods, so on SDK 35 WallpaperManager cannot initialise without it
 * (NoClassDefFoundError). Nothing uses it.
 */
public final class WallpaperDescription {
}
