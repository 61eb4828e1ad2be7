package com.taldatec.wallpaper.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.BaseWallpaperManager;

import app.camera.CameraTask;
import app.prefs.ListPrefs;

/**
 * Shows the live picture of the camera of one facing (0 back, 1 front) on a surface: the preview
 * screen's SurfaceView or the wallpaper engine's surface.
 *
 * @see WallpaperCameraService
 */
public class WallpaperCameraManager extends BaseWallpaperManager implements SurfaceHolder.Callback {
    public static final String KEY_FACING = "wallpaper_camera_facing";

    public final SurfaceHolder holder;
    public final int facing;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Camera camera;
    public boolean surfaceReady;

    public WallpaperCameraManager(Context context, SurfaceHolder holder, int facing, boolean preview) {
        super(context);
        this.holder = holder;
        this.facing = facing;
    }

    /**
     * The camera opens once the holder's surface exists, right away if it already does.
     */
    public void configureSurface() {
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    /**
     * Opens the first camera of the wanted facing and previews it upright on the holder.
     */
    public void openCamera() {
        releaseCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != facing) continue;
            try {
                camera = Camera.open(id);
                camera.setDisplayOrientation(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation) % 360 : info.orientation);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Log.d("WallpaperCameraManager", "openCamera " + e.getMessage());
                releaseCamera();
            }
            return;
        }
    }

    /**
     * Stores the facing for the camera wallpaper service and asks the system to set that service
     * as the live wallpaper.
     */
    public void setCameraFacing(Context context, int facing) {
        ListPrefs.getInstance(context).preferences.edit().putInt(KEY_FACING, facing).apply();
        startLiveWallpaper(context, WallpaperCameraService.class);
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        handler.post(new CameraTask(this));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    @Override
    public void onPause() {
        releaseCamera();
    }

    @Override
    public void onResume() {
        if (surfaceReady && camera == null) {
            openCamera();
        }
    }

    @Override
    public void onDestroy() {
        holder.removeCallback(this);
        releaseCamera();
    }
}
