package app.ui.callback;

import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;

import app.ads.dialog.IncentiveDialog;
import app.config.store.LocalDataStore;

/**
 * A reward unlocks the camera wallpaper of the preview's facing (0 transparent, 1 mirror); closing
 * the rewarded ad after that sets the wallpaper.
 */
public class UnlockRewardCallback implements IncentiveDialog.RewardCallback {
    public final CameraPreviewActivity activity;
    public boolean rewarded;

    public UnlockRewardCallback(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded() {
        rewarded = true;
        String key = CameraPreviewActivity.getFacing(activity) == 0 ? "wallpaper_unlock_transparent" : "wallpaper_unlock_mirror";
        LocalDataStore.getInstance().preferences.edit().putBoolean(key, true).apply();
    }

    @Override
    public void onDismissed() {
        if (rewarded) {
            CameraPreviewActivity.applySystemWallpaper(activity);
        }
    }
}
