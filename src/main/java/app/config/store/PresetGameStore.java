/*
 * Reads and writes game lists kept as Gson JSON in the same preferences file LocalDataStore uses.
 * The three getters return null until their key is written. addMyGame reads the current list,
 * moves or inserts one game at its head and writes the whole list back.
 */
package app.config.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.GameBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.ArrayList;
import java.util.List;

public class PresetGameStore {

    public static PresetGameStore instance;
    public SharedPreferences preferences;

    public PresetGameStore(Context context) {
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    public static PresetGameStore getInstance() {
        if (instance == null) {
            synchronized (PresetGameStore.class) {
                if (instance == null) {
                    // Needs MyApp.instance set before first use.
                    instance = new PresetGameStore(MyApp.instance);
                }
            }
        }
        return instance;
    }

    public List<GameListBean> getMyGameList() {
        return new Gson().fromJson(preferences.getString("my_game_live_preset_data", null), new GameListBeanListToken(this).getType());
    }

    public List<GameBean> getGameList() {
        return new Gson().fromJson(preferences.getString("game_list_live_preset_data", null), new GameListToken(this).getType());
    }

    public List<Integer> getGamePushKeys() {
        return new Gson().fromJson(preferences.getString("game_push_key", null), new IntegerListToken(this).getType());
    }

    /**
     * Removes an entry equal to the new one (by GameListBean.equals) so it is kept once, and puts
     * the game first, so the list stays most recent first. Example: [B, A] plus C is saved as
     * [C, B, A].
     */
    public void addMyGame(GameListBean gameListBean) {
        List games;
        // Goes through the singleton rather than this; both open the same preferences file, so
        // they see the same data.
        List<GameListBean> myGameList = getInstance().getMyGameList();
        if (myGameList != null) {
            // Only the first equal entry is removed, and the list is not trimmed, so it grows by
            // one for each new game.
            myGameList.remove(gameListBean);
            games = myGameList;
        } else {
            games = new ArrayList();
        }
        games.add(0, gameListBean);
        // Replaces the stored JSON with the full reordered list.
        this.preferences.edit().putString("my_game_live_preset_data", new Gson().toJson(games)).apply();
    }
}
