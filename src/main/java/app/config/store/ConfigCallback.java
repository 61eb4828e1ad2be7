package app.config.store;

import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.ConfigBean;

/**
 * Hands the config to the loader only when the response data code is 100. Failures are only
 * logged.
 */
public class ConfigCallback extends CommonCallback {
    public final ConfigLoader handler;

    public ConfigCallback(ConfigLoader handler) {
        this.handler = handler;
    }

    @Override // com.norvenor.live.wallpapers.network.CommonCallback
    public void onFailure(Throwable t, boolean flag) {
        Log.d("onFailure", "onFailure: ");
    }

    @Override // com.norvenor.live.wallpapers.network.CommonCallback
    public void onResponse(Object obj) {
        ConfigBean config = (ConfigBean) obj;
        if (config.getData().getCode() == 100) {
            this.handler.onConfigLoaded(config);
        }
    }
}
