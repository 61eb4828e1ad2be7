/*
 * Result handler for the game category request. A null or empty list goes to onFailure, so both
 * cases stop the refresh spinner and fall back to reloadCachedGames. Real data first gets the
 * stored local games added and is then shown.
 */
package app.camera2;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

/**
 * Handles the game category list requested by GameFragment.requestGames. Without data the stored
 * preset games are shown instead.
 */
public class GameCallback extends ListCallback<GameBean> {
    public final GameFragment fragment;

    public GameCallback(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<GameBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            // The null throwable is never read by onFailure.
            onFailure(null);
            return;
        }
        GameFragment.addLocalGames(fragment, data);
        GameFragment.showGames(fragment, data);
    }

    @Override
    public void onFailure(Throwable throwable) {
        GameFragment.getRefreshLayout(fragment).setRefreshing(false);
        GameFragment.reloadCachedGames(fragment);
    }
}
