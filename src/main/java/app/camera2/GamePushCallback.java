/*
 * Chooses which pushed game the guide dialog shows, from the push list response. It compares the
 * response with the ids stored as already pushed and passes the chosen index to
 * GameFragment.showGuide, which stores that id. A null body or a failure only ends the call.
 */
package app.camera2;

import android.util.Log;

import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.config.store.PresetGameStore;

import java.util.ArrayList;
import java.util.List;

public class GamePushCallback extends ListCallback<GameListBean> {
    public final GameFragment fragment;

    public GamePushCallback(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<GameListBean> data) {
        if (data == null) {
            return;
        }
        List<Integer> gamePushKeys = PresetGameStore.getInstance().getGamePushKeys();
        if (gamePushKeys == null) {
            // With no stored list, the first game is shown and a fresh list is started.
            GameFragment.showGuide(fragment, data, new ArrayList<>(), 0);
        } else {
            // The first game whose id is not yet stored as pushed is shown.
            for (int i = 0; i < data.size(); i++) {
                if (!gamePushKeys.contains(data.get(i).getId())) {
                    GameFragment.showGuide(fragment, data, gamePushKeys, i);
                    break;
                }
            }
            // When no selection is set and ids are stored, every game counts as already pushed.
            // The list is cleared and the first game is shown, which starts the cycle again.
            if (GameFragment.getSelectedGame(fragment) == null) {
                if (gamePushKeys.size() != 0) {
                    gamePushKeys.clear();
                    GameFragment.showGuide(fragment, data, gamePushKeys, 0);
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        Log.d("GameFragment", "fetchData onFailure");
    }
}
