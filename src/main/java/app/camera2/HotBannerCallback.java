package app.camera2;

import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

/**
 * Receives the banner wallpaper list for HotBannerFragment.
 */
public class HotBannerCallback extends CommonCallback {

    public final HotBannerFragment owner;

    public HotBannerCallback(HotBannerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object body) {
        FourKWallpaperItem response = (FourKWallpaperItem) body;
        // A nonzero ret is only logged, and the banner is not bound. A list that arrives after the
        // fragment has left its activity is dropped.
        if (response.getRet() != 0) {
            Log.d("HotBannerFragment", "onFailure: ");
        } else if (owner.getActivity() != null) {
            Log.d("HotBannerFragment", "onResponse: " + owner.getActivity().getClass().getSimpleName());
            // The list is stored before binding because openPreview reads the stored list.
            HotBannerFragment.setWallpapers(owner, response.getData());
            HotBannerFragment.bindBanner(owner, HotBannerFragment.getWallpapers(owner));
        }
    }

    @Override
    public void onFailure(Throwable t, boolean isNetworkOk) {
        Log.d("HotBannerFragment", "onFailure: ");
    }
}
