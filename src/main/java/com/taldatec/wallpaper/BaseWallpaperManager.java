package com.taldatec.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

/** Shared base of the wallpaper managers: starts the system live-wallpaper picker for a service. */
public class BaseWallpaperManager {
    public Context context;
    /** Id of the system wallpaper as last read by refreshWallpaperId. */
    public int wallpaperId;

    public BaseWallpaperManager(Context context) {
        this.context = context;
    }

    /** Opens the system screen that sets the given service as the live wallpaper. */
    public void startLiveWallpaper(Context context, Class<? extends WallpaperService> service) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, service));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void refreshWallpaperId(Context context) {
        wallpaperId = WallpaperManager.getInstance(context).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
