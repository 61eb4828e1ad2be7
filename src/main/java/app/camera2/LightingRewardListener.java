/*
 * Handles the rewarded ad for a lighting wallpaper. onRewarded unlocks the item at the fragment's
 * selected position, refreshes that row and saves the unlocked ids under lt_unlock_ids.
 * onDismissed then opens the preview for the same position if a reward was earned. A dismissal
 * without a reward may instead show an interstitial, depending on gray flags and a stored counter.
 */
package app.camera2;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.LocalDataStore;

public class LightingRewardListener implements IncentiveDialog.RewardCallback {
    public final LightingFragment owner;

    public LightingRewardListener(LightingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRewarded() {
        Log.d("LightingFragment", "onUserEarnedReward");
        // rewarded is the reward-earned flag read in onDismissed. It is set before the
        // null check, so it is true even when no item is at the selected position.
        LightingFragment.setRewarded(owner, true);
        // The item is looked up by adapter position. onDismissed maps the same position to a data
        // index for the preview.
        LightingWallpaperItem.DataBean item = (LightingWallpaperItem.DataBean) LightingFragment.getAdapter(owner).getItem(LightingFragment.getSelectedPosition(owner));
        if (item == null) return;
        LightingFragment.getUnlockIds(owner).add(item.getId());
        item.setLock(false);
        LightingFragment.getRecyclerView(owner).refreshItem(LightingFragment.getSelectedPosition(owner));
        LocalDataStore.getInstance().putIntegerSet("lt_unlock_ids", LightingFragment.getUnlockIds(owner));
    }

    @Override
    public void onDismissed() {
        Log.d("LightingFragment", "onRewardedVideoAdClosed");
        if (LightingFragment.isRewarded(owner)) {
            LightingFragment.openPreviewFor(owner,
                    LightingFragment.getAdapter(owner).getDataIndex(LightingFragment.getSelectedPosition(owner)),
                    (LightingWallpaperItem.DataBean) LightingFragment.getAdapter(owner).getItem(LightingFragment.getSelectedPosition(owner)));
            // Clearing the flag after opening makes a later dismissal without a new reward take
            // the other branch.
            LightingFragment.setRewarded(owner, false);
        } else {
            if (GrayStatus.incentive_ad_watching_quit) {
                int count = LocalDataStore.getInstance().preferences.getInt("R_Lt", 0);
                // With the control flag on, R_Lt grows on each dismissal without a reward, and
                // even counts skip the interstitial: stored 0 becomes 1 and shows it, 1 becomes 2
                // and skips it. With the flag off, the count is left as is and the interstitial is
                // shown each time.
                if (GrayStatus.incentive_ad_watching_quit_control) {
                    count++;
                    LocalDataStore.getInstance().preferences.edit().putInt("R_Lt", count).apply();
                    if (count % 2 == 0) {
                        return;
                    }
                }
                owner.showInterstitial(AdConstants.tagLighting);
            }
        }
    }
}
