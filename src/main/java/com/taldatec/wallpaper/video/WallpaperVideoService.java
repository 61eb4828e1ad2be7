/*
 * Live wallpaper service in which each engine owns a video manager. The player is created with the
 * engine, receives the wallpaper surface when it changes, pauses while hidden, resumes when shown,
 * and is released when the engine is destroyed.
 */
package com.taldatec.wallpaper.video;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class WallpaperVideoService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * Runs the LiveWallpaper, playing the background video based on application settings.
     */
    private class VideoEngine extends Engine {
        public WallpaperVideoManager manager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // isPreview makes the manager play the preview path instead of the applied one.
            manager = new WallpaperVideoManager(getApplicationContext(), isPreview());
            manager.createPlayer();
        }

        @Override
        public void onDestroy() {
            manager.release();
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // onCreate has already made the player, so attachSurface does not skip this surface.
            manager.attachSurface(holder.getSurface());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                manager.resumePlayback();
            } else {
                // Wallpaper isn't visible anymore
                manager.pausePlayback();
            }
        }
    }
}
