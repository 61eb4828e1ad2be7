/*
 * Gson type token for a list of ThreeDWallpaperItem.DataBean entries, without a constructor
 * argument.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.List;

public final class ThreeDWallpaperListToken extends TypeToken<List<ThreeDWallpaperItem.DataBean>> {}
