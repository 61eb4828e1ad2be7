/*
 * Forwards a loaded list to GameListActivity.onGamesLoaded. On failure it stops the refresh
 * spinner, hides the loading view and shows the offline view, so a failed load does not leave the
 * screen looking busy.
 */
package app.wallpaper.common.core.callback;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.GameListActivity;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

/**
 * Handles one category's game list for GameListActivity; a failure shows the offline view.
 */
public class GameListCallback extends ListCallback<GameListBean> {
    public final GameListActivity activity;

    public GameListCallback(GameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<GameListBean> data) {
        GameListActivity.onGamesLoaded(activity, data);
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Cleared as well so a failed pull-to-refresh retry ends its spinner.
        GameListActivity.getRefreshLayout(activity).setRefreshing(false);
        GameListActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        GameListActivity.getOfflineLayout(activity).setVisibility(View.VISIBLE);
    }
}
