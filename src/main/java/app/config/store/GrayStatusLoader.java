/*
 * Sends the remote switch request from one lazily created instance; appParams builds the query map
 * that both this request and ConfigLoader's send, so the two carry the same package name and
 * version code.
 */
package app.config.store;

import android.content.Context;

import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/** Requests the remote switch list; GrayStatusCallback copies it into GrayStatus. */
public class GrayStatusLoader {
    public static final String TAG = "GrayStatusLoader";
    private static GrayStatusLoader instance;

    public static synchronized GrayStatusLoader getInstance() {
        if (instance == null) {
            instance = new GrayStatusLoader();
        }
        return instance;
    }

    public void init(Context context) {
        // enqueue returns before any answer, so code reading GrayStatus right after init still
        // sees its earlier values.
        RetrofitNetwork.INSTANCE.getRequest().getSwitchConfig(appParams(context)).enqueue(new GrayStatusCallback(this));
    }

    /** The package name and version code that the requests carry. */
    public static Map<String, String> appParams(Context context) {
        // A new map on each call, so a caller adding keys does not change another request's
        // params.
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("versionCode", DeviceUtils.getVersionCode(context));
        return params;
    }
}
