package app.wallpaper.core.common.download;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;

import java.io.File;

/**
 * Download of one of a 3D wallpaper's three layers: the bar shows the mean progress of the layers,
 * and the end of each sets the layer's bit in the success or fail mask.
 */
public class DownloadCallback implements DownloadUtil.OnDownloadListener {
    public final ThreeDPreViewActivity activity;
    public final int index;

    public DownloadCallback(ThreeDPreViewActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onDownloadSuccess(File file) {
        activity.successMask |= 1 << index;
        ThreeDPreViewActivity.onDownloadFinished(activity);
    }

    @Override
    public void onDownloading(int progress) {
        activity.progressMap.put(index, progress);
        int sum = 0;
        for (int i = 0; i < activity.progressMap.size(); i++) {
            sum += activity.progressMap.valueAt(i);
        }
        activity.progressBar.setProgress(sum / 3);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        activity.failMask |= 1 << index;
        ThreeDPreViewActivity.onDownloadFinished(activity);
    }
}
