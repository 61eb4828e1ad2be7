package com.taldatec.wallpaper.texture3d;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import com.taldatec.wallpaper.BaseWallpaperManager;
import com.taldatec.wallpaper.texture3d.glbase.GLWallpaperService;

import app.prefs.ListPrefs;
import app.render.GlSurfaceCallback;
import app.render.RotationSensor;
import app.render.TextureRenderer;
import app.render.Wallpaper3DCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives a TextureRenderer in the preview view or in the wallpaper engine, tilting the layers with
 * the rotation sensor.
 */
public class Wallpaper3DManager extends BaseWallpaperManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    public interface ReadyListener {
        void onReady();
    }

    public final TextureRenderer renderer;
    // Built on the caller's (main) thread, where its toast may show; started by applyRenderSettings.
    public final RotationSensor rotationSensor;
    public GLWallpaperService.GLEngine engine;

    public Wallpaper3DManager(Activity activity, GLSurfaceView view, ReadyListener listener) {
        super(activity);
        renderer = new TextureRenderer(activity, new GlSurfaceCallback(this, view, listener));
        rotationSensor = new RotationSensor(activity, this::onRotation);
        view.setEGLContextClientVersion(2);
        view.setRenderer(renderer);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public Wallpaper3DManager(Context context, GLWallpaperService.GLEngine engine) {
        super(context);
        renderer = new TextureRenderer(context, new Wallpaper3DCallback(this, engine));
        rotationSensor = new RotationSensor(context, this::onRotation);
        this.engine = engine;
        engine.setRenderer(renderer);
        ListPrefs.getInstance(context).preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /** A newly applied wallpaper: the engine's GL thread reloads the layers on the next frame. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("wallpaper_image_path_applied".equals(key)) {
            engine.glThread.queueEvent(() -> {
                renderer.imagePaths = null;
                renderer.texturesDirty = true;
            });
            renderer.listener.requestRedraw();
        }
    }

    /** Preview layers; the textures are rebuilt on the next frame. */
    public void setImagePaths(List<String> paths) {
        renderer.imagePaths = paths;
        renderer.texturesDirty = true;
        renderer.listener.requestRedraw();
    }

    public void applyWallpaper(List<String> paths) {
        ListPrefs.getInstance(context).saveList("wallpaper_image_path_applied", paths);
        startLiveWallpaper(context, Wallpaper3DService.class);
    }

    /**
     * Runs once textures are loaded: range 0..100 becomes the zoom, speed 0..100 the easing divisor
     * (23 down to 1.2; the default 10 gives the renderer's initial 3), the sensor sets the tilt and
     * the offset eases toward it about 60 times a second.
     */
    public static void applyRenderSettings(Wallpaper3DManager manager) {
        TextureRenderer renderer = manager.renderer;
        SharedPreferences prefs = ListPrefs.getInstance(manager.context).preferences;
        renderer.setZoom(prefs.getInt("moving_range", 10));
        renderer.setSpeed(1f + 22f / (prefs.getInt("moving_speed", 10) + 1));
        manager.onResume();
        renderer.stop();
        renderer.offsetTask = renderer.executor.scheduleAtFixedRate(renderer.offsetUpdater, 0, 16, TimeUnit.MILLISECONDS);
    }

    /** delta holds the changes around z, x and y: y tilts sideways, x up and down. */
    public final void onRotation(float[] delta) {
        renderer.setTilt(delta[2], delta[1]);
    }

    @Override
    public void onResume() {
        if (rotationSensor.sensor != null) {
            rotationSensor.sensorManager.registerListener(rotationSensor, rotationSensor.sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        rotationSensor.sensorManager.unregisterListener(rotationSensor);
    }

    @Override
    public void onDestroy() {
        ListPrefs.getInstance(context).preferences.unregisterOnSharedPreferenceChangeListener(this);
        onPause();
        renderer.stop();
        renderer.executor.shutdown();
    }
}
