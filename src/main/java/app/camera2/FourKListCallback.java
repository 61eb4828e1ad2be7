/*
 * Handles the result of a 4K wallpaper list request for a FourKFragment, reading and changing the
 * fragment's state through its static accessors. A response with ret 0 gives its items to the
 * fragment as both the page items and the data list. A nonzero ret or a failed request is logged
 * and then handled by page. On the first page the loading view gives way to a retry view and
 * pull-to-refresh is enabled again; on later pages the list view is flagged with a load error.
 * When a request fails while the network is available, the first page may be filled instead from
 * the fragment's stored data for that page, marked as coming from cache.
 */
package app.camera2;

import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import app.config.store.analytics.AnalyticsTracker;

import java.util.List;

public class FourKListCallback extends CommonCallback {
    public final FourKFragment fragment;

    public FourKListCallback(FourKFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        FourKWallpaperItem fourKWallpaperItem = (FourKWallpaperItem) response;
        // Any nonzero ret counts as a failure even though the request itself completed.
        if (fourKWallpaperItem.getRet() != 0) {
            AnalyticsTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
            // Page 0 means the first page. Later pages only mark the list with a load
            // error and keep what is shown.
            if (FourKFragment.getPage(fragment) == 0) {
                AnalyticsTracker.getInstance().logEvent("first_open_4k_request_fail");
                // No fallback data is looked up for a nonzero ret, so the empty handling below
                // applies.
                List<FourKWallpaperItem.DataBean> dataList = null;

                if (CollectionUtils.isEmpty(dataList)) {
                    // Enabling pull-to-refresh again and stopping its spinner lets the user retry
                    // by hand.
                    FourKFragment.getRefreshLayout(fragment).setEnabled(true);
                    FourKFragment.getRefreshLayout(fragment).setRefreshing(false);
                    // The retry view appears only if the loading view was still showing, meaning
                    // nothing had been displayed yet; otherwise it stays hidden. The loading view
                    // is hidden in both cases.
                    if (FourKFragment.getLoadingView(fragment).getVisibility() == View.VISIBLE) {
                        FourKFragment.getRetryView(fragment).setVisibility(View.VISIBLE);
                    } else {
                        FourKFragment.getRetryView(fragment).setVisibility(View.GONE);
                    }
                    FourKFragment.getLoadingView(fragment).setVisibility(View.GONE);
                } else {
                    FourKFragment.setFromCache(fragment, true);
                    FourKFragment.setDataList(fragment, dataList);
                }
            } else {
                // A failure on a later page keeps the items already shown and only marks the list.
                FourKFragment.getListView(fragment).setLoadError(true);
            }
        } else {
            List<FourKWallpaperItem.DataBean> dataList = fourKWallpaperItem.getData();

            // Both calls receive the same list reference, with the page items set before the data
            // list.
            FourKFragment.setPageItems(fragment, dataList);
            FourKFragment.setDataList(fragment, dataList);
        }
    }

    @Override
    public void onFailure(Throwable e, boolean networkAvailable) {
        // Logged with the same event as a nonzero ret, so analytics cannot tell the two kinds of
        // failure apart.
        AnalyticsTracker.getInstance().logEvent("reload_fail_page_show_net_ok");
        if (FourKFragment.getPage(fragment) == 0) {
            AnalyticsTracker.getInstance().logEvent("first_open_4k_request_fail");
            List<FourKWallpaperItem.DataBean> dataList = null;
            // Cached data is used only when the failure came with networkAvailable. The page looked
            // up is getPage, which is 0 here.
            if (networkAvailable) {
                dataList = FourKFragment.getDataForPage(fragment, FourKFragment.getPage(fragment));
            }
            // dataList is null here if the network was unavailable, or empty if nothing is stored
            // for the page. For example, a first open while offline ends with the retry view.
            if (CollectionUtils.isEmpty(dataList)) {
                FourKFragment.getRefreshLayout(fragment).setEnabled(true);
                FourKFragment.getRefreshLayout(fragment).setRefreshing(false);
                if (FourKFragment.getLoadingView(fragment).getVisibility() == View.VISIBLE) {
                    FourKFragment.getRetryView(fragment).setVisibility(View.VISIBLE);
                } else {
                    FourKFragment.getRetryView(fragment).setVisibility(View.GONE);
                }
                FourKFragment.getLoadingView(fragment).setVisibility(View.GONE);
            } else {
                // The stored items replace the list, and the fragment is flagged as showing cached
                // data.
                FourKFragment.setFromCache(fragment, true);
                FourKFragment.setDataList(fragment, dataList);
            }
        } else {
            FourKFragment.getListView(fragment).setLoadError(true);
        }
    }
}
