// Stand-in for the ad SDK's interstitial wrapper (app.ads.core.InterstitialAd): loads like the other
// stand-in loaders; show() reports the ad closed on the main looper.
package app.ads.core;

import android.app.Activity;
import android.util.Log;

import adsdk.loader.BaseAdLoader;
import adsdk.request.AdRequest;

public class InterstitialAd extends BaseAdLoader {
    public final Listener listener;
    public int lastError;

    public InterstitialAd(Activity activity, AdRequest request, Listener listener) {
        super(activity, request);
        this.listener = listener;
    }

    @Override
    public void load() {
        lastError = 0;
        super.load();
    }

    public boolean isReady() {
        return isLoaded();
    }

    public boolean hasFailed() {
        return lastError == -1;
    }

    public void show() {
        if (!isReady()) {
            return;
        }
        status = 0;
        Log.d("InterstitialAd", "show " + request.placementId);
        MAIN.post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    protected void onFailed() {
        lastError = -1;
    }

    public interface Listener {
        void onAdLoaded();

        void onAdClosed();
    }
}
