package app.ui.callback;

import com.norvenor.live.wallpapers.fourdwallpaper.BaseAdsActivity;

import app.ads.core.InterstitialAd;

/**
 * Interstitial events of a BaseAdsActivity: after a close the next ad is loaded, unless the
 * activity finished right after showing it.
 */
public class AdEventListener implements InterstitialAd.Listener {
    public final BaseAdsActivity activity;

    public AdEventListener(BaseAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClosed() {
        if (!BaseAdsActivity.getAdDismissed(activity) && BaseAdsActivity.getInterstitialAd(activity) != null) {
            BaseAdsActivity.getInterstitialAd(activity).load();
        }
    }
}
