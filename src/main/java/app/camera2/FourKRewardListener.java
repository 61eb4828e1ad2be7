/*
 * Reacts to the outcome of a rewarded ad shown for a locked 4K wallpaper in a FourKFragment.
 * onRewarded unlocks the item at the fragment's current position, refreshes its row and saves the
 * set of unlocked ids. onDismissed then opens the preview for that position if a reward was
 * recorded, and clears the flag. If the ad closed without a reward, an interstitial may be shown,
 * depending on GrayStatus flags and a stored quit counter.
 */
package app.camera2;

import android.util.Log;

import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.LocalDataStore;

public class FourKRewardListener implements IncentiveDialog.RewardCallback {
    public final FourKFragment fragment;

    public FourKRewardListener(FourKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRewarded() {
        Log.d("FourKFragment", "onUserEarnedReward");

        // Set before the null check, so onDismissed takes the preview branch even when no item was
        // found.
        FourKFragment.setRewarded(fragment, true);

        FourKWallpaperItem.DataBean dataBean =
                (FourKWallpaperItem.DataBean) FourKFragment.getAdapter(fragment).getItem(FourKFragment.getCurrentPosition(fragment));
        if (dataBean == null) {
            return;
        }

        // The id goes into the fragment's set, and the whole set is written under "4k_unlock_ids"
        // so the unlock is stored beyond this screen.
        FourKFragment.getUnlockIds(fragment).add(dataBean.getId());
        // Clears the lock on the in-memory item before its row is refreshed, so the row is redrawn
        // as unlocked.
        dataBean.setLock(false);
        FourKFragment.getListView(fragment).refreshItem(FourKFragment.getCurrentPosition(fragment));
        LocalDataStore.getInstance().putIntegerSet("4k_unlock_ids", FourKFragment.getUnlockIds(fragment));
    }

    @Override
    public void onDismissed() {
        Log.d("FourKFragment", "onRewardedVideoAdClosed");
        if (FourKFragment.isRewarded(fragment)) {
            // getDataIndex converts the adapter position into the data index that is passed along
            // with the item itself.
            FourKFragment.openPreviewFor(fragment, FourKFragment.getAdapter(fragment).getDataIndex(FourKFragment.getCurrentPosition(fragment)),
                    (FourKWallpaperItem.DataBean) FourKFragment.getAdapter(fragment).getItem(FourKFragment.getCurrentPosition(fragment)));
            // Reset so the next ad starts out unrewarded.
            FourKFragment.setRewarded(this.fragment, false);
        } else if (GrayStatus.incentive_ad_watching_quit) {
            // "R_4k" holds the number of quits without a reward; it is read only when
            // GrayStatus.incentive_ad_watching_quit is set.
            int count = LocalDataStore.getInstance().preferences.getInt("R_4k", 0);
            if (GrayStatus.incentive_ad_watching_quit_control) {
                // For example, a stored 0 becomes 1, which is odd, so the interstitial is shown;
                // the next quit makes 2, which is even, so the method returns without showing it.
                count++;
                LocalDataStore.getInstance().preferences.edit().putInt("R_4k", count).apply();
                // Only every other quit shows the dialog again.
                if (count % 2 == 0) return;
            }
            // Without the control flag, every quit without a reward reaches this call.
            fragment.showInterstitial(AdConstants.tag4k);
        }
    }
}
