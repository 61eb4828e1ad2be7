/*
 * Previews a lighting video wallpaper and lets the user apply it. onCreate takes the item given by
 * launch, builds a local file path under the app's external files dir, and starts a download to
 * that path with a DownloadCallback holding this activity. showPreview attaches a
 * WallpaperVideoManager to the preview surface, plays the local file and reveals the apply button.
 * Applying hands the same file to the manager, sets result 101 and marks applied, so the next
 * onResume leaves the screen. Every exit goes through onBackPressed, which may show an
 * interstitial ad before finishing.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norvenor.live.wallpapers.R;
import util.DeviceUtils;

import com.taldatec.wallpaper.video.WallpaperVideoManager;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.wallpaper.common.core.callback.DownloadCallback;
import app.config.store.analytics.AnalyticsTracker;

import java.io.File;

public class LightingPreViewActivity extends BaseAdsActivity {
    private static final String TAG = "LightingPreViewActivity";


    private static final String EXTRA_WALLPAPER = "wallpaper";
    private static final String EXTRA_POSITION = "position";

    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public LinearLayout applyButton;
    public SurfaceView previewSurface;
    public ProgressBar progressBar;
    /**
     * Download target and the file later previewed and applied; it is null when there is no
     * external files dir or when the preview url is empty or has no dot.
     */
    public String localPath;
    public LightingWallpaperItem.DataBean wallpaper;
    public WallpaperVideoManager videoManager;

    /**
     * Set only after a successful apply; onResume clears it and calls onBackPressed, so the first
     * resume after an apply closes this screen.
     */
    public boolean applied = false;

    /**
     * Position from the launching list, or 101 when the extra is absent; the per-title analytics
     * events are logged only for values of 100 or less.
     */
    public int position;

    public static LightingWallpaperItem.DataBean getWallpaper(LightingPreViewActivity activity) {
        return activity.wallpaper;
    }

    public static LinearLayout getLoadingLayout(LightingPreViewActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getErrorLayout(LightingPreViewActivity activity) {
        return activity.errorLayout;
    }

    public static ProgressBar getProgressBar(LightingPreViewActivity activity) {
        return activity.progressBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_lighting_prieview);


        AnalyticsTracker.getInstance().logEvent("show_lighting_detail");

        loadingLayout = findViewById(R.id.loading_layout);
        errorLayout = findViewById(R.id.error_view_layout);
        applyButton = findViewById(R.id.apply_layout);
        progressBar = findViewById(R.id.progress_bar);

        findViewById(R.id.btn_back).setOnClickListener(this::onClick);
        findViewById(R.id.retry_button).setOnClickListener(this::onClick);
        applyButton.setOnClickListener(this::onClick);

        previewSurface = findViewById(R.id.preview_surface);

        // Requests the interstitial when the screen is created; onBackPressed later asks showAd to
        // display it.
        loadAd(AdConfig.interstitialPlacement2);

        Intent intent = getIntent();
        wallpaper = intent.getParcelableExtra(EXTRA_WALLPAPER);
        if (wallpaper != null) {
            AnalyticsTracker.getInstance().logEvent("show_lighting_detail_"+wallpaper.getId());
            position = intent.getIntExtra(EXTRA_POSITION,101);
            if (position <= 100){
                AnalyticsTracker.getInstance().logEvent("lighting_wallpaper_detail_show_" + wallpaper.getTitle());
            }
            loadingLayout.setVisibility(View.VISIBLE);

            // Local file: <external files>/wallpaper_lighting/<id>/wallpaper<extension of the preview url>
            File externalFilesDir = getExternalFilesDir("wallpaper_lighting");
            String path = null;
            if (externalFilesDir != null) {
                String preview = wallpaper.getPreview();
                if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
                    // The extension is taken from the last dot on. For example, a preview ending
                    // in clip.mp4 for id 42 gives <dir>/42/wallpaper.mp4.
                    String extension = preview.substring(preview.lastIndexOf("."));
                    path = externalFilesDir.getPath() + File.separator + wallpaper.getId() + File.separator + "wallpaper" + extension;
                }
            }
            localPath = path;

            // Without a path nothing is downloaded, and the loading view set above stays visible.
            if (!TextUtils.isEmpty(localPath)) {
                checkPermissionAndDownload();
            }
        }

        // On devices with a navigation bar, the apply button gets an 80 dp bottom margin.
        if (DeviceUtils.hasNavigationBar(this)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) applyButton.getLayoutParams();
            params.setMargins(0, 0, 0, DeviceUtils.dp2px(this, 80.0f));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 8 matches checkPermissionAndDownload, and the two results are checked in
        // the order the permissions were asked for.
        if (requestCode == 8 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // No follow-up action once both storage permissions are granted.
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (applied){
            applied = false;
            onBackPressed();
        }
    }

    /**
     * If the app-specific external dir exists, the download starts at once with no permission
     * check. Only when it is missing are both storage permissions checked, and if either is absent
     * they are requested with code 8.
     */
    public final void checkPermissionAndDownload() {
        if (getExternalFilesDir("wallpaper_lighting") != null) {
            downloadWallpaper();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadWallpaper();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
        }
    }

    /**
     * Online, the loading view replaces the error view and the preview url is fetched to
     * localPath. Offline, a toast appears and the error view with its retry button is shown.
     */
    public final void downloadWallpaper() {
        if (DeviceUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            DownloadUtil.SingletonHolder.INSTANCE.downloadFile(wallpaper.getPreview(), localPath, new DownloadCallback(this));
        } else {
            Toast.makeText(this, R.string.text_check_network, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The count lives in a static, so it keeps growing across visits to this screen within the
        // process. With the gray-status flag on, even counts (2, 4, …) finish directly. Odd
        // counts, and every press with the flag off, try showAd(true) and finish only when it
        // returns false.
        AdConstants.lightingBackCount++;
        if (GrayStatus.wallpaper_lighting_list_return_ads && (AdConstants.lightingBackCount % 2 == 0)) {
            finish();
        } else {
            if (!showAd(true)) {
                finish();
            }
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.retry_button:
                checkPermissionAndDownload();
                AnalyticsTracker.getInstance().logEvent("lighting_loading_fail_page_retry");
                break;
            case R.id.apply_layout:

                // With no video manager yet, meaning the preview has not been shown, a tap on
                // apply logs at most this title event.
                if (position <= 100){
                    AnalyticsTracker.getInstance().logEvent("lighting_wallpaper_detail_setting_" + wallpaper.getTitle());
                }
                if (videoManager != null) {
                    try {
                        videoManager.applyWallpaper(localPath);
                        AnalyticsTracker.getInstance().logEvent("apply_lighting");
                        AnalyticsTracker.getInstance().logEvent("apply_lighting_"+wallpaper.getId());
                        FourDActivity.create().incrementRatingCount();
                        // The result and flag are set only when applyWallpaper does not throw.
                        // On an exception it is only logged, and the screen stays open without a
                        // result.
                        setResult(101);
                        applied = true;
                    } catch (Exception e) {
                        Log.d(TAG, "setSystemWallpaper exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The manager is created once and registered as the surface holder's callback. Later calls
     * reuse it and only replay localPath, so repeated calls do not add more callbacks.
     */
    public static void showPreview(LightingPreViewActivity activity) {
        if (activity.videoManager == null) {
            SurfaceHolder surfaceHolder = activity.previewSurface.getHolder();
            activity.videoManager = new WallpaperVideoManager(activity, true);
            surfaceHolder.addCallback(activity.videoManager);
        }

        activity.videoManager.showPreview(activity.localPath);

        activity.previewSurface.setVisibility(View.VISIBLE);
        activity.loadingLayout.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.GONE);

        activity.applyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the preview for a result from a fragment; position drives the analytics threshold
     * used in onCreate and onClick.
     */
    public static void launch(Fragment host, int requestCode,int position, LightingWallpaperItem.DataBean wallpaper) {
        Intent intent = new Intent(host.getContext(), LightingPreViewActivity.class);
        intent.putExtra(EXTRA_WALLPAPER, wallpaper);
        intent.putExtra(EXTRA_POSITION,position);
        host.startActivityForResult(intent, requestCode);
    }
}
