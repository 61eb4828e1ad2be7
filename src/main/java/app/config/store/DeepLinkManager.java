/*
 * Captures a deep link, either a deferred Facebook app link fetched in initDeepLink or a link
 * passed to onDeepLinkReceived. It stores the link in targetUri and splits it into referPrefix and
 * referId through parseDeepLink. buildReferParams later turns that parsed state into a refer_id
 * parameter. All state lives on the shared singleton, so the parse must finish before
 * buildReferParams can return anything.
 */
package app.config.store;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;

import app.config.store.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkManager {

    public static DeepLinkManager instance;
    public String targetUri;
    public String referId;
    public String referPrefix;
    /**
     * Static switch checked by buildReferParams; while it is false, no refer_id is added.
     */
    public static boolean referEnabled = true;

    public static DeepLinkManager getInstance() {
        if (instance == null) {
            synchronized (DeepLinkManager.class) {
                if (instance == null) {
                    instance = new DeepLinkManager();
                }
            }
        }
        return instance;
    }

    public final void parseDeepLink() {
        if (targetUri == null) {
            return;
        }
        AnalyticsTracker.getInstance().logEvent("get_fb_deeplink");
        // Expected form: prefix://segment/referId
        String[] split = targetUri.replace("://", "/").split("/");
        if (split.length != 3) {
            return;
        }
        referPrefix = split[0];
        this.referId = split[2];
    }

    public void onDeepLinkReceived(String link) {
        if (link == null) {
            return;
        }
        AnalyticsTracker.getInstance().logEvent("get_fb_link_intent");
        targetUri = link;
        parseDeepLink();
    }

    public void initDeepLink(Context context) {
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        Log.d("deep_link", "initDeepLink");
        AnalyticsTracker.getInstance().logEvent("request_fb_deeplink");
        // The callback runs after the fetch completes, so targetUri is not yet set when
        // initDeepLink returns.
        AppLinkData.fetchDeferredAppLinkData(context, null, appLinkData -> {
            Log.d("deep_link", "fetchDeferredAppLinkData");
            // A missing link clears targetUri but keeps referPrefix and referId from any earlier
            // parse.
            if (appLinkData == null || appLinkData.getTargetUri() == null) {
                Log.d("deep_link", "link = null");
                targetUri = null;
                AnalyticsTracker.getInstance().logEvent("get_fb_none");
                return;
            }
            targetUri = appLinkData.getTargetUri().toString();
            parseDeepLink();
        });
    }

    /**
     * Returns an empty map unless a link was parsed, referEnabled is set and prefix equals
     * referPrefix. In that case the map holds refer_id. prefix must be non-null once
     * referPrefix is parsed.
     */
    public Map<String, String> buildReferParams(String prefix) {
        HashMap params = new HashMap();
        Log.d("deep_link", "ToDeepLink");
        if (referPrefix != null && referId != null && referEnabled) {
            if (prefix.equals(referPrefix)) {
                Log.d("deep_link", "ToDeepLink == refer_id");
                params.put("refer_id", referId);
                AnalyticsTracker.getInstance().logEvent("request_add_deeplink");
            }
            return params;
        }
        Log.d("deep_link", "ToDeepLink == null");
        return params;
    }
}
