/*
 * Gson type token for the 3D list LocalDataStore.getThreeDLocalList decodes; the store argument is
 * not kept.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;

public class ThreeDWallpaperLocalListToken extends TypeToken<List<ThreeDWallpaperItem.DataBean>> {

    public ThreeDWallpaperLocalListToken(LocalDataStore localDataStore) {
    }
}
