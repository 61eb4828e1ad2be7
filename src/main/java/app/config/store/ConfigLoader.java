/*
 * Keeps one lazily created instance; init sends the config request with the same package and
 * version params as the switch request, and onConfigLoaded is where a result is stored for readers
 * of configBean.
 */
package app.config.store;

import android.content.Context;

import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.ConfigBean;

/** Loads the app config (recommended games); configBean stays null until it arrives. */
public class ConfigLoader {
    public static ConfigLoader instance;
    public ConfigBean configBean;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void init(Context context) {
        // The request is enqueued and returns at once, so configBean can still be null right after
        // init.
        RetrofitNetwork.INSTANCE.getRequest().getConfigRequest(GrayStatusLoader.appParams(context)).enqueue(new ConfigCallback(this));
    }

    public void onConfigLoaded(ConfigBean configBean) {
        this.configBean = configBean;
    }
}
