package app.wallpaper.common.core.callback;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;

import java.io.File;

/**
 * Download of a lighting wallpaper's video: progress goes into the bar, success starts the preview,
 * failure shows the error view with its retry button.
 */
public class DownloadCallback implements DownloadUtil.OnDownloadListener {
    public final LightingPreViewActivity activity;

    public DownloadCallback(LightingPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadSuccess(File file) {
        LightingPreViewActivity.showPreview(activity);
    }

    @Override
    public void onDownloading(int progress) {
        LightingPreViewActivity.getProgressBar(activity).setProgress(progress);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        LightingPreViewActivity.getLoadingLayout(activity).setVisibility(View.GONE);
        LightingPreViewActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);
    }
}
