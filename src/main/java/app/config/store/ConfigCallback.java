/*
 * Network callback that hands a loaded ConfigBean to its ConfigLoader only when the response's
 * data code is 100; failures are just logged.
 */
package app.config.store;

import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.ConfigBean;

public class ConfigCallback extends CommonCallback {
    public final ConfigLoader loader;

    public ConfigCallback(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override // com.norvenor.live.wallpapers.network.CommonCallback
    public void onFailure(Throwable t, boolean networkAvailable) {
        Log.d("onFailure", "onFailure: ");
    }

    @Override // com.norvenor.live.wallpapers.network.CommonCallback
    public void onResponse(Object body) {
        ConfigBean config = (ConfigBean) body;
        // Any other code drops the response, so the loader keeps whatever config it had before.
        if (config.getData().getCode() == 100) {
            this.loader.onConfigLoaded(config);
        }
    }
}
