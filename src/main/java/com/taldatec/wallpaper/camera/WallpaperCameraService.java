/*
 * Live wallpaper service whose engine owns one WallpaperCameraManager bound to the engine's
 * surface. Visibility changes reopen or release the camera, and engine destruction detaches the
 * manager and frees the camera.
 */
package com.taldatec.wallpaper.camera;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.prefs.ListPrefs;

/**
 * Live wallpaper showing the camera picture of the facing stored by setCameraFacing.
 */
public class WallpaperCameraService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    public class CameraEngine extends Engine {
        public WallpaperCameraManager manager;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The facing is read once per engine at creation and falls back to 0 (back) when none
            // was stored. A later change only affects engines created afterwards.
            int facing = ListPrefs.getInstance(getApplicationContext()).preferences.getInt(WallpaperCameraManager.KEY_FACING, 0);
            manager = new WallpaperCameraManager(getApplicationContext(), surfaceHolder, facing, false);
            manager.configureSurface();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The camera is freed while the wallpaper is hidden.
            if (visible) {
                manager.onResume();
            } else {
                manager.onPause();
            }
        }

        @Override
        public void onDestroy() {
            // Removes the surface callback and releases the camera before the engine's own
            // teardown runs.
            manager.onDestroy();
            super.onDestroy();
        }
    }
}
