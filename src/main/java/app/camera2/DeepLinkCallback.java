/*
 * Turns the response of the "fourk" list request into screen updates on a FourKFragment2. A result
 * whose ret is not zero goes down the same path as a network failure, and a successful list goes
 * to the fragment's showItems.
 */
package app.camera2;

import android.view.View;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

public class DeepLinkCallback extends CommonCallback {

  public final FourKFragment2 fragment;

  public DeepLinkCallback(FourKFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override public void onResponse(Object response) {
    FourKWallpaperItem res = (FourKWallpaperItem) response;
    if (res.getRet() != 0) {
      onFailure(new Throwable(), false);
    } else {
      FourKFragment2.applyItems(fragment, res.getData());
    }
  }

  @Override public void onFailure(Throwable t, boolean networkAvailable) {
    FourKFragment2.getSwipeRefresh(fragment).setEnabled(true);
    FourKFragment2.getSwipeRefresh(fragment).setRefreshing(false);
    // A visible loading layout means no list has been shown yet, so the no-network panel appears;
    // after an earlier success it stays hidden and the current grid remains.
    if (FourKFragment2.getLoadingLayout(fragment).getVisibility() == View.VISIBLE) {
      FourKFragment2.getNoNetworkLayout(fragment).setVisibility(View.VISIBLE);
    } else {
      FourKFragment2.getNoNetworkLayout(fragment).setVisibility(View.GONE);
    }
    FourKFragment2.getLoadingLayout(fragment).setVisibility(View.GONE);
  }
}
