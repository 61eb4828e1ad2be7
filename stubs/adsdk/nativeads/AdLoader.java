// Stand-in for the ad SDK's native-ad loader (adsdk.nativeads.AdLoader).
package adsdk.nativeads;

import android.app.Activity;

import adsdk.callback.AdCallback;
import adsdk.request.AdInstance;
import adsdk.request.AdRequest;

import java.util.ArrayList;

public interface AdLoader {
    void load(Activity activity, AdRequest request, AdCallback<ArrayList<AdInstance>> callback);
}
