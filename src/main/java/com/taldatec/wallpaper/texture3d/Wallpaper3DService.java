/*
 * Supplies one Wallpaper3DEngine per engine request. Each engine builds its own Wallpaper3DManager
 * when created, then hands visibility changes and teardown to it alongside the GL thread handling
 * it inherits from GLEngine.
 */
package com.taldatec.wallpaper.texture3d;

import android.view.SurfaceHolder;

import com.taldatec.wallpaper.texture3d.glbase.GLWallpaperService;

/**
 * 3D live wallpaper: each engine draws the applied layers with its own manager and renderer.
 */
public class Wallpaper3DService extends GLWallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Wallpaper3DEngine();
    }

    public class Wallpaper3DEngine extends GLEngine {
        public Wallpaper3DManager manager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Built after super.onCreate, with the application context and this engine.
            manager = new Wallpaper3DManager(getApplicationContext(), this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                manager.onResume();
            } else {
                manager.onPause();
            }
        }

        @Override
        public void onDestroy() {
            // The manager is torn down before super.onDestroy quits the GL thread.
            manager.onDestroy();
            super.onDestroy();
        }
    }
}
