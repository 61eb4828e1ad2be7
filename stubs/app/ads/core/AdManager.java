// Stand-in for the ad SDK's bootstrap (app.ads.core.AdManager): it only keeps what it is given.
package app.ads.core;

import android.content.Context;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    public Context context;
    public String appId;
    public boolean started;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        started = true;
    }

    public void configure() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
