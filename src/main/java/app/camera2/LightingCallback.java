/*
 * Handles a page response for LightingFragment's wallpaper list. A successful response is cached
 * and then shown. An error result or a failed call on page 0 falls back to the cached items for
 * that page, or shows the no-network layout when there are none. On later pages the list only gets
 * its load-error state.
 */
package app.camera2;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.config.store.analytics.AnalyticsTracker;

import java.util.List;

public class LightingCallback extends CommonCallback {
    public final LightingFragment owner;

    public LightingCallback(LightingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object body) {
        LightingWallpaperItem response = (LightingWallpaperItem) body;
        // Any ret other than 0 is treated as an error result.
        if (response.getRet() != 0) {
            AnalyticsTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
            if (LightingFragment.getPage(owner) == 0) {
                AnalyticsTracker.getInstance().logEvent("first_open_lighting_request_fail");
                // The server answered, so the network is up and the cached page is read.
                List<LightingWallpaperItem.DataBean> items = LightingFragment.loadPageItemsFor(owner, LightingFragment.getPage(owner));

                // With nothing cached, refresh is enabled and stopped, the loading layout is
                // hidden and the no-network layout is shown.
                if (CollectionUtils.isEmpty(items)) {
                    LightingFragment.getSwipeRefresh(owner).setEnabled(true);
                    LightingFragment.getSwipeRefresh(owner).setRefreshing(false);
                    LightingFragment.getLoadingLayout(owner).setVisibility(View.GONE);
                    LightingFragment.getNoNetworkLayout(owner).setVisibility(View.VISIBLE);
                } else {
                    // Marks the fragment as showing cached data before the items are handed over.
                    LightingFragment.setFromCache(owner, true);
                    LightingFragment.showItemsFor(owner, items);
                }
            } else {
                // After page 0 the list already shown stays, and only its load-error state is set.
                LightingFragment.getRecyclerView(owner).setLoadError(true);
            }
        } else {
            // On success the items are merged into the local cache, then shown.
            List<LightingWallpaperItem.DataBean> items = response.getData();
            LightingFragment.cacheItemsFor(owner, items);
            LightingFragment.showItemsFor(owner, items);
        }
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetworkOk) {
        AnalyticsTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        if (LightingFragment.getPage(owner) == 0) {
            AnalyticsTracker.getInstance().logEvent("first_open_lighting_request_fail");
            List<LightingWallpaperItem.DataBean> items = null;
            // The cache is read only when the network is reported up. Without a network, items
            // stays null and the no-network layout is shown.
            if (isNetworkOk) {
                items = LightingFragment.loadPageItemsFor(owner, LightingFragment.getPage(owner));
            }

            if (CollectionUtils.isEmpty(items)) {
                LightingFragment.getSwipeRefresh(owner).setEnabled(true);
                LightingFragment.getSwipeRefresh(owner).setRefreshing(false);
                LightingFragment.getLoadingLayout(owner).setVisibility(View.GONE);
                LightingFragment.getNoNetworkLayout(owner).setVisibility(View.VISIBLE);
            } else {
                LightingFragment.setFromCache(owner, true);
                LightingFragment.showItemsFor(owner, items);
            }
        } else {
            LightingFragment.getRecyclerView(owner).setLoadError(true);
        }
    }
}
