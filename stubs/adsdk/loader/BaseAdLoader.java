// Stand-in for the ad SDK's loader base (adsdk.loader.BaseAdLoader). A load answers on the main
// looper: filled while the device is online, failed otherwise.
package adsdk.loader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import adsdk.request.AdRequest;

public abstract class BaseAdLoader {
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Activity activity;
    public final AdRequest request;
    public int status;
    public Object adapter;
    public boolean destroyed;

    public BaseAdLoader(Activity activity, AdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void load() {
        status = LOADING;
        MAIN.post(() -> {
            if (destroyed || status != LOADING) {
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                status = LOADED;
                onLoaded();
            } else {
                status = 0;
                onFailed();
            }
        });
    }

    public boolean isLoaded() {
        return !destroyed && status == LOADED;
    }

    public Object getAdapter() {
        return adapter;
    }

    public void destroy() {
        destroyed = true;
        status = 0;
    }

    protected abstract void onLoaded();

    protected abstract void onFailed();
}
