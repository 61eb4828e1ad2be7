/*
 * Turns rewarded-ad SDK events into actions on the IncentiveDialog that created it, reading and
 * writing that dialog's public fields directly. Completion and closing are passed to the dialog's
 * rewardCallback, and completion also logs analytics keyed on the placement tag. A load that
 * finishes while the dialog is showing with its button disabled shows the ad and closes the
 * dialog. A failed load sets loadFailed and, in that same case, offers a retry.
 */
package app.ads.dialog;

import android.util.Log;

import adsdk.adapter.reward.RewardedAdAdapter;
import adsdk.callback.RewardListener;
import adsdk.loader.BaseAdLoader;

import com.norvenor.live.wallpapers.R;

import app.ads.config.AdConstants;
import app.config.store.analytics.AnalyticsFactory;

import app.util.EventLogger;

public class RewardedAdListener implements RewardListener {

    public final IncentiveDialog dialog;

    public RewardedAdListener(IncentiveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdComplete() {
        // onRewarded runs before any analytics, and only when a callback is set.
        if (dialog.rewardCallback != null) {
            dialog.rewardCallback.onRewarded();
        }

        if (dialog.activity != null) {
            AnalyticsFactory.getInstance().logRewardEvent(dialog.activity.getString(R.string.touched_ins_ads_when_click_an_item));
        }
        // placement must not be null. Tags other than the three constants and "camera" log
        // nothing.
        if (dialog.placement
                .equals(AdConstants.tag3d)) {
            EventLogger.log("wallpaper3d_reward_ads_complete", "wallpaper3d_reward_ads_complete");
        } else if (dialog.placement
                .equals(AdConstants.tag4k)) {
            EventLogger.log("wallpaper4k_reward_ads_complete", "wallpaper4k_reward_ads_complete");
        } else if (dialog.placement
                .equals(AdConstants.tagLighting)) {
            EventLogger.log("wallpaperlive_reward_ads_complete", "wallpaperlive_reward_ads_complete");
        } else if (dialog.placement
                .equals("camera")) {
            EventLogger.log("camera_rewards_ads_complete", "camera_rewards_ads_complete");
        }


    }

    @Override
    public void onAdClosed() {
        if (dialog.rewardCallback != null) {
            dialog.rewardCallback.onDismissed();
        }

    }

    @Override
    public void onAdLoaded(Object adObject) {
        Log.d("RewardedAdDialog", "onRewardedAdLoaded");
        if (dialog.isShowing()) {
            // A missing button counts as disabled, meaning the user is waiting for the ad.
            boolean buttonDisabled = dialog.actionButton == null || !dialog.actionButton.isEnabled();
            if (buttonDisabled && dialog.rewardedAd.isLoaded()) {
                BaseAdLoader loader = dialog.rewardedAd;
                if (loader.isLoaded()) {
                    ((RewardedAdAdapter) loader.getAdapter()).show();
                    loader.status = 0;
                }
                if (dialog.placement
                        .equals(AdConstants.tag3d)) {
                    EventLogger.log("wallpaper3d_reward_ads_show", "wallpaper3d_reward_ads_show");
                } else if (dialog.placement
                        .equals(AdConstants.tag4k)) {
                    EventLogger.log("wallpaper4k_reward_ads_show", "wallpaper4k_reward_ads_show");
                } else if (dialog.placement
                        .equals(AdConstants.tagLighting)) {
                    EventLogger.log("wallpaperlive_reward_ads_show", "wallpaperlive_reward_ads_show");
                } else if (dialog.placement
                        .equals("camera")) {
                    EventLogger.log("camera_rewards_ads_show", "camera_rewards_ads_show");
                }
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onAdFailedToLoad(String placementId, int errorResId) {
        Log.d("RewardedAdDialog", "onRewardedAdFailedToLoad: " + errorResId);
        // Set even when the dialog is not showing; the next loadRewardedAd clears it.
        dialog.loadFailed = true;
        if (dialog.isShowing()) {
            boolean buttonDisabled = dialog.actionButton == null || !dialog.actionButton.isEnabled();
            // Only when the user is waiting on the loading label: the button comes back enabled
            // with failure text, and a tap then reloads because loadFailed is true.
            if (buttonDisabled) {
                dialog.setTitleText(R.string.ad_load_failed_warning);
                dialog.setButtonText(R.string.ad_load_failed_action);
                dialog.setButtonEnabled(true);
            }
        }
    }
}
