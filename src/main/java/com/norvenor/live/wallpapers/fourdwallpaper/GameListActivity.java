/*
 * Shows one game category as a four-column grid. onCreate reads the GameBean passed by launch and
 * takes the title, cateId and games from it. When isGame is set, it opens GameActivity on the item
 * at the given position before it builds the grid. When the category has items and the network is
 * up, loadGames posts the category query with a GameListCallback built around this activity.
 * showGames, which outside code reaches through onGamesLoaded, hides the loading and offline
 * views, turns on pull-to-refresh and hands the list to the adapter. Pull-to-refresh and the retry
 * button both run loadGames again.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.wallpaper.common.core.adapter.GameAdapter;
import app.wallpaper.common.core.callback.GameListCallback;
import app.config.store.analytics.AnalyticsTracker;
import app.decoration.SpaceItemDecoration;
import util.DeviceUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameListActivity extends BaseAdsActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * Intent extra keys: launch writes them and onCreate reads them back, so the two sides must
     * use the same names.
     */
    private static final String EXTRA_GAME = "game_item";
    private static final String IS_VIP_USER = "is_vip_user";
    private static final String GAME_ISGAME = "isGame";
    private static final String GAME_POSITION = "position";

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public GameAdapter adapter;
    /**
     * Category passed in by launch; its name, id and item list seed the title, cateId and games.
     */
    public GameBean category;
    /**
     * Starts as the category's own items; showGames gives later lists to the adapter but never
     * replaces this field.
     */
    public List<GameListBean> games;
    public LinearLayout loadingLayout;
    public LinearLayout offlineLayout;
    public TextView retryButton;
    /**
     * Sent as cate_id on every loadGames request; it stays at the int default of 0 when no
     * category was passed.
     */
    public int cateId;

    public static List<GameListBean> getGames(GameListActivity activity) {
        return activity.games;
    }

    public static SwipeRefreshLayout getRefreshLayout(GameListActivity activity) {
        return activity.refreshLayout;
    }

    public static LinearLayout getLoadingLayout(GameListActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getOfflineLayout(GameListActivity activity) {
        return activity.offlineLayout;
    }

    /**
     * Lets outside code that holds only the activity deliver a loaded list; it delegates straight
     * to showGames.
     */
    public static void onGamesLoaded(GameListActivity activity, List<GameListBean> list) {
        activity.showGames(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamelist);

        AnalyticsTracker.getInstance().logEvent("game_detail_page_show");

        TextView titleView = findViewById(R.id.tv_title);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());


        refreshLayout = findViewById(R.id.refresh_wallpaper_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        // Refresh stays off until showGames first enables it, so onRefresh cannot start before a
        // first list has been shown.
        refreshLayout.setEnabled(false);

        recyclerView = findViewById(R.id.recycler_view);
        loadingLayout = findViewById(R.id.loading_view_layout);
        offlineLayout = findViewById(R.id.offline_view_layout);
        retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);

        category = getIntent().getParcelableExtra(EXTRA_GAME);
        boolean openGame = getIntent().getBooleanExtra(GAME_ISGAME,false);
        int gamePosition = getIntent().getIntExtra(GAME_POSITION,0);
        boolean is_vip_user = getIntent().getBooleanExtra(IS_VIP_USER,false);
        if (category != null) {
            titleView.setText(category.getCate_name());
            cateId = category.getCate_id();
            games = category.getItems();

            // Games are equal when their ids are, so this asks whether the category holds one of
            // the reserved own-game ids.
            boolean myGame = games.contains(new GameListBean(null, null, null, -100))
                    || games.contains(new GameListBean(null, null, null, -101))
                    || games.contains(new GameListBean(null, null, null, -102));

            // The item at gamePosition opens at once, but the rest of onCreate still runs and
            // builds this list underneath.
            if (openGame){
                GameActivity.start(this,8,games.get(gamePosition),myGame);
            }

            // CollectionUtils.isEmpty is true for both null and empty lists; in either case no
            // adapter is made and no request is sent.
            if (!CollectionUtils.isEmpty(games)) {
                adapter = new GameAdapter(this, false);

                // An 8 dp gap is converted to pixels for this screen's density and applied between
                // the cells of the four-column grid.
                recyclerView.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dp2px(this, 8.0f)));
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                recyclerView.setAdapter(adapter);

                // When offline at start, only the offline view is shown; its retry button later
                // switches to loading and calls loadGames.
                if (DeviceUtils.isNetworkAvailable(this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    offlineLayout.setVisibility(View.GONE);
                    loadGames();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    offlineLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Builds the listGameCategory query: this app's package and version code, a page size of 20,
     * type game, the category id and hot sort. The call is enqueued, so the result comes back
     * later through GameListCallback rather than as a return value.
     */
    public final void loadGames() {
        Map<String, String> cateMaps = new HashMap<>();
        cateMaps.put("packageName", getPackageName());
        cateMaps.put("versionCode", DeviceUtils.getVersionCode(this));
        cateMaps.put("pageSize", Integer.toString(20));
        cateMaps.put("w_type", "game");
        cateMaps.put("cate_id", Integer.toString(cateId));
        cateMaps.put("sort", "hot");

        RetrofitNetwork.INSTANCE.getRequest().listGameCategory(cateMaps).enqueue(new GameListCallback(this));
    }

    public final void showGames(List<GameListBean> games) {

        // A null result is shown as an empty grid instead of reaching the adapter.
        List<GameListBean> finalGames = games == null ? Collections.emptyList() : games;


        loadingLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        // Enables swipe refresh after the first display and stops any spinner that onRefresh left
        // running.
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);

        adapter.setData(finalGames);
    }

    /**
     * Starts this screen for a result from a fragment. position matters only when isGame is true,
     * because only then does onCreate open games.get(position).
     */
    public static void launch(Fragment host, int requestCode, GameBean game,boolean isGame,int position,boolean is_vip_user) {
        Intent intent = new Intent(host.getContext(), GameListActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        intent.putExtra(IS_VIP_USER,is_vip_user);
        intent.putExtra(GAME_ISGAME,isGame);
        intent.putExtra(GAME_POSITION,position);
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRefresh() {
        // Reloads without the loading view; the swipe spinner shows progress until showGames turns
        // it off.
        loadGames();
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is registered with this listener.
        switch (v.getId()) {
            case R.id.retry_button:
                loadingLayout.setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.GONE);
                loadGames();
                break;
        }
    }
}
