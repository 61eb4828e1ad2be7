/*
 * Stores a per-report sent flag in LocalDataStore's preferences once the server answers. The
 * public constructor always uses the sensor-error key, and subclasses pass their own key through
 * the protected one. A failure only logs, so the flag stays unset.
 */
package app.callback;

import android.util.Log;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.network.CommonCallback;

import app.config.store.LocalDataStore;

/** Marks the sensor-error report as sent once the server took it, so it is not sent again. */
public class FeedbackCallback extends CommonCallback<JsonElement> {
    public final String sentKey;

    public FeedbackCallback(FourDActivity activity) {
        this("has_push_sensor_error");
    }

    protected FeedbackCallback(String sentKey) {
        this.sentKey = sentKey;
    }

    @Override
    public void onResponse(JsonElement body) {
        LocalDataStore.getInstance().preferences.edit().putBoolean(sentKey, true).apply();
    }

    @Override
    public void onFailure(Throwable t, boolean networkAvailable) {
        Log.d("FeedbackCallback", sentKey + " not sent: " + t);
    }
}
