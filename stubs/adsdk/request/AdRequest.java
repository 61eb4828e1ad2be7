// Stand-in for the ad SDK's request (adsdk.request.AdRequest); the SDK itself is not available.
package adsdk.request;

import java.util.ArrayList;

public class AdRequest {
    public int priority;
    public String placementId;
    public ArrayList<AdProvider> providers;

    public static class AdRequestBuilder {
        public int priority;
        public String placementId;
        public ArrayList<AdProvider> providers;
    }
}
