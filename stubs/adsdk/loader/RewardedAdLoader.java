// Stand-in for the ad SDK's rewarded-video loader (adsdk.loader.RewardedAdLoader).
package adsdk.loader;

import android.app.Activity;

import adsdk.adapter.reward.RewardedAdAdapter;
import adsdk.callback.RewardListener;
import adsdk.request.AdRequest;

public class RewardedAdLoader extends BaseAdLoader {
    public final RewardListener listener;

    public RewardedAdLoader(Activity activity, AdRequest request, RewardListener listener) {
        super(activity, request);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        adapter = new RewardedAdAdapter(listener);
        listener.onAdLoaded(adapter);
    }

    @Override
    protected void onFailed() {
        listener.onAdFailedToLoad(request.placementId, -1);
    }
}
