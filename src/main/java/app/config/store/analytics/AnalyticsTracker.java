package app.config.store.analytics;

import android.app.Application;
import android.util.Log;

/** The app's event tracker; its service is not part of the app, so events go to the log. */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void init(Application application) {
        Log.d(TAG, "init");
    }

    public void logEvent(String event) {
        Log.d(TAG, event);
    }
}
