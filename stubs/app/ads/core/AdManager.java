// Stand-in for the ad SDK's bootstrap (app.ads.core.AdManager): its steps do nothing here.
package app.ads.core;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void start() {
    }

    public void configure() {
    }

    public void setAppId(String appId) {
    }
}
