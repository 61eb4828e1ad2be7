/*
 * Bridges DownloadUtil's callbacks to a FourKPreViewActivity, reaching its views through the
 * activity's static accessors. Progress values go to the bar unchanged. Success hands off to
 * showDownloadedImage, and a failure swaps the loading view for the retry view.
 */
package app.callback;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;

import java.io.File;

/**
 * Download of a 4K wallpaper: progress goes into the bar, success shows the image, failure shows
 * the retry view.
 */
public class DownloadListener implements DownloadUtil.OnDownloadListener {
    public final FourKPreViewActivity activity;

    public DownloadListener(FourKPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadSuccess(File file) {
        FourKPreViewActivity.showDownloadedImage(activity);
    }

    @Override
    public void onDownloading(int progress) {
        FourKPreViewActivity.getProgressBar(activity).setProgress(progress);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        FourKPreViewActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        FourKPreViewActivity.getRetryLayout(activity).setVisibility(View.VISIBLE);
    }
}
