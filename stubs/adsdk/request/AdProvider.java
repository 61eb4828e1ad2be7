// Stand-in for the ad SDK's network entry of a request (adsdk.request.AdProvider).
package adsdk.request;

public class AdProvider {
    public final String network;
    public final String unitId;

    public AdProvider(String network, String unitId) {
        this.network = network;
        this.unitId = unitId;
    }
}
