/*
 * Gson type token for the 4K list that LocalDataStore.getFourKLocalList decodes; the store
 * argument is not kept.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import java.util.List;

public class FourKWallpaperLocalListToken extends TypeToken<List<FourKWallpaperItem.DataBean>> {

    public FourKWallpaperLocalListToken(LocalDataStore localDataStore) {
    }
}
