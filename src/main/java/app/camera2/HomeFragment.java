package app.camera2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import app.adapter.ThreeDAdapter;
import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.LocalDataStore;
import app.config.store.ThreeDWallpaperListToken;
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
 * The 3D tab: grid of 3D wallpapers, loaded page by page from the network or, while fromCache is
 * set, from the locally stored list. Locked items need a rewarded ad before the preview opens.
 */
public class HomeFragment extends BaseFragment
    implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {
  public static final int PAGE_SIZE = 20;
  public SwipeRefreshLayout swipeRefresh;
  public LoadMoreRecyclerView recyclerView;
  public View loadingLayout;
  public View noNetworkLayout;
  public ThreeDAdapter adapter;
  public IncentiveDialog adHelper;
  public Set<Integer> unlockIds;
  public int page = 0;
  public int selectedPosition;
  public boolean rewarded;
  public boolean fromCache = false;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home, container, false);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    boolean isVipUser = getArguments() != null && getArguments().getBoolean("is_vip_user");
    AnalyticsTracker.getInstance().logEvent("3d_wallpaper_page_show");
    swipeRefresh = findView(R.id.swipe_refresh_3d);
    swipeRefresh.setColorSchemeResources(R.color.colorAccent);
    swipeRefresh.setOnRefreshListener(this);
    // Pull-to-refresh stays off until the first page arrives, because showItems turns it on.
    swipeRefresh.setEnabled(false);
    recyclerView = findView(R.id.recycler_view_3d);
    loadingLayout = findView(R.id.loading_layout);
    noNetworkLayout = findView(R.id.no_network_layout);
    findView(R.id.refresh_3d).setOnClickListener(this);

    adHelper = new IncentiveDialog(getActivity(), AdConfig.rewardPlacement, AdConstants.tag3d);
    adHelper.rewardCallback = new ThreeDRewardListener(this);
    adHelper.cancelListener = this::handleDetailBack;
    adHelper.backPressListener = this::handleDetailBack;
    loadInterstitialAd(AdConfig.interstitialPlacement2);

    adapter = new ThreeDAdapter(getContext(), !isVipUser);
    adapter.itemClickListener = this::onItemClick;
    recyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dp2px(getContext(), 8f)));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    recyclerView.setAdapter(adapter);
    recyclerView.setOnLoadMoreListener(this);
    attachAds(recyclerView, AdConstants.tag3d);
    unlockIds = new HashSet<>(LocalDataStore.getInstance().getIntegerSet("3d_unlock_ids"));
    // The bundled JSON seeds the local list only when nothing is stored yet.
    if (CollectionUtils.isEmpty(LocalDataStore.getInstance().getThreeDLocalList())) {
      List<ThreeDWallpaperItem.DataBean> seed = new Gson().fromJson(
          AppUtils.readAsset(getContext(), "3d_list.json"), new ThreeDWallpaperListToken().getType());
      if (!CollectionUtils.isEmpty(seed)) {
        LocalDataStore.getInstance().saveThreeDLocalList(seed);
      }
    }
    if (DeviceUtils.isNetworkAvailable(getContext())) {
      loadingLayout.setVisibility(View.VISIBLE);
      noNetworkLayout.setVisibility(View.GONE);
      loadPage();
    } else {
      loadingLayout.setVisibility(View.GONE);
      noNetworkLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.refresh_3d) {
      loadingLayout.setVisibility(View.VISIBLE);
      noNetworkLayout.setVisibility(View.GONE);
      loadPage();
    }
  }

  /** Refresh restarts at the first page and goes back to network loading. */
  @Override public void onRefresh() {
    page = 0;
    fromCache = false;
    recyclerView.setHasLoadAll(false);
    loadPage();
  }

  /** page counts the pages already shown, so the 1-based request asks for page + 1. */
  public final void loadPage() {
    Map<String, String> params = new HashMap<>();
    params.put("packageName", getContext().getPackageName());
    params.put("versionCode", DeviceUtils.getVersionCode(getContext()));
    params.put("pageSize", Integer.toString(PAGE_SIZE));
    params.put("page", Integer.toString(page + 1));
    RetrofitNetwork.INSTANCE.getRequest().get4DWallpaper(params).enqueue(new ThreeDCallback(this));
  }

  /** Cached paging reads the local list at the zero-based index page. */
  @Override public void onLoadMore() {
    if (fromCache) {
      showItems(loadPageItems(page));
    } else {
      loadPage();
    }
  }

  /** With the control flag on, only every other return from the reward dialog shows an ad. */
  public final void handleDetailBack() {
    if (GrayStatus.wallpaper_detail_back) {
      int i = LocalDataStore.getInstance().preferences.getInt("I_3d", 0);
      if (GrayStatus.wallpaper_detail_back_control) {
        LocalDataStore.getInstance().preferences.edit().putInt("I_3d", ++i).apply();
        if (i % 2 == 0) {
          return;
        }
      }
      showInterstitial(AdConstants.tag3d);
    }
  }

  /** Merges a fetched page into a non-empty stored list: equal items are replaced, others appended. */
  public final void cacheItems(List<ThreeDWallpaperItem.DataBean> wallpaperList) {
    List<ThreeDWallpaperItem.DataBean> cache = LocalDataStore.getInstance().getThreeDLocalList();
    if (!CollectionUtils.isEmpty(cache) && !CollectionUtils.isEmpty(wallpaperList)) {
      for (ThreeDWallpaperItem.DataBean dataBean : wallpaperList) {
        int i = cache.indexOf(dataBean);
        if (i > -1) {
          cache.set(i, dataBean);
        } else {
          cache.add(dataBean);
        }
      }
      LocalDataStore.getInstance().saveThreeDLocalList(cache);
    }
  }

  /**
   * Locks are recomputed from unlockIds. The first page replaces the list and hides the loading and
   * no-network views, later pages append; an empty page marks everything as loaded.
   */
  public final void showItems(List<ThreeDWallpaperItem.DataBean> wallpaperList) {
    if (wallpaperList == null) {
      wallpaperList = Collections.emptyList();
    }
    for (ThreeDWallpaperItem.DataBean dataBean : wallpaperList) {
      dataBean.setLock(!unlockIds.contains(dataBean.getId()));
    }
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
    if (wallpaperList.size() == 0) {
      recyclerView.setHasLoadAll(true);
    }
    recyclerView.notifyLoadMoreFinish(wallpaperList.size());
    if (wallpaperList.size() > 0) {
      page++;
      AnalyticsTracker.getInstance().logEvent("show_3d_page_" + page);
    }
  }

  /** Up to PAGE_SIZE stored items of a zero-based page; empty past the end. */
  public final List<ThreeDWallpaperItem.DataBean> loadPageItems(int requestPage) {
    List<ThreeDWallpaperItem.DataBean> localList = LocalDataStore.getInstance().getThreeDLocalList();
    if (requestPage * PAGE_SIZE >= localList.size()) {
      return Collections.emptyList();
    }
    return localList.subList(requestPage * PAGE_SIZE, Math.min((requestPage + 1) * PAGE_SIZE, localList.size()));
  }

  public final void openPreview(int dataIndex, ThreeDWallpaperItem.DataBean item) {
    ThreeDPreViewActivity.launch(this, 8, dataIndex, item);
  }

  /** origin (the adapter position) is kept so the reward listener can unlock the item after the ad. */
  public void onItemClick(int origin, int dataIndex, ThreeDWallpaperItem.DataBean item) {
    if (item == null) {
      return;
    }
    AnalyticsTracker.getInstance().logEvent("click_3d_img_" + item.getId());
    selectedPosition = origin;
    // With ads on, a locked item shows the reward dialog instead of the preview.
    if (GrayStatus.ad_on && item.hasLock() && adHelper != null) {
      adHelper.showWithMessage(getString(R.string.wallpaper_unlock_msg));
    } else {
      openPreview(dataIndex, item);
    }
  }
}
