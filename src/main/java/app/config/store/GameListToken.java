/*
 * Gson type token for the GameBean list PresetGameStore.getGameList decodes; its argument is not
 * kept.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.GameBean;

import java.util.List;

public class GameListToken extends TypeToken<List<GameBean>> {

    public GameListToken(PresetGameStore presetGameStore) {
    }
}
