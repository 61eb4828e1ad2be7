/*
 * Initialises the app's singletons once per process start, before any activity is created: the ad
 * manager, both analytics trackers, the Facebook SDK's automatic event logging, then gray status,
 * remote config, push and deep links, each given this application as its context.
 */
package com.norvenor.live.wallpapers;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;

import app.ads.core.AdManager;
import app.config.store.analytics.AnalyticsFactory;
import app.config.store.analytics.AnalyticsTracker;
import app.config.store.ConfigLoader;
import app.config.store.DeepLinkManager;
import app.config.store.GrayStatusLoader;
import app.push.PushHelper;

public class MyApp extends MultiDexApplication {
    public static MyApp instance;
    public static boolean ready;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from the init calls below can already use the static
        // instance.
        instance = this;
        AdManager adManager = AdManager.getInstance();
        adManager.init(this);
        adManager.start();
        adManager.configure();
        adManager.setAppId(getString(R.string.ad_app_id));
        AnalyticsTracker.getInstance().init(this);
        AnalyticsFactory.getInstance().init(this);
        // facebook sdk
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        GrayStatusLoader.getInstance().init(this);
        ConfigLoader.getInstance().init(this);
        PushHelper.getInstance().init(this);
        DeepLinkManager.getInstance().initDeepLink(this);
    }
}
