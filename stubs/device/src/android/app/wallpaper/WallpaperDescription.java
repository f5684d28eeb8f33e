/*
 * Device stand-in (stubs/device): an empty android.app.wallpaper.WallpaperDescription. The class
 * first ships with Android 16, but Robolectric 4.18.1's WallpaperManager shadow names it in its
 * method signatures, so on SDK 35 the shadow cannot load (NoClassDefFoundError) and every use of
 * WallpaperManager fails. Nothing calls into it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
