/*
 * Shows 4K wallpapers in a two-column grid that pages 20 items at a time. Pages come from
 * get4KWallpaper or, while fromCache is set, from slices of the stored list. cacheItems merges
 * pages into that store, and showItems draws them and advances page, so page is the one counter
 * shared by both sources. The static accessors let FourKListCallback and FourKRewardListener read
 * and change this state. Locks are recomputed from the stored unlock ids, and while ads are on a
 * locked item opens a rewarded-ad dialog instead of the preview.
 */
package app.camera2;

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
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem.DataBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.adapter.FourKAdapter;
import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.FourKWallpaperListToken;
import app.config.store.LocalDataStore;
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

/**
 * Grid of 4K wallpapers, LightingFragment's twin: pages come from get4KWallpaper or, while
 * fromCache is set, from the locally stored list. Locked items need a rewarded ad first.
 */
public class FourKFragment extends BaseFragment
    implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
  public SwipeRefreshLayout swipeRefresh;
  public LoadMoreRecyclerView recyclerView;
  public LinearLayout loadingLayout;
  public LinearLayout noNetworkLayout;
  public FourKAdapter adapter;
  public IncentiveDialog adHelper;
  public Set<Integer> unlockIds;
  /**
   * Number of non-empty pages shown so far, where 0 means the next result replaces the list. It
   * serves both as the 1-based network page minus one and as the zero-based cache page index.
   */
  public int page = 0;
  /**
   * Adapter position of the last clicked item, including the ad row offset, read back through
   * getCurrentPosition.
   */
  public int selectedPosition;
  public boolean rewarded;
  public boolean isVipUser = false;
  /**
   * When true, onLoadMore slices the stored list instead of calling the network. onRefresh clears
   * it.
   */
  public boolean fromCache = false;
  /**
   * Created together with the fragment and handed to the reward dialog in onActivityCreated.
   */
  public IncentiveDialog.RewardCallback rewardListener = new FourKRewardListener(this);

  /** Accessors for FourKListCallback and FourKRewardListener. */
  public static int getPage(FourKFragment f) { return f.page; }

  public static SwipeRefreshLayout getRefreshLayout(FourKFragment f) { return f.swipeRefresh; }

  public static View getLoadingView(FourKFragment f) { return f.loadingLayout; }

  public static View getRetryView(FourKFragment f) { return f.noNetworkLayout; }

  public static LoadMoreRecyclerView getListView(FourKFragment f) { return f.recyclerView; }

  public static void setFromCache(FourKFragment f, boolean fromCache) { f.fromCache = fromCache; }

  public static void setDataList(FourKFragment f, List<DataBean> list) { f.showItems(list); }

  public static void setPageItems(FourKFragment f, List<DataBean> list) { f.cacheItems(list); }

  public static List<DataBean> getDataForPage(FourKFragment f, int page) { return f.loadPageItems(page); }

  public static void setRewarded(FourKFragment f, boolean rewarded) { f.rewarded = rewarded; }

  public static boolean isRewarded(FourKFragment f) { return f.rewarded; }

  public static FourKAdapter getAdapter(FourKFragment f) { return f.adapter; }

  public static int getCurrentPosition(FourKFragment f) { return f.selectedPosition; }

  public static Set<Integer> getUnlockIds(FourKFragment f) { return f.unlockIds; }

  public static void openPreviewFor(FourKFragment f, int index, DataBean item) { f.openPreview(index, item); }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle arg = getArguments();
    if (arg != null) {
      isVipUser = arg.getBoolean("is_vip_user");
    }
    AnalyticsTracker.getInstance().logEvent("4k_wallpaper_page_show");
    // Mirrors the check in onCreateView. Without mounted storage the help layout was inflated
    // instead, so none of these views are looked up and the fields stay null.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      swipeRefresh = findView(R.id.swipe_refresh_light);
      swipeRefresh.setColorSchemeResources(R.color.colorAccent);
      swipeRefresh.setOnRefreshListener(this);
      // Pull-to-refresh stays off until showItems draws the first page.
      swipeRefresh.setEnabled(false);
      recyclerView = findView(R.id.recycler_view_4k);
      loadingLayout = findView(R.id.loading_layout);
      noNetworkLayout = findView(R.id.no_network_layout);
      findView(R.id.refresh_light).setOnClickListener(this);

      adHelper = new IncentiveDialog(getActivity(), AdConfig.rewardPlacement, AdConstants.tag4k);
      adHelper.rewardCallback = rewardListener;
      // Cancelling or backing out of the reward dialog counts as a return from detail and may show
      // an interstitial.
      adHelper.cancelListener = this::handleDetailBack;
      adHelper.backPressListener = this::handleDetailBack;
      loadInterstitialAd(AdConfig.interstitialPlacement2);

      // VIP users get showAds false, so setAdView ignores any ad that attachAds loads for them.
      adapter = new FourKAdapter(getContext(), !isVipUser);
      adapter.itemClickListener = this::onItemClick;
      recyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dp2px(getContext(), 8f)));
      recyclerView.setHasFixedSize(true);
      // The layout manager is set before setAdapter so WallpaperAdapter finds the grid on attach
      // and makes the ad row span both columns.
      recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
      recyclerView.setAdapter(adapter);
      recyclerView.setOnLoadMoreListener(this);
      attachAds(recyclerView, AdConstants.tag4k);
      // Copied into a new set, so changes made here never alter the set the store returned.
      unlockIds = new HashSet<>(LocalDataStore.getInstance().getIntegerSet("4k_unlock_ids"));
      // The bundled list seeds the store only when nothing is stored yet.
      if (CollectionUtils.isEmpty(LocalDataStore.getInstance().getFourKLocalList())) {
        List<DataBean> listTemp = new Gson().fromJson(AppUtils.readAsset(getContext(), "4k_list.json"),
            new FourKWallpaperListToken().getType());
        if (!CollectionUtils.isEmpty(listTemp)) {
          LocalDataStore.getInstance().saveFourKLocalList(listTemp);
        }
      }
      // Offline, only the retry view appears, and its refresh_light button reruns the load through
      // onClick.
      if (DeviceUtils.isNetworkAvailable(getContext())) {
        loadingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        loadFourKPage();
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
      loadFourKPage();
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      return inflater.inflate(R.layout.fragment_4k, container, false);
    }
    return inflater.inflate(R.layout.fragment_common_picture_help, container, false);
  }

  /** Refresh restarts at the first page from the network. */
  @Override public void onRefresh() {
    // Resetting page to 0 makes the next showItems replace the list instead of appending to it.
    page = 0;
    fromCache = false;
    recyclerView.setHasLoadAll(false);
    loadFourKPage();
  }

  /** page counts the pages shown; the request asks for the 1-based page + 1. */
  public final void loadFourKPage() {
    Map<String, String> params = new HashMap<>();
    params.put("packageName", getContext().getPackageName());
    params.put("versionCode", DeviceUtils.getVersionCode(getContext()));
    params.put("pageSize", "20");
    // Example: with two pages shown, page is 2 and the request asks for page 3.
    params.put("page", Integer.toString(page + 1));
    // The call is asynchronous, and FourKListCallback receives the result.
    RetrofitNetwork.INSTANCE.getRequest().get4KWallpaper(params).enqueue(new FourKListCallback(this));
  }

  /** With the control flag on, only every other return from the reward dialog shows an ad. */
  public final void handleDetailBack() {
    if (GrayStatus.wallpaper_detail_back) {
      // The counter is kept in preferences. With the control flag on, i goes 1, 2, 3: odd values
      // show the ad and even ones return. With the flag off the counter is untouched and every
      // return shows an ad.
      int i = LocalDataStore.getInstance().preferences.getInt("I_4k", 0);
      if (GrayStatus.wallpaper_detail_back_control) {
        LocalDataStore.getInstance().preferences.edit().putInt("I_4k", ++i).apply();
        if (i % 2 == 0) {
          return;
        }
      }
      showInterstitial(AdConstants.tag4k);
    }
  }

  @Override public void onLoadMore() {
    if (fromCache) {
      // page doubles as the zero-based cache index. After 2 pages shown, it reads stored items 40
      // to 59.
      showItems(loadPageItems(page));
    } else {
      loadFourKPage();
    }
  }

  /** Merges a fetched page into the stored list: equal items are replaced, others appended. */
  public final void cacheItems(List<DataBean> wallpaperList) {
    List<DataBean> cache = LocalDataStore.getInstance().getFourKLocalList();
    if (!CollectionUtils.isEmpty(cache) && !CollectionUtils.isEmpty(wallpaperList)) {
      for (DataBean dataBean : wallpaperList) {
        // indexOf relies on DataBean.equals to decide what counts as the same item. Matching
        // entries keep their place, so the stored order stays stable when pages are fetched again.
        int i = cache.indexOf(dataBean);
        if (i > -1) {
          cache.set(i, dataBean);
        } else {
          cache.add(dataBean);
        }
      }
      // Nothing is saved when either the store or the fetched page is empty, so this method never
      // fills an empty store.
      LocalDataStore.getInstance().saveFourKLocalList(cache);
    }
  }

  /** The first page replaces the list, later pages append; an empty page marks all loaded. */
  public final void showItems(List<DataBean> wallpaperList) {
    if (wallpaperList == null) {
      wallpaperList = Collections.emptyList();
    }
    for (DataBean dataBean : wallpaperList) {
      // Every item is locked unless its id is in unlockIds, overriding whatever lock flag arrived
      // with it.
      dataBean.setLock(!unlockIds.contains(dataBean.getId()));
    }
    // The first page also ends the loading state: it hides both status views, enables
    // pull-to-refresh, stops its spinner and turns auto load-more on.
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
    // An empty page stops further load-more. page does not advance, so a refresh or retry asks for
    // the same page.
    if (wallpaperList.size() == 0) {
      recyclerView.setHasLoadAll(true);
    }
    recyclerView.notifyLoadMoreFinish(wallpaperList.size());
    if (wallpaperList.size() > 0) {
      page++;
    }
  }

  /** Up to 20 stored items of a zero-based page; empty past the end. */
  public final List<DataBean> loadPageItems(int requestPage) {
    List<DataBean> localList = LocalDataStore.getInstance().getFourKLocalList();
    int pageSize = 20;
    // Example with 45 stored items: page 2 gives items 40 to 44, while page 3 would start at 60,
    // past the end, and returns empty.
    if (requestPage * pageSize >= localList.size()) {
      return Collections.emptyList();
    }
    // The result is a subList view backed by the stored list, not a copy.
    return localList.subList(requestPage * pageSize, Math.min(localList.size(), (requestPage + 1) * pageSize));
  }

  public final void openPreview(int index, DataBean item) {
    FourKPreViewActivity.start(this, 8, index, item);
  }

  /** origin (adapter position) is kept for the reward listener; index goes to the preview. */
  public void onItemClick(int origin, int index, DataBean item) {
    if (item == null) {
      return;
    }
    AnalyticsTracker.getInstance().logEvent("click_4k_img_" + item.getId());
    selectedPosition = origin;
    // With ads off the lock is ignored and the preview opens directly.
    if (GrayStatus.ad_on && item.hasLock() && adHelper != null) {
      adHelper.showWithMessage(getString(R.string.wallpaper_unlock_msg));
    } else {
      openPreview(index, item);
    }
  }
}
