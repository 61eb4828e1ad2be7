/*
 * Adds an optional banner and one interstitial ad to the base activity, all gated by the static
 * GrayStatus.ad_on switch. loadAd creates and loads a new interstitial for a placement, showAd
 * shows it when it is ready and can finish the activity right after, and onDestroy destroys both
 * ads before the base cleanup.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import com.google.android.gms.ads.AdView;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.core.InterstitialAd;
import app.ads.config.AdConfig;
import app.ui.callback.AdEventListener;

public abstract class BaseAdsActivity extends BaseActivity {
    public static final String TAG = "BaseAdsActivity";
    public boolean adDismissed;
    // banner广告
    public AdView adView;
    // 插屏广告
    public InterstitialAd interstitialAd;

    public static boolean getAdDismissed(BaseAdsActivity activity) {
        return activity.adDismissed;
    }

    public static InterstitialAd getInterstitialAd(BaseAdsActivity activity) {
        return activity.interstitialAd;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    public void loadAd(AdConfig.AdPlacement item) {
        if (!GrayStatus.ad_on) {
            return;
        }
        // Each call replaces the current interstitial with a new one for the given placement.
        interstitialAd = new InterstitialAd(this, AdConfig.buildRequest(item), new AdEventListener(this));
        interstitialAd.load();
    }

    public boolean showAd(boolean finishAfter) {
        if (!GrayStatus.ad_on) {
            return false;
        }
        boolean ret = false;
        if (interstitialAd != null) {
            if (interstitialAd.isReady()) {
                interstitialAd.show();
                // Records whether the activity is finishing behind the ad; false when it stays
                // open.
                adDismissed = finishAfter;
                ret = true;
                if (finishAfter) {
                    finish();
                }
            } else if (interstitialAd.lastError == -1) {
                // When the ad isn't ready and its lastError is -1, a new load is started; the call
                // still returns false.
                interstitialAd.load();
            }
        }
        return ret;
    }
}
