/*
 * Plays a muted, looping video on a wallpaper surface with MediaPlayer. The preview flag chosen at
 * construction picks which stored path is played: the preview path written by showPreview or the
 * applied path written by applyWallpaper, both kept in ListPrefs. createPlayer starts an
 * asynchronous prepare, and onPrepared starts playback. Pause and resume follow visibility, a
 * change of the applied path reloads an existing player through the listener registered in the
 * constructor, and release must be called to unregister it and free the player.
 */
package com.taldatec.wallpaper.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taldatec.wallpaper.BaseWallpaperManager;

import app.prefs.ListPrefs;

import java.io.IOException;

/**
 * Manages video based wallpapers: plays the chosen video on the wallpaper surface.
 *
 * @see WallpaperVideoService
 * @see ListPrefs
 */
public class WallpaperVideoManager extends BaseWallpaperManager implements SharedPreferences.OnSharedPreferenceChangeListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

    public MediaPlayer mediaPlayer;
    /**
     * Fixed at construction; chooses the preference key that prepareMediaPlayer reads.
     */
    public boolean preview;
    /**
     * Set by onPrepared and never cleared afterwards; pause and resume do nothing before the first
     * prepare completes.
     */
    public boolean prepared = false;
    /**
     * Surface given by attachSurface; when present, pausing detaches it and resuming re-prepares
     * the player.
     */
    public Surface surface;

    public WallpaperVideoManager(Context ctx, boolean preview) {
        super(ctx);
        this.preview = preview;
        ListPrefs.getInstance(ctx).preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public void applyWallpaper(String mediaPath) {
        if (!TextUtils.isEmpty(mediaPath)) {
            // An empty path keeps the stored one, so the service plays the previous video.
            ListPrefs.getInstance(context).preferences.edit().putString("wallpaper_media_path_applied", mediaPath).apply();
        }
        startLiveWallpaper(context, WallpaperVideoService.class);
        refreshWallpaperId(context);
    }

    /**
     * Stores the preview path and (re)prepares the player with it. An empty path does nothing and
     * creates no player.
     */
    public void showPreview(String mediaPath) {
        if (!TextUtils.isEmpty(mediaPath)) {
            ListPrefs.getInstance(context).preferences.edit().putString("wallpaper_media_path_preview", mediaPath).apply();
            createPlayer();
        }
    }

    public void resumePlayback() {
        if (!prepared) return;
        if (mediaPlayer != null) {
            try {
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                    // Reset returns the player to its idle state, so prepareMediaPlayer sets the
                    // data source again and onPrepared restarts the video from the beginning.
                    mediaPlayer.reset();
                    prepareMediaPlayer();
                } else {
                    // Without an attached surface, the paused player just continues where it
                    // stopped.
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void prepareMediaPlayer() {
        try {
            // Muted by zero volume on both channels, and looping so the wallpaper video never
            // ends.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(preview ?
                    ListPrefs.getInstance(context).preferences.getString("wallpaper_media_path_preview", "") :
                    ListPrefs.getInstance(context).preferences.getString("wallpaper_media_path_applied", ""));
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // Returns at once, and onPrepared starts playback when the player is ready; only
            // IOException is caught here, so other exceptions reach the caller.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing player is reset and prepared again, as for a new applied path, so none is left
     * unreleased.
     */
    public void createPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
        }
        prepareMediaPlayer();
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onPause() {
        pausePlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The check avoids a second start when the player is already playing.
        if (!mp.isPlaying()) mp.start();
    }

    @Override
    public void onResume() {
        resumePlayback();
    }

    /**
     * Only the applied-path key reloads the video; every other key is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (key) {
            case "auto_wallpaper": // 自动壁纸不用管
                break;
            case "wallpaper_media_path_applied":
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    prepareMediaPlayer();
                }
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mediaPlayer != null) {
            try {
                // Runs when this manager is registered as a SurfaceHolder callback; a failing
                // setDisplay is only logged.
                mediaPlayer.setDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void pausePlayback() {
        try {
            // Only a prepared, playing player is paused; detaching the surface frees it while
            // hidden, and resumePlayback sets it again before re-preparing.
            if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (surface != null) {
                    mediaPlayer.setSurface(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attachSurface(Surface surface) {
        // Ignored until createPlayer has made a player, so the surface is not stored either.
        if (mediaPlayer == null) return;
        try {
            this.surface = surface;
            mediaPlayer.setSurface(surface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Unregistered before the null check, so the listener is removed even when no player was
        // ever made.
        ListPrefs.getInstance(context).preferences.unregisterOnSharedPreferenceChangeListener(this);
        try {
            if (mediaPlayer == null) return;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.setSurface(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
