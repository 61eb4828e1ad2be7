package app.camera2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dolphin.ads.view.NativeNoControllView;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.adapter.WallpaperAdapter;
import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.ads.core.InterstitialAd;

/**
 * Tab page with its own interstitial (the main screen is no BaseAdsActivity) and in-list native
 * ads. Nothing is loaded or shown while GrayStatus.ad_on is off.
 */
public abstract class BaseFragment extends BaseTabFragment implements InterstitialAd.Listener {
    public InterstitialAd interstitialAd;
    public boolean showWhenLoaded;

    public <T extends View> T findView(int id) {
        return getView().findViewById(id);
    }

    public void loadInterstitialAd(AdConfig.AdPlacement placement) {
        if (!GrayStatus.ad_on || getActivity() == null) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(getActivity(), AdConfig.buildRequest(placement), this);
        interstitialAd.load();
    }

    /**
     * Shows the loaded interstitial. Without one, it loads one (again after a failure) and shows
     * it as soon as it arrives.
     */
    public void showInterstitial(String tag) {
        if (!GrayStatus.ad_on) {
            return;
        }
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show();
            return;
        }
        showWhenLoaded = true;
        if (interstitialAd == null) {
            loadInterstitialAd(AdConfig.interstitialPlacement1);
        } else if (interstitialAd.hasFailed()) {
            interstitialAd.load();
        }
    }

    @Override
    public void onAdLoaded() {
        if (showWhenLoaded && isResumed()) {
            showWhenLoaded = false;
            interstitialAd.show();
        }
    }

    /** The next interstitial is loaded as soon as one closes. */
    @Override
    public void onAdClosed() {
        if (interstitialAd != null && isAdded()) {
            interstitialAd.load();
        }
    }

    /**
     * While the tag's list-ads switch is on, a native ad is loaded and, once it arrives, becomes
     * the top row of the list's WallpaperAdapter.
     */
    public void attachAds(RecyclerView list, String tag) {
        boolean listAds = AdConstants.tag3d.equals(tag) ? GrayStatus.wallpaper_3d_list_ads
                : AdConstants.tag4k.equals(tag) ? GrayStatus.wallpaper_4k_list_ads
                : AdConstants.tagLighting.equals(tag) && GrayStatus.wallpaper_lighting_list_ads;
        if (!GrayStatus.ad_on || !listAds || !(list.getAdapter() instanceof WallpaperAdapter)) {
            return;
        }
        WallpaperAdapter<?> adapter = (WallpaperAdapter<?>) list.getAdapter();
        NativeNoControllView adView = new NativeNoControllView(getContext());
        adView.bindLayout(R.layout.dolphin_ad_native_view, AdConfig.createViewIds());
        AdConfig.loadAd(getActivity(), adView, AdConfig.nativePlacement2, ads -> adapter.setAdView(adView));
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
