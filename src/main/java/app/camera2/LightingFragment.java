/*
 * Shows a paged grid of lighting wallpapers, where locked items are unlocked through a rewarded
 * ad. Pages of 20 come from the server through loadLightingPage and LightingCallback, or from a
 * local list in LocalDataStore when fromCache is set; both paths end in showItems, which fills or
 * extends the adapter and advances page. The local list is seeded from the bundled
 * lighting_list.json when empty and can take fetched items through cacheItems. Unlocked ids live
 * in unlockIds and are stored under "lt_unlock_ids"; the static accessors let other classes read
 * and change this state.
 */
package app.camera2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.adapter.LightingAdapter;
import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.LightingWallpaperListToken;
import app.config.store.LocalDataStore;
import app.config.store.analytics.AnalyticsFactory;
import app.config.store.analytics.AnalyticsTracker;
import app.decoration.SpaceItemDecoration;
import util.AppUtils;
import util.DeviceUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LightingFragment extends BaseFragment
    implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener{
  public SwipeRefreshLayout swipeRefresh;
  public LoadMoreRecyclerView recyclerView;
  public LinearLayout loadingLayout;
  public LinearLayout noNetworkLayout;
  public LightingAdapter adapter;
  public IncentiveDialog adHelper;
  public Set<Integer> unlockIds;
  /**
   * Number of pages already shown; 0 means the next result replaces the grid, and the server is
   * always asked for page + 1.
   */
  public int page = 0;
  /**
   * Adapter position of the last tapped item, read back through getSelectedPosition.
   */
  public int selectedPosition;
  public boolean rewarded;
  /**
   * Comes from the "is_vip_user" argument; the adapter receives its negation.
   */
  public boolean isVipUser = false;
  /**
   * When true, load-more reads the next page from the local list instead of the server; onRefresh
   * clears it.
   */
  public boolean fromCache = false;
  public IncentiveDialog.RewardCallback rewardListener = new LightingRewardListener(this);

  public static void cacheItemsFor(LightingFragment fragment, List<LightingWallpaperItem.DataBean> list) {
    fragment.cacheItems(list);
  }

  public static void showItemsFor(LightingFragment fragment, List<LightingWallpaperItem.DataBean> list) {
    fragment.showItems(list);
  }

  public static Set<Integer> getUnlockIds(LightingFragment fragment) {
    return fragment.unlockIds;
  }

  public static int getPage(LightingFragment fragment) {
    return fragment.page;
  }

  public static SwipeRefreshLayout getSwipeRefresh(LightingFragment fragment) {
    return fragment.swipeRefresh;
  }

  public static LinearLayout getLoadingLayout(LightingFragment fragment) {
    return fragment.loadingLayout;
  }

  public static LinearLayout getNoNetworkLayout(LightingFragment fragment) {
    return fragment.noNetworkLayout;
  }

  public static LoadMoreRecyclerView getRecyclerView(LightingFragment fragment) {
    return fragment.recyclerView;
  }

  public static boolean isRewarded(LightingFragment fragment) {
    return fragment.rewarded;
  }

  public static int getSelectedPosition(LightingFragment fragment) {
    return fragment.selectedPosition;
  }

  public static LightingAdapter getAdapter(LightingFragment fragment) {
    return fragment.adapter;
  }

  public static void openPreviewFor(LightingFragment fragment, int dataIndex,
      LightingWallpaperItem.DataBean item) {
    fragment.openPreview(dataIndex, item);
  }

  public static boolean setRewarded(LightingFragment fragment, boolean rewarded) {
    fragment.rewarded = rewarded;
    return rewarded;
  }

  public static List<LightingWallpaperItem.DataBean> loadPageItemsFor(LightingFragment fragment,
      int requestPage) {
    return fragment.loadPageItems(requestPage);
  }

  public static boolean setFromCache(LightingFragment fragment, boolean fromCache) {
    fragment.fromCache = fromCache;
    return fromCache;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle arg = getArguments();
    // Without arguments isVipUser stays false.
    if (arg != null) {
      isVipUser = arg.getBoolean("is_vip_user");
    }

    AnalyticsTracker.getInstance()
        .logEvent("lighting_wallpaper_page_show");
    if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
      swipeRefresh =
          findView(R.id.swipe_refresh_light);
      swipeRefresh.setColorSchemeResources(R.color.colorAccent);
      swipeRefresh.setOnRefreshListener(this);
      swipeRefresh.setEnabled(false);
      recyclerView = findView(R.id.recycler_view_light);
      loadingLayout = findView(R.id.loading_layout);
      noNetworkLayout = findView(R.id.no_network_layout);
      findView(R.id.refresh_light)
          .setOnClickListener(this);

      adHelper = new IncentiveDialog(getActivity(), AdConfig.rewardPlacement, AdConstants.tagLighting);
      adHelper.rewardCallback = rewardListener;

      adHelper.cancelListener = this::handleDetailBack;

      adHelper.backPressListener = this::handleDetailBack;

      loadInterstitialAd(AdConfig.interstitialPlacement2);

      adapter = new LightingAdapter(getContext(), !isVipUser);
      adapter.itemClickListener = this::onItemClick;

      recyclerView.addItemDecoration(new SpaceItemDecoration(
          DeviceUtils.dp2px(getContext(), 8f)));
      recyclerView.setHasFixedSize(true);
      // The column count comes from a resource integer, so it can differ per device configuration.
      recyclerView.setLayoutManager(new GridLayoutManager(getContext(),
          getContext().getResources()
              .getInteger(R.integer.lighting_col_number)));
      recyclerView.setAdapter(adapter);
      recyclerView.setOnLoadMoreListener(this);
      attachAds(recyclerView, AdConstants.tagLighting);
      unlockIds = new HashSet<>(
          LocalDataStore.getInstance().getIntegerSet("lt_unlock_ids"));
      // Seeding happens only while the stored list is empty, so items merged in later by
      // cacheItems are not overwritten on the next start.
      if (CollectionUtils.isEmpty(LocalDataStore.getInstance()
          .getLightingLocalList())) {
        // save list to local
        List<LightingWallpaperItem.DataBean> listTemp =
            new Gson().fromJson(AppUtils.readAsset(this.getContext(),
                "lighting_list.json"), new LightingWallpaperListToken().getType());
        // A null or empty parse result is not saved, so seeding is tried again on the next
        // creation.
        if (!CollectionUtils.isEmpty(listTemp)) {
          LocalDataStore.getInstance()
              .saveLightingLocalList(listTemp);
        }
      }
      if (DeviceUtils.isNetworkAvailable(getContext())) {
        loadingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        loadLightingPage();
      } else {
        loadingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.refresh_light) {
      loadingLayout.setVisibility(View.VISIBLE);
      noNetworkLayout.setVisibility(View.GONE);
      loadLightingPage();
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
      return inflater.inflate(R.layout.fragment_lighting, container, false);
    } else {
      return inflater.inflate(R.layout.fragment_common_picture_help, container, false);
    }
  }

  @Override public void onResume() {
    super.onResume();
    AnalyticsFactory.getInstance()
        .logEvent("wallpaperlive_page_show");
    AnalyticsTracker.getInstance()
        .logEvent("wallpaperlive_page_show");
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      AnalyticsFactory.getInstance()
          .logEvent("wallpaperlive_page_show");
      AnalyticsTracker.getInstance()
          .logEvent("wallpaperlive_page_show");
    }
  }

  @Override public void onRefresh() {
    // Resetting page and fromCache makes the next result replace the grid with server page 1, and
    // clearing the end flag lets load-more run again.
    page = 0;
    fromCache = false;
    recyclerView.setHasLoadAll(false);
    loadLightingPage();
  }

  public final void loadLightingPage() {
    // Same page size that loadPageItems uses, so server pages and local pages line up.
    int pageSize = 20;
    Map<String, String> params = new HashMap<>();
    params.put("packageName", getContext().getPackageName());
    params.put("versionCode", DeviceUtils.getVersionCode(getContext()));
    params.put("pageSize", Integer.toString(pageSize));
    // Server pages count from 1: with nothing shown page=1 is sent, and after two pages page=3.
    params.put("page", Integer.toString(page + 1));
    RetrofitNetwork.INSTANCE.getRequest()
        .getLightingWallpaper(params)
        .enqueue(new LightingCallback(this));
  }

  public final void handleDetailBack() {
    if (GrayStatus.wallpaper_detail_back) {
      int i = LocalDataStore.getInstance().preferences.getInt("I_Lt", 0);
      // With the control flag on, the stored counter rises each time: 1 shows the ad, 2 skips it,
      // 3 shows it. With the flag off every return shows the ad and the counter is untouched.
      if (GrayStatus.wallpaper_detail_back_control) {
        i++;
        LocalDataStore.getInstance().preferences.edit().putInt("I_Lt", i).apply();
        // only every other return from the detail page shows an ad
        if (i % 2 == 0) {
          return;
        }
      }
      showInterstitial(AdConstants.tagLighting);
    }
  }

  @Override public void onLoadMore() {
    // The local list is read with the same page counter, so after two pages shown, items 40 to 59
    // of the local list come next.
    if (fromCache) {
      showItems(loadPageItems(page));
    } else {
      loadLightingPage();
    }
  }

  /**
   * Merges fetched items into the stored local list: an item equal to a stored one, by the bean's
   * equals, replaces it in place, and any other is appended. Nothing is saved when either list is
   * empty, so this never creates the local list; that comes from the asset seeding.
   */
  public final void cacheItems(List<LightingWallpaperItem.DataBean> wallpaperList) {
    List<LightingWallpaperItem.DataBean> cache =
        LocalDataStore.getInstance()
            .getLightingLocalList();
    if (!CollectionUtils.isEmpty(cache)) {
      if (!CollectionUtils.isEmpty(wallpaperList)) {
        for (LightingWallpaperItem.DataBean dataBean : wallpaperList) {
          int i = cache.indexOf(dataBean);
          if (i > -1) {
            cache.set(i, dataBean);
          } else {
            cache.add(dataBean);
          }
        }
        LocalDataStore.getInstance()
            .saveLightingLocalList(cache);
      }
    }
  }

  public final void showItems(List<LightingWallpaperItem.DataBean> wallpaperList) {
    if (wallpaperList == null) {
      wallpaperList = Collections.emptyList();
    }
    for (LightingWallpaperItem.DataBean dataBean : wallpaperList) {
      dataBean.setLock(!unlockIds.contains(dataBean.getId()));
    }
    // The first page resets the screen: hides the loading and no-network panels, enables
    // pull-to-refresh, stops its spinner and replaces the adapter's items; later pages are
    // appended.
    if (page == 0) {
      loadingLayout.setVisibility(View.GONE);
      noNetworkLayout.setVisibility(View.GONE);
      swipeRefresh.setEnabled(true);
      swipeRefresh.setRefreshing(false);

      recyclerView.setAutoLoadMoreEnable(true);
      adapter.setItems(wallpaperList);
    } else {
      adapter.addItems(wallpaperList);
    }
    // An empty page marks the end of data so load-more stops until onRefresh clears the flag.
    if (wallpaperList.size() == 0) {
      recyclerView.setHasLoadAll(true);
    }
    recyclerView.notifyLoadMoreFinish(wallpaperList.size());
    // page advances only on a non-empty result, and the event counts from 1, so the first page
    // shown logs show_lighting_page_1.
    if (wallpaperList.size() > 0) {
      page++;
      AnalyticsTracker.getInstance()
          .logEvent("show_lighting_page_" + page);
    }
  }

  public final List<LightingWallpaperItem.DataBean> loadPageItems(int requestPage) {
    List<LightingWallpaperItem.DataBean> localList =
        LocalDataStore.getInstance()
            .getLightingLocalList();
    int pageSize = 20;
    // With 45 local items, page 0 gives items 0 to 20, page 2 gives 40 to 45, and page 3 starts at
    // 60, which is past the end, so an empty list is returned and showItems ends load-more.
    // subList returns a view backed by the stored list.
    if (requestPage * pageSize >= localList.size()) {
      return Collections.emptyList();
    }
    return localList.subList(requestPage * pageSize,
        (requestPage + 1) * pageSize > localList.size() ? localList.size()
            : pageSize * (requestPage + 1));
  }

  public final void openPreview(int dataIndex, LightingWallpaperItem.DataBean item) {
    LightingPreViewActivity.launch(LightingFragment.this,
        8, dataIndex, item);
  }

  /**
   * origin is the adapter position. It is kept in selectedPosition so the reward listener can find
   * and unlock the item after the ad. dataIndex goes to the preview.
   */
  public void onItemClick(int origin, int dataIndex, LightingWallpaperItem.DataBean item) {
    if (item == null) {
      return;
    }
    AnalyticsTracker.getInstance()
        .logEvent("click_lighting_img");
    AnalyticsTracker.getInstance()
        .logEvent("click_lighting_img_" + item.getId());

    // Ad
    selectedPosition = origin;
    // Locked items with ads on open the unlock dialog instead of the preview; the analytics below
    // are logged in every branch.
    if (GrayStatus.ad_on) {
      if (item.hasLock() && adHelper != null) {
        adHelper.showWithMessage(getString(R.string.wallpaper_unlock_msg));
      } else {
        openPreview(dataIndex, item);
      }
    } else {
      openPreview(dataIndex, item);
    }

    AnalyticsFactory.getInstance()
        .logEventByKey(getString(R.string.event_wallpaper_map_key));
    AnalyticsTracker.getInstance()
        .logEvent("wallpaperlive_preview_click");
    AnalyticsFactory.getInstance()
        .logEvent("wallpaperlive_preview_click");
  }

  /**
   * Results from the preview activity are not handled here.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
  }
}
