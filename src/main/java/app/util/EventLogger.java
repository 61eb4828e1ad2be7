package app.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.config.store.analytics.AnalyticsFactory;
import app.config.store.analytics.AnalyticsTracker;

/** Small event and argument helpers shared by screens. */
public class EventLogger {

    /** Logs one event to both analytics facades: the name to the tracker, the key to the factory. */
    public static void log(String name, String key) {
        AnalyticsTracker.getInstance().logEvent(name);
        AnalyticsFactory.getInstance().logEvent(key);
    }

    /** Gives the fragment a new argument bundle holding just this flag. */
    public static void putBooleanArg(String key, boolean value, Fragment fragment) {
        Bundle args = new Bundle();
        args.putBoolean(key, value);
        fragment.setArguments(args);
    }
}
