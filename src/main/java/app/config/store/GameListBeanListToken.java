/*
 * Gson type token for the list PresetGameStore.getMyGameList decodes; the store argument is not
 * kept.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import java.util.List;

public class GameListBeanListToken extends TypeToken<List<GameListBean>> {

    public GameListBeanListToken(PresetGameStore presetGameStore) {
    }
}
