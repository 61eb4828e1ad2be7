// Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which SDK 35's
// android-all lacks, so WallpaperManager cannot load under Robolectric without this empty one.
package android.app.wallpaper;

public final class WallpaperDescription {
}
