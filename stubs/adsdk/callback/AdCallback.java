// Stand-in for the ad SDK's load callback (adsdk.callback.AdCallback).
package adsdk.callback;

public interface AdCallback<T> {
    void onLoaded(T result);
}
