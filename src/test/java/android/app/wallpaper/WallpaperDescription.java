package android.app.wallpaper;

/**
 * Test host fix: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK
 * 35 lacks, so WallpaperManager can't load without it. Nothing on SDK 35 calls into it.
 */
public final class WallpaperDescription {
}
