package app.camera2;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.LocalDataStore;

/**
 * Unlocks the selected 3D wallpaper after a rewarded ad and opens its preview on close. Closing
 * without a reward may show an interstitial.
 */
public class ThreeDRewardListener implements IncentiveDialog.RewardCallback {
    public final HomeFragment owner;

    public ThreeDRewardListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRewarded() {
        owner.rewarded = true;
        ThreeDWallpaperItem.DataBean item = (ThreeDWallpaperItem.DataBean) owner.adapter.getItem(owner.selectedPosition);
        if (item == null) return;
        owner.unlockIds.add(item.getId());
        item.setLock(false);
        owner.recyclerView.refreshItem(owner.selectedPosition);
        LocalDataStore.getInstance().putIntegerSet("3d_unlock_ids", owner.unlockIds);
    }

    @Override
    public void onDismissed() {
        if (owner.rewarded) {
            owner.openPreview(owner.adapter.getDataIndex(owner.selectedPosition),
                    (ThreeDWallpaperItem.DataBean) owner.adapter.getItem(owner.selectedPosition));
            owner.rewarded = false;
        } else if (GrayStatus.incentive_ad_watching_quit) {
            // With the control flag on, only every other close without a reward shows an ad.
            int count = LocalDataStore.getInstance().preferences.getInt("R_3d", 0);
            if (GrayStatus.incentive_ad_watching_quit_control) {
                LocalDataStore.getInstance().preferences.edit().putInt("R_3d", ++count).apply();
                if (count % 2 == 0) {
                    return;
                }
            }
            owner.showInterstitial(AdConstants.tag3d);
        }
    }
}
