package android.app.wallpaper;

/**
 * An Android 16 class that Robolectric 4.18.1's wallpaper shadow names in its method signatures;
 * SDK 35 lacks it, so without this empty stand-in WallpaperManager cannot even load.
 */
public final class WallpaperDescription {
}
