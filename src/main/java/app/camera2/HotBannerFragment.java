/*
 * Shows an auto-playing banner of wallpapers, some locked behind a rewarded ad. onActivityCreated
 * loads the unlocked ids, builds the reward dialog with HotBannerRewardListener and sends the
 * request. HotBannerCallback stores the returned list and calls bindBanner. showBanner sets each
 * item's lock from unlockedIds and hands the list to the banner with BannerImageLoader. Taps,
 * rewards and the preview share the wallpapers list and selectedItem through the static accessors.
 */
package app.camera2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.youth.banner.Banner;

import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.DeepLinkManager;
import app.config.store.LocalDataStore;
import app.config.store.RemoteConfigManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HotBannerFragment extends BaseFragment {
    public Banner banner;
    /**
     * Ids unlocked by watching an ad. They are copied from LocalDataStore under
     * PUT_RECOMMEND_WALLPAPER into a HashSet that can grow, and written back there after each
     * reward.
     */
    public Set<Integer> unlockedIds;
    /**
     * The last list stored by the request callback. openPreview uses it to find the tapped item's
     * position.
     */
    public List<FourKWallpaperItem.DataBean> wallpapers;
    public IncentiveDialog rewardHelper;
    /**
     * The item last tapped in the banner. The reward listener unlocks and opens it.
     */
    public FourKWallpaperItem.DataBean selectedItem;
    /**
     * Created with the instance and attached to rewardHelper in onActivityCreated.
     */
    public IncentiveDialog.RewardCallback rewardListener = new HotBannerRewardListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banner_preview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        banner = findView(R.id.banner);
        unlockedIds = new HashSet<>(LocalDataStore.getInstance().getIntegerSet("PUT_RECOMMEND_WALLPAPER"));
        rewardHelper = new IncentiveDialog(getActivity(), AdConfig.rewardPlacement, AdConstants.tag4k);
        rewardHelper.rewardCallback = rewardListener;

        // Parameters start from the refer parameters built for "fourk", then package name and
        // version code are added to that map.
        Map<String, String> params = DeepLinkManager.getInstance().buildReferParams("fourk");
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", util.DeviceUtils.getVersionCode(getContext()));

        RetrofitNetwork.INSTANCE.getRequest().getDeepLinkRequest(params).enqueue(new HotBannerCallback(this));
    }

    public static List<FourKWallpaperItem.DataBean> getWallpapers(HotBannerFragment fragment) {
        return fragment.wallpapers;
    }

    public static List<FourKWallpaperItem.DataBean> setWallpapers(HotBannerFragment fragment, List<FourKWallpaperItem.DataBean> wallpapers) {
        fragment.wallpapers = wallpapers;
        return wallpapers;
    }

    public static FourKWallpaperItem.DataBean getSelectedItem(HotBannerFragment fragment) {
        return fragment.selectedItem;
    }

    public static FourKWallpaperItem.DataBean setSelectedItem(HotBannerFragment fragment, FourKWallpaperItem.DataBean item) {
        fragment.selectedItem = item;
        return item;
    }

    public static IncentiveDialog getRewardHelper(HotBannerFragment fragment) {
        return fragment.rewardHelper;
    }

    public static Set<Integer> getUnlockedIds(HotBannerFragment fragment) {
        return fragment.unlockedIds;
    }

    public static void bindBanner(HotBannerFragment fragment, List<FourKWallpaperItem.DataBean> data) {
        fragment.showBanner(data);
    }

    public final void showBanner(List<FourKWallpaperItem.DataBean> data) {
        // Returns when the hosting activity is already destroyed, so a late response binds
        // nothing. isDestroyed exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
            return;
        }
        // An empty list is never bound. Only users in remote test group A get a toast, posted to
        // the banner's queue, and the host's dialog dismissed. That cast needs the host to be a
        // FourDActivity.
        if (data.isEmpty()) {
            if (RemoteConfigManager.matchesTestGroup("A")) {
                banner.post(() -> {
                    Context context = getContext();
                    View customLayout = LayoutInflater.from(context)
                            .inflate(R.layout.layout_custom_toast, null);
                    TextView textView = customLayout.findViewById(R.id.layout_custom_toast);
                    textView.setText("The obtained data set is empty");
                    final Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(customLayout);
                    if (toast != null) {
                        toast.show();
                    }
                    ((FourDActivity) getActivity()).dismissDialog();
                });
            }
            return;
        }

        // Locks are recomputed on each bind. For ids [3, 7] with 7 unlocked, item 3 is locked and
        // item 7 is open.
        for (FourKWallpaperItem.DataBean item : data) {
            item.setLock(!unlockedIds.contains(item.getId()));
        }
        banner.setIndicatorGravity(6);
        banner.setImageLoader(new BannerImageLoader(this));
        banner.setImages(data);
        banner.isAutoPlay(true);
        // Autoplay advances every 3000 ms. start() comes last, after the loader and images are
        // set.
        banner.setDelayTime(3000);
        banner.start();
    }

    public static void openPreview(HotBannerFragment fragment, FourKWallpaperItem.DataBean current) {
        List<FourKWallpaperItem.DataBean> wallpapers = fragment.wallpapers;
        // Passes the tapped wallpaper's index in the stored list as the position, or 0 when no list
        // is stored.
        int position = wallpapers == null ? 0 : wallpapers.indexOf(current);
        // indexOf gives -1 when current is not in the stored list, and that value is passed on as
        // is. Request code 8 is used for the preview.
        FourKPreViewActivity.start(fragment, 8, position, current);
    }
}
