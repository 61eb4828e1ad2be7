package app.config.store.analytics;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/** Hands the app's events to Facebook app events. Events before init are dropped. */
public class AnalyticsFactory {
    private static AnalyticsFactory instance;
    private AppEventsLogger logger;

    public static synchronized AnalyticsFactory getInstance() {
        if (instance == null) {
            instance = new AnalyticsFactory();
        }
        return instance;
    }

    public void init(Application application) {
        // the SDK's own init provider may not have run yet
        FacebookSdk.sdkInitialize(application);
        logger = AppEventsLogger.newLogger(application);
    }

    public void logEvent(String event) {
        if (logger != null) {
            logger.logEvent(event);
        }
    }

    /** The key is the event name (a string resource). */
    public void logEventByKey(String key) {
        logEvent(key);
    }

    public void logShowEvent(String key) {
        logEvent(key);
    }

    public void logRewardEvent(String key) {
        logEvent(key);
    }
}
