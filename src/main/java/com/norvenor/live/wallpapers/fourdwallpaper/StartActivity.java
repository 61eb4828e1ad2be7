/*
 * Splash screen shown at app start. When the app is already marked ready, it forwards at once to
 * FourDActivity. Otherwise it loads the layout, starts remote config and, for an incoming app
 * link, flattens the link data into an argument bundle and raises a Bolts al_nav_in event. It then
 * hands the link's target URL to DeepLinkManager and shows the version text. After a delay it
 * either shows the interstitial or opens FourDActivity and finishes.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import util.DeviceUtils;

import bolts.MeasurementEvent;

import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;

import app.ads.core.InterstitialAd;
import app.config.store.DeepLinkManager;
import app.config.store.RemoteConfigManager;
import app.config.store.analytics.AnalyticsTracker;

import java.lang.reflect.Method;

public class StartActivity extends BaseActivity {

    public InterstitialAd interstitialAd;
    /**
     * The delayed task reads adEnabled before touching interstitialAd, so the ad object is used
     * only when this flag is true.
     */
    public boolean adEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A ready app skips the splash entirely, including its analytics event, remote config init
        // and deep-link handling.
        if (MyApp.ready) {
            Intent intent = new Intent(this, FourDActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        setContentView(R.layout.activity_start);

        AnalyticsTracker.getInstance().logEvent("first_open_page_show");

        RemoteConfigManager.getInstance().init(this);

        Uri targetUrl = null;

        Intent intent = getIntent();

        // An intent counts as a deep link only when it carries al_applink_data containing a
        // non-null target_url.
        Bundle appLinkData = intent.getBundleExtra("al_applink_data");

        if (appLinkData != null) {
            String deepLinkUrl = appLinkData.getString("target_url");
            if (deepLinkUrl != null) {
                Bundle applinkArgs = new Bundle();
                Bundle al_applink_data = intent.getBundleExtra("al_applink_data");
                if (al_applink_data != null) {
                    applinkArgs = new Bundle();
                    // Records the resolving activity class, raw data URI and scheme alongside the
                    // flattened link data.
                    ComponentName component = intent.resolveActivity(getPackageManager());
                    if (component != null) {
                        applinkArgs.putString("class", component.getShortClassName());
                    }

                    if (intent.getData() != null) {
                        applinkArgs.putString("inputURL", intent.getData().toString());
                    }

                    if (intent.getScheme() != null) {
                        applinkArgs.putString("inputURLScheme", intent.getScheme());
                    }

                    // Nested bundles become key/innerKey entries, except that referer_app_link's
                    // url, app_name and package are renamed to refererURL, refererAppName and
                    // sourceApplication. target_url becomes targetURL plus its host, and every
                    // value is stored in the JSON string form from objectToJSONString.
                    for (String key : al_applink_data.keySet()) {
                        Object value = al_applink_data.get(key);
                        if (value instanceof Bundle) {
                            Bundle bundleValue = (Bundle) value;
                            for (String innerKey : bundleValue.keySet()) {
                                String innerValue = MeasurementEvent.objectToJSONString(bundleValue.get(innerKey));
                                if (key.equals("referer_app_link")) {
                                    if (innerKey.equalsIgnoreCase("url")) {
                                        applinkArgs.putString("refererURL", innerValue);
                                    } else if (innerKey.equalsIgnoreCase("app_name")) {
                                        applinkArgs.putString("refererAppName", innerValue);
                                    } else if (innerKey.equalsIgnoreCase("package")) {
                                        applinkArgs.putString("sourceApplication", innerValue);
                                    } else {
                                        applinkArgs.putString(key + "/" + innerKey, innerValue);
                                    }
                                } else {
                                    applinkArgs.putString(key + "/" + innerKey, innerValue);
                                }
                            }
                        } else {
                            String stringValue = MeasurementEvent.objectToJSONString(value);
                            if (key.equals("target_url")) {
                                final Uri targetUri = Uri.parse(stringValue);
                                applinkArgs.putString("targetURL", targetUri.toString());
                                applinkArgs.putString("targetURLHost", targetUri.getHost());
                            } else {
                                applinkArgs.putString(key, stringValue);
                            }
                        }
                    }
                } else {
                    Uri data = intent.getData();
                    if (data != null) {
                        applinkArgs.putString("intentData", data.toString());
                    }
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            applinkArgs.putString(key, MeasurementEvent.objectToJSONString(extras.get(key)));
                        }
                    }
                }

                // Raise the Bolts app link event through LocalBroadcastManager, looked up by reflection.
                Context context = getApplicationContext();
                try {
                    Class<?> clazz = Class.forName("androidx.localbroadcastmanager.content.LocalBroadcastManager");
                    Method getInstanceMethod = clazz.getMethod("getInstance", Context.class);
                    Method sendBroadcastMethod = clazz.getMethod("sendBroadcast", Intent.class);
                    Object localBroadcastManagerInstance = getInstanceMethod.invoke(null, context);
                    Intent navInIntent = new Intent("com.parse.bolts.measurement_event");
                    navInIntent.putExtra("event_name", "al_nav_in");
                    navInIntent.putExtra("event_args", applinkArgs);

                    sendBroadcastMethod.invoke(localBroadcastManagerInstance, navInIntent);
                } catch (Exception ex) {
                    Log.d(MeasurementEvent.class.getName(), "LocalBroadcastManager in android support library is required to raise bolts event.");
                }
                // Assigned after the broadcast attempt, so a failed or skipped event still leaves
                // the deep link to be handled below.
                targetUrl = Uri.parse(deepLinkUrl);
            }
        }

        if (targetUrl != null) {
            // Receives the raw target_url string, not the JSON form placed in the event args.
            DeepLinkManager.getInstance().onDeepLinkReceived(targetUrl.toString());
            Log.d("deep_link", "link: " + targetUrl.toString());
        } else {
            Log.d("deep_link", "link: null");
        }

        TextView versionView = findViewById(R.id.app_version);
        // Displays the author string, then " V ", then the version name.
        versionView.setText(getResources().getText(R.string.splash_author) + " V " + DeviceUtils.getVersionName(this));

        // Posted on the decor view after 3000 ms when ads are enabled and 2000 ms otherwise. If an
        // ad is ready, it is shown and the splash is not finished here. Otherwise FourDActivity
        // starts and the splash finishes, using the start_anim exit animation only when ads are
        // off.
        getWindow().getDecorView().postDelayed(() -> {
            if (adEnabled && interstitialAd.isReady()) {
                interstitialAd.show();
                AnalyticsTracker.getInstance().logEvent("start_ads_show");
            } else {
                FourDActivity.start(StartActivity.this);
                if (!adEnabled) {
                    overridePendingTransition(0, R.anim.start_anim);
                }
                finish();
            }
        }, adEnabled ? 3000 : 2000);
    }
}
