/*
 * Handles the outcome of the reward dialog for FourKFragment2. onRewarded sets the fragment's
 * rewarded flag, unlocks the item at selectedPosition and saves the unlocked ids; onDismissed
 * opens that item's preview only if the flag is set and then clears it, otherwise it may show an
 * interstitial.
 */
package app.camera2;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.LocalDataStore;

public class RewardAdListener implements IncentiveDialog.RewardCallback{

  public final FourKFragment2 fragment;

  public RewardAdListener(FourKFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override public void onRewarded() {
    Log.d("FourKFragment", "onUserEarnedReward");
    fragment.rewarded = true;
    FourKWallpaperItem.DataBean item =
        (FourKWallpaperItem.DataBean) fragment.adapter.getItem(fragment.selectedPosition);
    if (item == null) {
      return;
    }
    fragment.unlockedIds.add(item.getId());
    item.setLock(false);
    // Redraws only that cell so it shows the new lock flag.
    fragment.adapter.notifyItemChanged(fragment.selectedPosition);
    LocalDataStore.getInstance()
        .putIntegerSet("PUT_RECOMMEND_WALLPAPER",
            fragment.unlockedIds);
  }

  @Override public void onDismissed() {
    Log.d("FourKFragment", "onRewardedVideoAdClosed");
    if (fragment.rewarded) {
      fragment.openPreview(fragment.adapter.getDataIndex(fragment.selectedPosition),
          (FourKWallpaperItem.DataBean) fragment.adapter.getItem(fragment.selectedPosition));
      fragment.rewarded = false;
    } else {
      if (GrayStatus.incentive_ad_watching_quit) {
        fragment.showInterstitial(AdConstants.tag4k);
      }
    }
  }
}
