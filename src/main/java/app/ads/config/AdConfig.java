/*
 * Describes each ad slot as a placement with a type, an ID string and string-array resources of
 * network unit IDs, and turns a placement into an AdRequest for the ad SDK. buildRequest reads the
 * arrays through AdPlacement.loadStringArray, which goes through the application instance's
 * resources. loadAd passes the built request to a caller-supplied AdLoader. createViewIds supplies
 * the view IDs a native ad is bound to. The placement constants store only resource IDs, so the
 * arrays are read again on every buildRequest call.
 */
package app.ads.config;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.R;

import adsdk.callback.AdCallback;
import adsdk.nativeads.AdLoader;
import adsdk.nativeads.AdViewIds;
import adsdk.request.AdInstance;
import adsdk.request.AdProvider;
import adsdk.request.AdRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdConfig {

    /**
     * Native placements carry both an AdMob and a Facebook array, and buildRequest also puts the
     * moboapps provider first for any NATIVE type.
     */
    public static final AdPlacement nativePlacement1 = new AdPlacement(AdPlacement.NATIVE, "1001", R.array.ad_admob_1001, R.array.ad_facebook_1001);
    public static final AdPlacement nativePlacement2 = new AdPlacement(AdPlacement.NATIVE, "1002", R.array.ad_admob_1002, R.array.ad_facebook_1002);
    public static final AdPlacement nativePlacement3 = new AdPlacement(AdPlacement.NATIVE, "1003", R.array.ad_admob_1003, R.array.ad_facebook_1003);

    /**
     * Interstitial placements also carry both arrays, but buildRequest adds no moboapps entry for
     * them.
     */
    public static final AdPlacement interstitialPlacement1 = new AdPlacement(AdPlacement.INTERSTITIAL, "1004", R.array.ad_admob_1004, R.array.ad_facebook_1004);
    public static final AdPlacement interstitialPlacement2 = new AdPlacement(AdPlacement.INTERSTITIAL, "1005", R.array.ad_admob_1005, R.array.ad_facebook_1005);
    /**
     * Built with the three-argument constructor, so facebookIdsRes stays 0. Reading resource 0
     * throws, and loadStringArray turns that into null, so only an AdMob ID can become a provider
     * here.
     */
    public static final AdPlacement rewardPlacement = new AdPlacement(AdPlacement.REWARD, "1006", R.array.ad_admob_1006);

    static {
        // built but not kept in any field
        new AdPlacement(AdPlacement.INTERSTITIAL, "1007", R.array.ad_admob_1007);
    }

    /**
     * Uses only the first entry of each array. Providers are added in a fixed order: moboapps
     * (native only), then AdMob, then Facebook. Example: a NATIVE placement with AdMob array
     * {"a","b"} and no Facebook array yields moboapps, then admob with ID "a". Throws
     * AndroidRuntimeException when no provider was added, which can only happen for a non-native
     * placement that has neither ID.
     */
    public static AdRequest buildRequest(AdPlacement placement) {
        List<String> admobIds = null;
        List<String> facebookIds = null;

        // A null or empty array leaves admobIds null, and CollectionUtils.isEmpty then maps it to
        // an empty ID, which skips the AdMob provider below.
        String[] ids = placement.loadStringArray(placement.admobIdsRes);
        if (ids != null && ids.length != 0) {
            admobIds = Arrays.asList(ids);
        }

        String admobId = CollectionUtils.isEmpty(admobIds) ? "" : admobIds.get(0);

        ids = placement.loadStringArray(placement.facebookIdsRes);
        if (ids != null && ids.length != 0) {
            facebookIds = Arrays.asList(ids);
        }

        String facebookId = CollectionUtils.isEmpty(facebookIds) ? "" : facebookIds.get(0);

        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();

        // Both IDs are fixed to empty strings in this method, so their checks below never add a
        // provider.
        String mytargetId = "";
        String baiduId = "";

        // The constant is on the left, so a null type counts as non-native instead of throwing.
        boolean forNative = AdPlacement.NATIVE.equals(placement.type);

        ArrayList<AdProvider> providers = new ArrayList<>();
        if (forNative){
            providers.add(new AdProvider("moboapps","moboapps"));
        }
        if (!TextUtils.isEmpty(admobId)) {
            providers.add(new AdProvider("admob", admobId));
        }

        if (!TextUtils.isEmpty(facebookId)) {
            providers.add(new AdProvider("facebook", facebookId));
        }

        if (!TextUtils.isEmpty(mytargetId)) {
            providers.add(new AdProvider("mytarget", mytargetId));
        }

        if (!TextUtils.isEmpty(baiduId)) {
            providers.add(new AdProvider("baidu", baiduId));
        }

        // Priority is 1 for every request built here.
        builder.priority = 1;
        builder.placementId = placement.placementId;
        if (providers.isEmpty()) {
            throw new AndroidRuntimeException("please check param");
        }
        builder.providers = providers;

        // The builder only holds values. Its three fields are copied one by one into a new
        // AdRequest.
        AdRequest request = new AdRequest();
        request.priority = builder.priority;
        request.placementId = builder.placementId;
        request.providers = builder.providers;
        return request;
    }

    /**
     * Same as the four-argument form with no result callback.
     */
    public static void loadAd(Activity activity, AdLoader adLoader, AdPlacement adPlacement) {
        loadAd(activity, adLoader, adPlacement, null);
    }

    /**
     * A null loader makes this a no-op. buildRequest runs before load, so a placement with no
     * provider throws here and nothing is loaded.
     */
    public static void loadAd(Activity activity, AdLoader adLoader, AdPlacement adPlacement, AdCallback<ArrayList<AdInstance>> adCallback) {
        if (adLoader == null) {
            return;
        }
        adLoader.load(activity, AdConfig.buildRequest(adPlacement), adCallback);
    }

    /**
     * Fills a new AdViewIds with the app's view IDs for the source label, AdChoices container,
     * title, icon, body and media view, so a native ad can be bound to those views.
     */
    public static AdViewIds createViewIds() {
        AdViewIds viewIds = new AdViewIds();
        viewIds.sourceViewId = R.id.ad_source_txt;
        viewIds.adChoicesContainerId = R.id.ad_choices_container;
        viewIds.titleViewId = R.id.title_txt;
        viewIds.iconViewId = R.id.icon_img;
        viewIds.bodyViewId = R.id.body_txt;
        viewIds.mediaViewId = R.id.media_view;
        return viewIds;
    }

    /**
     * Holds a type, a placement ID and resource IDs of the AdMob and Facebook ID arrays. All
     * fields are public and can be changed after construction.
     */
    public static class AdPlacement {

        public static final String NATIVE = "NATIVE";
        public static final String INTERSTITIAL = "INTERSTITIAL";
        public static final String REWARD = "REWARD";

        public String type;
        public String placementId;
        public int admobIdsRes;
        public int facebookIdsRes;

        /**
         * Delegates to the three-argument constructor, then adds the Facebook array.
         */
        public AdPlacement(String type, String placementId, int admobIdsRes, int facebookIdsRes) {
            this(type, placementId, admobIdsRes);
            this.facebookIdsRes = facebookIdsRes;
        }

        public AdPlacement(String type, String placementId, int admobIdsRes) {
            this.type = type;
            this.placementId = placementId;
            this.admobIdsRes = admobIdsRes;
        }

        /**
         * Any exception returns null instead of crashing, including a missing resource or a
         * MyApp.instance that is not set yet. buildRequest treats null like an empty array.
         */
        public final String[] loadStringArray(int resourceId) {
            try {
                return MyApp.instance.getResources().getStringArray(resourceId);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
