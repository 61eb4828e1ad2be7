/*
 * Shows one 4K wallpaper passed in the start intent, downloads its preview image into app-specific
 * external storage and lets the user set it as the system wallpaper. onCreate derives a single
 * local path into imagePaths. checkPermissionAndDownload then leads to downloadWallpaper, which
 * hands the preview URL and that path to DownloadUtil with a DownloadListener built on this
 * activity. The static helpers that take the activity expose its wallpaper and views, and
 * showDownloadedImage switches the loading, retry and apply views, for code that holds the
 * activity. Leaving the screen may show an interstitial ad, depending on gray-status flags and a
 * back counter shared through AdConstants.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norvenor.live.wallpapers.R;
import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.callback.DownloadListener;
import app.callback.FeedbackErrorCallback;
import app.config.store.LocalDataStore;
import app.config.store.analytics.AnalyticsTracker;
import util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FourKPreViewActivity extends BaseAdsActivity {
    public FourKWallpaperItem.DataBean wallpaper;
    public ImageView previewImage;
    public ProgressBar progressBar;
    public LinearLayout loadingLayout;
    public LinearLayout retryLayout;
    public LinearLayout applyButton;
    /**
     * Null when no external files directory is available; otherwise it holds one entry, which is
     * itself null when the preview URL is empty or has no last path segment.
     */
    public List<String> imagePaths;
    /**
     * Set from the intent, defaulting to 101; values of 100 or less turn on the per-title
     * analytics events.
     */
    public int position;

    /**
     * Started for a result, so the given fragment receives requestCode in its onActivityResult.
     */
    public static void start(Fragment fragment, int requestCode, int position, FourKWallpaperItem.DataBean wallpaper) {
        Intent starter = new Intent(fragment.getContext(), FourKPreViewActivity.class);
        starter.putExtra("wallpaper", wallpaper);
        starter.putExtra("position", position);
        fragment.startActivityForResult(starter, requestCode);
    }

    public static FourKWallpaperItem.DataBean getWallpaper(FourKPreViewActivity activity) {
        return activity.wallpaper;
    }

    /**
     * Uses only the first path. On success it hides the loading and retry views and shows the
     * apply button; if setting the image throws, every view keeps its current state.
     */
    public static void showDownloadedImage(FourKPreViewActivity activity) {
        if (!CollectionUtils.isEmpty(activity.imagePaths)) {
            try {
                activity.previewImage.setImageURI(Uri.parse(activity.imagePaths.get(0)));
                activity.loadingLayout.setVisibility(View.GONE);
                activity.retryLayout.setVisibility(View.GONE);
                activity.applyButton.setVisibility(View.VISIBLE);
            } catch (Throwable e) {
                // the image could not be shown, keep the current layout
            }
        }
    }

    public static ProgressBar getProgressBar(FourKPreViewActivity activity) {
        return activity.progressBar;
    }

    public static LinearLayout getLoadingLayout(FourKPreViewActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getRetryLayout(FourKPreViewActivity activity) {
        return activity.retryLayout;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentNavigation(true);
        setContentView(2131492892);

        AnalyticsTracker.getInstance().logEvent("show_4k_detail");

        previewImage = findViewById(2131296476);
        loadingLayout = findViewById(2131296498);
        retryLayout = findViewById(2131296497);
        applyButton = findViewById(2131296500);
        progressBar = findViewById(R.id.progress_bar);

        // Both views route to onClick, which tells them apart by id: the first acts as back and
        // the second retries the download.
        findViewById(2131296469).setOnClickListener(this::onClick);
        findViewById(2131296707).setOnClickListener(this::onClick);
        applyButton.setOnClickListener(this::onClick);
        loadAd(AdConfig.interstitialPlacement2);

        Intent intent = getIntent();
        // Without a wallpaper extra nothing is downloaded.
        wallpaper = intent.getParcelableExtra("wallpaper");
        if (wallpaper != null) {
            AnalyticsTracker.getInstance().logEvent(new StringBuilder("show_4k_detail_").append(wallpaper.getId()).toString());
            // A missing extra yields 101, which is above the 100 cutoff, so the thumbnail event is
            // skipped.
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                AnalyticsTracker.getInstance().logEvent(new StringBuilder("wallpaper_4k_thumbnail_show_").append(wallpaper.getTitle()).toString());
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // getExternalFilesDir returns null when shared storage is unavailable; imagePaths is
            // then null and no download starts.
            File file = getExternalFilesDir("wallpaper_4k");
            if (file == null) {
                imagePaths = null;
            } else {
                String filePath = file.getPath();
                int wallpaperId = wallpaper.getId();
                String previewUrl = wallpaper.getPreview();
                String wallpaperPath = null;
                // The path is <files dir>/<id>/wallpaper<ext>, with ext taken from the last dot of
                // the preview URL's last path segment, or none. For example, id 42 and
                // ".../img.jpg?w=1" give ".../wallpaper_4k/42/wallpaper.jpg".
                String previewName = TextUtils.isEmpty(previewUrl) ? null : Uri.parse(previewUrl).getLastPathSegment();
                if (previewName != null) {
                    String extension = previewName.contains(".") ? previewName.substring(previewName.lastIndexOf(".")) : "";
                    wallpaperPath = new StringBuilder(filePath).append(File.separator).append(wallpaperId)
                        .append(File.separator).append("wallpaper").append(extension).toString();
                }
                List<String> wallpaperPaths = new ArrayList<>();
                wallpaperPaths.add(wallpaperPath);
                imagePaths = wallpaperPaths;
            }
            // When the directory existed, the list holds one entry here, so the download step
            // always runs in that case.
            if (!CollectionUtils.isEmpty(imagePaths)) {
                checkPermissionAndDownload();
            }
        }
        // On devices with a navigation bar, the apply button's bottom margin becomes 80dp,
        // converted to pixels for this screen's density.
        if (DeviceUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) applyButton.getLayoutParams();
            params.setMargins(0, 0, 0, DeviceUtils.dp2px(this, 80.0F));
        }
    }

    /**
     * When the app-specific directory is available, the download starts without any permission
     * check. Only when it is null are both storage permissions checked, and a missing one leads to
     * a request with code 8, whose handler below only logs a grant.
     */
    public final void checkPermissionAndDownload() {
        File file = getExternalFilesDir("wallpaper_4k");
        if (file != null) {
            downloadWallpaper();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadWallpaper();
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 0x8);
        }
    }

    /**
     * Needs wallpaper and imagePaths set by onCreate. With no network, the retry layout replaces
     * the loading one, and tapping retry calls checkPermissionAndDownload again.
     */
    public final void downloadWallpaper() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, 2131689581, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        // Downloads the preview URL to the first path; the listener receives this activity.
        DownloadUtil.SingletonHolder.INSTANCE.downloadFile(wallpaper.getPreview(), imagePaths.get(0), new DownloadListener(this));
    }

    /**
     * With wallpaper_4k_detail_back off, back just finishes. Otherwise the shared counter rises on
     * every press, and when wallpaper_4k_list_return_ads is on, even counts finish without an ad.
     * In all other cases showAd(true) is tried, and the activity finishes here only if it returns
     * false. With the flag on, the first press tries an ad and the second finishes directly.
     */
    @Override public void onBackPressed() {
        if (!GrayStatus.wallpaper_4k_detail_back) {
            finish();
            return;
        }
        AdConstants.fourKBackCount += 1;
        if (GrayStatus.wallpaper_4k_list_return_ads && AdConstants.fourKBackCount % 2 == 0) {
            finish();
        } else if (!showAd(true)) {
            finish();
        }
    }

    public void onClick(View view) {
        // The ids match the listeners set in onCreate: the back target, the retry target and the
        // apply button.
        switch (view.getId()) {
            case 2131296469:
                onBackPressed();
                break;
            case 2131296707:
                checkPermissionAndDownload();
                break;
            case 2131296500:
                // Same 100 cutoff as in onCreate.
                if (position <= 100) {
                    AnalyticsTracker.getInstance().logEvent(new StringBuilder("wallpaper_4k_detail_download_").append(wallpaper.getTitle()).toString());
                }
                if (!CollectionUtils.isEmpty(imagePaths)) {
                    try {
                        // Any Throwable from setting the wallpaper leads to the error report
                        // instead of a crash. After success onBackPressed runs, so leaving may
                        // still show an ad.
                        DeviceUtils.setSystemWallpaper(this, imagePaths.get(0));
                        AnalyticsTracker.getInstance().logEvent("apply_4k");
                        AnalyticsTracker.getInstance().logEvent("apply_4k" + "_" + wallpaper.getId());
                        Toast.makeText(this, "Desktop wallpaper is set successfully", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } catch (Throwable e) {
                        Log.d("FourKPreViewActivity", new StringBuilder("setSystemWallpaper exception ").append(e.getMessage()).toString());
                        e.printStackTrace();
                        // The report is skipped when has_push_wallpaper_error is already true;
                        // this class only reads that flag.
                        if (!LocalDataStore.getInstance().preferences.getBoolean("has_push_wallpaper_error", false)) {
                            // getTotalMemory's result is divided twice by 1024 as a long, so
                            // 8589934592 becomes 8192 before "M" is appended.
                            String message = new StringBuilder("country:").append(DeviceUtils.getCountry())
                                .append(", brand:").append(Build.BRAND)
                                .append(", model:").append(Build.MODEL)
                                .append(", version:").append(Build.VERSION.RELEASE)
                                .append(", total_memory:").append(DeviceUtils.getTotalMemory(this) / 1024L / 1024L)
                                .append("M").toString();
                            Map<String, String> paramMap = new LinkedHashMap<>();
                            paramMap.put("pkgname", getPackageName());
                            paramMap.put("version", DeviceUtils.getVersionName(this));
                            paramMap.put("vercode", DeviceUtils.getVersionCode(this));
                            paramMap.put("did", DeviceUtils.encodeDeviceId(DeviceUtils.getDeviceId(this)));
                            paramMap.put("deviceModel", Build.MODEL);
                            paramMap.put("os", Build.VERSION.RELEASE);
                            paramMap.put("language", DeviceUtils.getLanguage());    //语言
                            paramMap.put("country", DeviceUtils.getCountry());
                            paramMap.put("channelId", DeviceUtils.getChannelId(this));
                            paramMap.put("cpu", Build.BOARD);
                            paramMap.put("email", "Open Wallpaper Service Error");
                            paramMap.put("message", message);
                            // Sent asynchronously; FeedbackErrorCallback receives the outcome.
                            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(paramMap).enqueue(new FeedbackErrorCallback(this));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both results must be granted, in the order requested, and the length check keeps the
        // read of index 1 in range. This handler only logs and starts no download.
        if (requestCode == 0x8 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Log.d("FourKPreViewActivity", "permission granted");
        }
    }
}
