// Stand-in for the ad SDK's native-ad view binding (adsdk.nativeads.AdViewIds).
package adsdk.nativeads;

public class AdViewIds {
    public int sourceViewId;
    public int adChoicesContainerId;
    public int titleViewId;
    public int iconViewId;
    public int bodyViewId;
    public int mediaViewId;
}
