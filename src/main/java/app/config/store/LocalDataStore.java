/*
 * Keeps app data in SharedPreferences as Gson JSON strings under fixed keys: one save and one get
 * per kind of list, plus a generic integer set under a caller-chosen key. Each save replaces the
 * whole stored list, and each get decodes it again with a matching type token. Gets return null
 * for list keys never written, and getIntegerSet returns an empty set instead. The singleton is
 * built from MyApp.instance on first use.
 */
package app.config.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LocalDataStore {

    public static LocalDataStore instance;
    public SharedPreferences preferences;

    public LocalDataStore(Context context) {
        // PresetGameStore opens the same file name, so keys across both classes share one
        // namespace and must stay distinct.
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    public static LocalDataStore getInstance() {
        if (instance == null) {
            synchronized (LocalDataStore.class) {
                if (instance == null) {
                    // MyApp.instance must already be set; a null context would throw here.
                    instance = new LocalDataStore(MyApp.instance);
                }
            }
        }
        return instance;
    }

    public Set<Integer> getIntegerSet(String key) {
        String json = preferences.getString(key, "");
        // Covers both a missing key and a stored empty string; the returned empty set is
        // immutable.
        if (TextUtils.isEmpty(json)) {
            return Collections.emptySet();
        }
        return new Gson().fromJson(json, new EmptyDefaultIntegerSetToken(this).getType());
    }

    public void saveLightingLocalList(List<LightingWallpaperItem.DataBean> list) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString("lt_live_local_data", new Gson().toJson(list)).apply();
    }

    public void saveThreeDLocalList(List<ThreeDWallpaperItem.DataBean> list) {
        preferences.edit().putString("3d_live_local_data", new Gson().toJson(list)).apply();
    }

    public void saveFourKLocalList(List<FourKWallpaperItem.DataBean> list) {
        preferences.edit().putString("4k_live_local_data", new Gson().toJson(list)).apply();
    }

    public List<LightingWallpaperItem.DataBean> getLightingLocalList() {
        String json = preferences.getString("lt_live_local_data", null);
        // With no saved value, json is null and Gson returns null, so callers must check.
        return new Gson().fromJson(json, new LightingWallpaperLocalListToken(this).getType());
    }

    public List<Integer> getLocalPushIntervals() {
        String json = preferences.getString("local_push_interval_data", null);
        // Null until saveLocalPushIntervals has run.
        return new Gson().fromJson(json, new IntegerListLocalToken(this).getType());
    }

    public void saveLocalPushIntervals(List<Integer> intervals) {
        preferences.edit().putString("local_push_interval_data", new Gson().toJson(intervals)).apply();
    }

    public void saveLocalPushMessages(List<LocalPushMessage> messages) {
        preferences.edit().putString("local_push_message_data", new Gson().toJson(messages)).apply();
    }

    /**
     * Returns null until messages have been saved.
     */
    public List<LocalPushMessage> getLocalPushMessages() {
        String json = preferences.getString("local_push_message_data", null);
        return new Gson().fromJson(json, new LocalPushMessageListToken(this).getType());
    }

    public List<ThreeDWallpaperItem.DataBean> getThreeDLocalList() {
        String json = preferences.getString("3d_live_local_data", null);
        return new Gson().fromJson(json, new ThreeDWallpaperLocalListToken(this).getType());
    }

    public List<FourKWallpaperItem.DataBean> getFourKLocalList() {
        String json = preferences.getString("4k_live_local_data", null);
        return new Gson().fromJson(json, new FourKWallpaperLocalListToken(this).getType());
    }

    public void putIntegerSet(String key, Set<Integer> set) {
        Gson gson = new Gson();
        // A null set is written as the text null; getIntegerSet then sees a non-empty string, and
        // Gson decodes it to null rather than an empty set.
        String json = gson.toJson(set);
        preferences.edit().putString(key, json).apply();
    }
}
