// Stand-in for the ad SDK's rewarded-ad listener (adsdk.callback.RewardListener).
package adsdk.callback;

public interface RewardListener {
    void onAdClicked();

    void onAdComplete();

    void onAdClosed();

    void onAdLoaded(Object ad);

    void onAdFailedToLoad(String placementId, int errorResId);
}
