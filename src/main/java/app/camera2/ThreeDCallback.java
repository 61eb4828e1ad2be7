package app.camera2;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import app.config.store.analytics.AnalyticsTracker;

import java.util.List;

/**
 * Handles one page of 3D wallpapers. A first-page failure falls back to cached items (only while
 * the network is up) or the no-network view; later pages only mark a load error.
 */
public class ThreeDCallback extends CommonCallback<ThreeDWallpaperItem> {
    public final HomeFragment owner;

    public ThreeDCallback(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(ThreeDWallpaperItem response) {
        // A nonzero ret fails like a request without a network: no cache, the no-network view.
        if (response.getRet() != 0) {
            onFailure(new Throwable(), false);
            return;
        }
        owner.cacheItems(response.getData());
        owner.showItems(response.getData());
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetworkOk) {
        AnalyticsTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        if (owner.page != 0) {
            owner.recyclerView.setLoadError(true);
            return;
        }
        AnalyticsTracker.getInstance().logEvent("first_open_3d_request_fail");
        List<ThreeDWallpaperItem.DataBean> items = isNetworkOk ? owner.loadPageItems(owner.page) : null;
        if (CollectionUtils.isEmpty(items)) {
            owner.swipeRefresh.setEnabled(true);
            owner.swipeRefresh.setRefreshing(false);
            owner.loadingLayout.setVisibility(View.GONE);
            owner.noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            owner.fromCache = true;
            owner.showItems(items);
        }
    }
}
