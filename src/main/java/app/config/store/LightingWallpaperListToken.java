/*
 * Gson type token for a list of LightingWallpaperItem.DataBean entries, without a constructor
 * argument.
 */
package app.config.store;

import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import java.util.List;

public final class LightingWallpaperListToken extends TypeToken<List<LightingWallpaperItem.DataBean>>{}
