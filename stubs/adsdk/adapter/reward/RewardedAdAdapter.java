// Stand-in for the ad SDK's loaded rewarded video (adsdk.adapter.reward.RewardedAdAdapter): showing
// it reports the video watched to the end, then closed.
package adsdk.adapter.reward;

import adsdk.callback.RewardListener;
import adsdk.loader.BaseAdLoader;

public class RewardedAdAdapter {
    public final RewardListener listener;

    public RewardedAdAdapter(RewardListener listener) {
        this.listener = listener;
    }

    public void show() {
        BaseAdLoader.MAIN.post(() -> {
            listener.onAdComplete();
            listener.onAdClosed();
        });
    }
}
