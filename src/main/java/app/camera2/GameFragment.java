/*
 * Shows game groups in a RecyclerView with pull-to-refresh, an empty layout with a retry view, and
 * a guide dialog for a pushed game. onActivityCreated wires the views and requests the game list
 * when the network is available. Its callback returns through the static forwarders, where a local
 * "My Game" group is prepended and the list is handed to the adapter. A separate push request runs
 * when the fragment becomes visible, and its callback opens the guide through showGuide.
 * selectedGame is shared by showGuide, the dialog's confirm action and GamePushCallback.
 */
package app.camera2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import com.bumptech.glide.Glide;
import util.AppUtils;
import util.DeviceUtils;
import app.adapter.GameAdapter;
import app.ads.dialog.ConfirmDialog;
import app.config.store.PresetGameStore;
import app.config.store.RecommendGameProvider;
import app.config.store.analytics.AnalyticsFactory;
import app.config.store.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFragment extends ToolbarFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout contentLayout;
    public GameAdapter adapter;
    public LinearLayout emptyLayout;
    public TextView retryView;
    /**
     * Built in onActivityCreated. Its confirm listener starts the game held in selectedGame.
     */
    public ConfirmDialog guideDialog;
    /**
     * Set only by showGuide. GamePushCallback reads it after its search loop to decide whether to
     * reset the pushed ids.
     */
    public GameListBean selectedGame = null;
    /**
     * Read from the is_vip_user argument, and the adapter receives its negation.
     */
    public boolean isVip = false;

    /**
     * These static forwarders let callbacks that hold only a fragment reference reach its instance
     * methods and fields.
     */
    public static void addLocalGames(GameFragment fragment, List<GameBean> data) {
        fragment.insertLocalGames(data);
    }

    public static void showGames(GameFragment fragment, List<GameBean> data) {
        fragment.displayGames(data);
    }

    public static GameListBean getSelectedGame(GameFragment fragment) {
        return fragment.selectedGame;
    }

    public static SwipeRefreshLayout getRefreshLayout(GameFragment fragment) {
        return fragment.refreshLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsTracker.getInstance().logEvent("game_list_page_show");
        Bundle args = getArguments();
        if (args != null) {
            isVip = args.getBoolean("is_vip_user");
        }
        AnalyticsTracker.getInstance().logEvent("wallpaper_cate_list_page_show");
        // Without mounted external storage the method returns here. No view is looked up, the view
        // fields stay null and no request is sent.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        recyclerView = findView(R.id.game_list);
        refreshLayout = findView(R.id.game_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.textColorHighlight);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays disabled until displayGames first shows a list and enables it.
        refreshLayout.setEnabled(false);
        contentLayout = findView(R.id.game_content_layout);
        emptyLayout = findView(R.id.game_empty_layout);
        retryView = findView(R.id.game_retry_view);
        retryView.setOnClickListener(this);
        guideDialog = new ConfirmDialog(this.getContext());

        // isVip must already be read from the arguments here, because the adapter gets its
        // inverse.
        adapter = new GameAdapter(this, !this.isVip);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.setAdapter(adapter);
        // Confirm starts GameActivity with request code 8 for the game chosen in showGuide.
        // onActivityResult checks for that same code. The click is logged even when no game is
        // selected.
        guideDialog.confirmListener = () -> {
            if (selectedGame != null) {
                GameActivity.start(GameFragment.this, 8, selectedGame, false);
            }
            AnalyticsTracker.getInstance().logEvent("game_guide_page_click");
        };

        // With a network, the content layout is shown and the list is requested. Without one, only
        // the empty layout with the retry view is shown and nothing is sent.
        if (DeviceUtils.isNetworkAvailable(getContext())) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            requestGames();
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from GameActivity, started with code 8, reloads the list only while the gray
        // flag is on. Other request codes are ignored.
        if (GrayStatus.game_detail_return_ads_control && requestCode == 8) {
            requestGames();
        }
    }

    public static void reloadCachedGames(GameFragment fragment) {
        fragment.loadCachedGames();
    }

    public final void requestGames() {
        // A detached fragment has no context, so no request is sent.
        if (getContext() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageName", getContext().getPackageName());
        params.put("versionCode", DeviceUtils.getVersionCode(getContext()));
        // The request asks for a page size of 20, a limit of 6 and the game type. The response
        // goes to a GameCallback holding this fragment.
        params.put("pageSize", Integer.toString(20));
        params.put("limit", Integer.toString(6));
        params.put("w_type", "game");
        RetrofitNetwork.INSTANCE.getRequest().listGameWallpaper(params).enqueue(new GameCallback(this));
    }

    /**
     * Stored preset games get the local "My Game" group prepended, then are shown. If the store is
     * empty, it is read again after AppUtils.seedPresetGames and shown the same way.
     */
    public final void loadCachedGames() {
        List<GameBean> data = PresetGameStore.getInstance().getGameList();
        if (!CollectionUtils.isEmpty(data)) {
            insertLocalGames(data);
            displayGames(data);
        } else {
            AppUtils.seedPresetGames(getContext());
            if (!CollectionUtils.isEmpty(PresetGameStore.getInstance().getGameList()))
                loadCachedGames();
            else {
                // With nothing to show, the empty layout becomes visible only if the content
                // layout was visible. The next line then hides the content layout in either case.
                if (contentLayout.getVisibility() == View.VISIBLE)
                    emptyLayout.setVisibility(View.VISIBLE);
                else
                    emptyLayout.setVisibility(View.GONE);
            }
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry hides the empty layout, seeds the preset store so a cached fallback exists, and
        // requests the list again.
        if (v.getId() == R.id.game_retry_view) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            AppUtils.seedPresetGames(getContext());

            requestGames();
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh seeds the preset store and requests again. The spinner stops when
        // displayGames runs.
        AppUtils.seedPresetGames(getContext());

        requestGames();
    }

    // Shows the guide dialog for the pushed game on the UI thread and remembers it as pushed
    public static void showGuide(GameFragment fragment, List<GameListBean> data, List<Integer> pushed, int index) {
        fragment.getActivity().runOnUiThread(() -> {
            // index must be a valid position in data. The dialog and selectedGame are touched only
            // inside the posted runnable, so callers see the new selection only after it runs.
            fragment.selectedGame = data.get(index);
            fragment.guideDialog.show();
            AnalyticsTracker.getInstance().logEvent("game_guide_page_show");
            ConfirmDialog dialog = fragment.guideDialog;
            Glide.with(dialog.getContext()).load(fragment.selectedGame.getThumbnail()).placeholder(2131230925).into(dialog.imageView);
            dialog.titleView.setText(fragment.selectedGame.getName());
            // The id is appended to the caller's list, which may be the stored list itself, and
            // the whole list is saved as JSON under game_push_key. Clearing game_first_push then
            // stops setUserVisibleHint from sending more push requests.
            pushed.add(fragment.selectedGame.getId());
            PresetGameStore.getInstance().preferences.edit().putString("game_push_key", new Gson().toJson(pushed)).apply();
            PresetGameStore.getInstance().preferences.edit().putBoolean("game_first_push", false).apply();
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A missing game_first_push key counts as false, so pushes are requested only once it has
        // been stored as true. As in requestGames, a detached fragment sends no request.
        if (isVisibleToUser && getContext() != null && PresetGameStore.getInstance().preferences.getBoolean("game_first_push", false)) {
            Map<String, String> params = new HashMap<>();
            params.put("packageName", getContext().getPackageName());
            params.put("versionCode", DeviceUtils.getVersionCode(getContext()));
            // The push request asks for page 1 with 10 items.
            params.put("pageSize", Integer.toString(10));
            params.put("page", Integer.toString(1));
            RetrofitNetwork.INSTANCE.getRequest().listGamePushCategory(params).enqueue(new GamePushCallback(this));
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public final void displayGames(List<GameBean> data) {
        // A null list is shown as empty. Both layouts are hidden, and refresh is enabled and
        // stopped, so this also ends a pull-to-refresh.
        List<GameBean> displayGameList = data == null ? Collections.emptyList() : data;
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
        adapter.setData(displayGameList);
    }

    /**
     * Changes data in place, so the list must allow add at index 0. It prepends one "My Game"
     * group: up to three recommended games first, then the stored my-game list without entries
     * whose id is -100, -101 or -102.
     */
    public final void insertLocalGames(List<GameBean> data) {
        List<GameListBean> myGameList = PresetGameStore.getInstance().getMyGameList();

        if (!CollectionUtils.isEmpty(myGameList)) {
            // The i-- after a removal re-checks the element that shifted into slot i. For ids
            // [-100, -101, 5], the first removal leaves [-101, 5], i returns to 0 and -101 is
            // removed too, leaving [5].
            for (int i = 0; i < myGameList.size(); i++) {
                if (myGameList.get(i).getId() == -100
                        || myGameList.get(i).getId() == -101
                        || myGameList.get(i).getId() == -102) {
                    myGameList.remove(i);
                    i--;
                }
            }
        }
        List<GameListBean> myGameInGameList = new ArrayList<>();
        // Each recommended game that exists is added in order 1, 2, 3, and its show event is
        // logged to both analytics trackers.
        if (RecommendGameProvider.getInstance().getRecommendGame1() != null) {
            myGameInGameList.add(RecommendGameProvider.getInstance().getRecommendGame1());
            AnalyticsTracker.getInstance().logEvent("gamecenter_game1_show");
            AnalyticsFactory.getInstance().logEvent("gamecenter_game1_show");
        }
        if (RecommendGameProvider.getInstance().getRecommendGame2() != null) {
            myGameInGameList.add(RecommendGameProvider.getInstance().getRecommendGame2());
            AnalyticsTracker.getInstance().logEvent("gamecenter_game2_show");
            AnalyticsFactory.getInstance().logEvent("gamecenter_game2_show");
        }
        if (RecommendGameProvider.getInstance().getRecommendGame3() != null) {
            myGameInGameList.add(RecommendGameProvider.getInstance().getRecommendGame3());
            AnalyticsTracker.getInstance().logEvent("gamecenter_game3_show");
            AnalyticsFactory.getInstance().logEvent("gamecenter_game3_show");
        }
        if (!CollectionUtils.isEmpty(myGameList)) {
            myGameInGameList.addAll(myGameList);
        }
        // When neither recommended games nor stored games exist, no group is inserted and data is
        // left unchanged.
        if (!CollectionUtils.isEmpty(myGameInGameList)) {
            data.add(0, new GameBean("My Game", "game", 57570, " ", myGameInGameList));
        }
    }
}
