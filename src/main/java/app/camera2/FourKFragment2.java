/*
 * Shows a two-column grid of wallpapers fetched in one request, where locked items open only after
 * a rewarded ad. onActivityCreated builds the views, adapter and IncentiveDialog, then calls
 * loadFourKPage, whose DeepLinkCallback either calls showItems or switches the loading, no-network
 * and refresh views through the static accessors. A tap on a locked item stores its adapter
 * position in selectedPosition and shows the ad dialog; RewardAdListener later reads that
 * position, unlocks the item and opens the preview. Unlocked ids are shared by the fragment, the
 * listener and LocalDataStore under the key "PUT_RECOMMEND_WALLPAPER".
 */
package app.camera2;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.adapter.FourKAdapter;
import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.DeepLinkManager;
import app.config.store.LocalDataStore;
import app.config.store.RemoteConfigManager;
import app.config.store.analytics.AnalyticsTracker;
import app.decoration.SpaceItemDecoration;
import util.DeviceUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FourKFragment2 extends BaseFragment
    implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

  public SwipeRefreshLayout swipeRefresh;
  public RecyclerView recyclerView;
  public LinearLayout loadingLayout;
  public LinearLayout noNetworkLayout;
  public FourKAdapter adapter;
  public IncentiveDialog adHelper;
  /**
   * Ids the user has unlocked, loaded from LocalDataStore at creation and grown by
   * RewardAdListener; any id not in this set is shown locked.
   */
  public Set<Integer> unlockedIds;
  /**
   * Adapter position of the last tapped item, which RewardAdListener uses to unlock and preview
   * that item after the ad.
   */
  public int selectedPosition;
  /**
   * Set by RewardAdListener when the reward is earned and cleared once it has opened the preview
   * on dismissal.
   */
  public boolean rewarded;

  /**
   * Created with the fragment, before adHelper exists, and attached to it in onActivityCreated.
   */
  public IncentiveDialog.RewardCallback rewardListener = new RewardAdListener(this);

  public static void applyItems(FourKFragment2 fragment, List<FourKWallpaperItem.DataBean> list) {
    fragment.showItems(list);
  }

  public static LinearLayout getLoadingLayout(FourKFragment2 fragment) {
    return fragment.loadingLayout;
  }

  public static LinearLayout getNoNetworkLayout(FourKFragment2 fragment) {
    return fragment.noNetworkLayout;
  }

  public static boolean isRewarded(FourKFragment2 fragment) {
    return fragment.rewarded;
  }

  public static int getSelectedPosition(FourKFragment2 fragment) {
    return fragment.selectedPosition;
  }

  public static FourKAdapter getAdapter(FourKFragment2 fragment) {
    return fragment.adapter;
  }

  public static Set<Integer> getUnlockedIds(FourKFragment2 fragment) {
    return fragment.unlockedIds;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Views, ad helper and adapter are set up only when external storage is mounted; otherwise
    // onCreateView inflated the help layout and these fields stay null.
    if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
      swipeRefresh =
          findView(R.id.swipe_refresh_light);
      swipeRefresh.setColorSchemeResources(R.color.colorAccent);
      swipeRefresh.setOnRefreshListener(this);
      // Pull-to-refresh stays off until the first load ends, when showItems or the failure path
      // enables it.
      swipeRefresh.setEnabled(false);
      recyclerView = findView(R.id.recycler_view_4k);
      loadingLayout = findView(R.id.loading_layout);
      noNetworkLayout = findView(R.id.no_network_layout);
      findView(R.id.refresh_light)
          .setOnClickListener(this);

      adHelper = new IncentiveDialog(getActivity(), AdConfig.rewardPlacement, AdConstants.tag4k);
      adHelper.rewardCallback = rewardListener;
      // Closing or backing out of the unlock dialog may show an interstitial, depending on
      // GrayStatus.wallpaper_detail_back.
      adHelper.cancelListener = this::handleDetailBack;
      adHelper.backPressListener = this::handleDetailBack;

      adapter = new FourKAdapter(getContext(), true);
      adapter.itemClickListener = this::onItemClick;

      recyclerView.addItemDecoration(new SpaceItemDecoration(
          DeviceUtils.dp2px(getContext(), 8f)));
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
      recyclerView.setAdapter(adapter);

      // Copied into a new HashSet, so ids added later change this set and are saved explicitly by
      // the reward listener.
      unlockedIds = new HashSet<>(
          LocalDataStore.getInstance().getIntegerSet("PUT_RECOMMEND_WALLPAPER"));

      // Without a network no request is sent and the no-network panel is shown; its refresh button
      // reaches onClick to retry.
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
      // Showing the loading layout again means a second failure brings the no-network panel back
      // instead of hiding it.
      loadingLayout.setVisibility(View.VISIBLE);
      noNetworkLayout.setVisibility(View.GONE);
      loadFourKPage();
    }
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
      return inflater.inflate(R.layout.fragment_4k, container, false);
    } else {
      return inflater.inflate(R.layout.fragment_common_picture_help, container, false);
    }
  }

  public static SwipeRefreshLayout getSwipeRefresh(FourKFragment2 fragment) {
    return fragment.swipeRefresh;
  }

  @Override public void onRefresh() {
    loadFourKPage();
  }

  /**
   * Builds the parameters from the "fourk" referral parameters plus package name and version code,
   * and sends the request asynchronously; the answer arrives in DeepLinkCallback.
   */
  public final void loadFourKPage() {
    Map<String, String> params =
        DeepLinkManager.getInstance().buildReferParams("fourk");
    params.put("packageName", getContext().getPackageName());
    params.put("versionCode", DeviceUtils.getVersionCode(getContext()));

    RetrofitNetwork.INSTANCE.getRequest().getDeepLinkRequest(params)
        .enqueue(new DeepLinkCallback(this));
  }

  public final void handleDetailBack() {
    // Every close or back press of the dialog shows the interstitial while the flag is on; there
    // is no alternating counter as in LightingFragment.
    if (GrayStatus.wallpaper_detail_back) {
      showInterstitial(AdConstants.tag4k);
    }
  }

  public static boolean setRewarded(FourKFragment2 fragment, boolean rewarded) {
    fragment.rewarded = rewarded;
    return rewarded;
  }

  public static void openPreviewFor(FourKFragment2 fragment, int dataIndex,
      FourKWallpaperItem.DataBean item) {
    fragment.openPreview(dataIndex, item);
  }

  public final void showItems(List<FourKWallpaperItem.DataBean> wallpaperList) {
    if (wallpaperList == null) {
      wallpaperList = Collections.emptyList();
    }
    // An empty result in test group "C" posts a short custom toast and then leaves the screen with
    // a back press; the code below still runs and sets an empty grid.
    if (wallpaperList.size() == 0) {
      if (RemoteConfigManager.matchesTestGroup("C")) {
        recyclerView.post(() -> {
          Context ctx = getContext();

          View v = LayoutInflater.from(ctx)
              .inflate(R.layout.toast_layout, null);
          ((TextView) v.findViewById(R.id.alert_message_text))
              .setText("The obtained data set is empty");
          Toast t = new Toast(ctx);
          t.setDuration(Toast.LENGTH_SHORT);
          t.setView(v);
          if (t != null) {
            t.show();
          }
          getActivity().onBackPressed();
        });
      }
    }
    // Each item's lock flag is overwritten from unlockedIds: an id in the set is unlocked, any
    // other is locked, whatever the response said.
    for (FourKWallpaperItem.DataBean dataBean : wallpaperList) {
      dataBean.setLock(!unlockedIds.contains(dataBean.getId()));
    }
    loadingLayout.setVisibility(View.GONE);
    noNetworkLayout.setVisibility(View.GONE);
    swipeRefresh.setEnabled(true);
    swipeRefresh.setRefreshing(false);

    // Replaces the whole list, since this screen loads a single result with no paging.
    adapter.setItems(wallpaperList);
  }

  public final void openPreview(int dataIndex, FourKWallpaperItem.DataBean item) {
    FourKPreViewActivity.start(FourKFragment2.this, 8, dataIndex, item);
  }

  public void onItemClick(int origin, int dataIndex, FourKWallpaperItem.DataBean item) {
    // The test-group click events are logged before the null check, so they count every tap.
    if (RemoteConfigManager.matchesTestGroup("C")) {
      AnalyticsTracker.getInstance()
          .logEvent("ab_test_plan_click_c");
    } else if (RemoteConfigManager.matchesTestGroup("D")) {
      AnalyticsTracker.getInstance()
          .logEvent("ab_test_plan_click_d");
    }
    if (item == null) {
      return;
    }

    selectedPosition = origin;
    // With ads off, or when no dialog was created, locked items open the preview directly like
    // unlocked ones.
    if (GrayStatus.ad_on) {
      if (item.hasLock() && adHelper != null) {
        adHelper.showWithMessage(getString(R.string.wallpaper_unlock_msg));
        return;
      }
    }
    openPreview(dataIndex, item);
  }
}
