/*
 * Runnable that asks the given camera manager to open the camera on whichever thread runs it.
 */
package app.camera;

import com.taldatec.wallpaper.camera.WallpaperCameraManager;

public class CameraTask implements Runnable {
    public final WallpaperCameraManager manager;

    public CameraTask(WallpaperCameraManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.openCamera();
    }
}
