/*
 * Handles the rewarded ad for a banner wallpaper. onRewarded marks the selected item unlocked in
 * memory and in storage and sets a flag. onDismissed opens the preview only when that flag is set,
 * then clears it, so closing the ad without a reward opens nothing.
 */
package app.camera2;

import android.util.Log;

import app.ads.dialog.IncentiveDialog;
import app.config.store.LocalDataStore;

public class HotBannerRewardListener implements IncentiveDialog.RewardCallback {

    public final HotBannerFragment owner;
    public boolean rewarded;

    public HotBannerRewardListener(HotBannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRewarded() {
        Log.d("HotBannerFragment", "onUserEarnedReward");
        // Set before the null check, so it stays true even when nothing is selected. onDismissed
        // then also checks for an item.
        rewarded = true;
        if (HotBannerFragment.getSelectedItem(owner) == null) return;
        HotBannerFragment.getUnlockedIds(owner).add(HotBannerFragment.getSelectedItem(owner).getId());
        HotBannerFragment.getSelectedItem(owner).setLock(false);
        LocalDataStore.getInstance().putIntegerSet("PUT_RECOMMEND_WALLPAPER", HotBannerFragment.getUnlockedIds(owner));
    }

    @Override
    public void onDismissed() {
        Log.d("HotBannerFragment", "onRewardedVideoAdClosed");
        if (rewarded && HotBannerFragment.getSelectedItem(owner) != null) {
            HotBannerFragment.openPreview(owner, HotBannerFragment.getSelectedItem(owner));
            rewarded = false;
        }
    }
}
