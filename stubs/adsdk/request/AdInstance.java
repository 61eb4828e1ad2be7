// Stand-in for the ad SDK's loaded native ad (adsdk.request.AdInstance).
package adsdk.request;

public class AdInstance {
    public final AdProvider provider;

    public AdInstance(AdProvider provider) {
        this.provider = provider;
    }
}
