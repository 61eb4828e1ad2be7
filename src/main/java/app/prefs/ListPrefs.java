/*
 * Lazily created single instance wrapping the app's private shared preferences file, which stores
 * string lists as JSON text under a key the caller chooses.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

public class ListPrefs {
    public static ListPrefs instance;

    public SharedPreferences preferences;

    public ListPrefs(Context ctx) {
        preferences = ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static ListPrefs getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ListPrefs.class) {
                if (instance == null) {
                    // The application context is kept so the long-lived singleton does not hold on
                    // to an activity or service context.
                    instance = new ListPrefs(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void saveList(String key, List<String> list) {
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }

}
