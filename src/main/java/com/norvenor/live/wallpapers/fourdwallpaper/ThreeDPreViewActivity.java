/*
 * Shows a three-layer 3D wallpaper passed in by intent: it downloads each layer to app-specific
 * storage, renders the layers on a GLSurfaceView once all three arrive, and applies them as the
 * wallpaper on request. onCreate builds the three local paths and starts the downloads; each
 * layer's completion feeds onDownloadFinished, which waits until every layer has reported and then
 * shows either the preview or the error view. The download state lives in the success and fail
 * masks, the leaving flag and localPaths. Back navigation may show an interstitial ad first, and a
 * successful apply makes the next onResume leave the screen.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.config.store.analytics.AnalyticsTracker;
import app.wallpaper.core.common.download.DownloadCallback;

import util.AppUtils;
import util.DeviceUtils;

import com.norvenor.live.wallpapers.R;
import com.google.android.gms.common.util.CollectionUtils;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThreeDPreViewActivity extends BaseAdsActivity implements View.OnClickListener {

    /**
     * Log tag for this screen, also used from the static download-completion handler.
     */
    public static final String TAG = "ThreeDPreViewActivity";
    /**
     * Request code matched in onRequestPermissionsResult for the two storage permissions requested
     * together.
     */
    private static final int REQUEST_PERMISSION_CODE = 8;

    /**
     * Bit set of layers downloaded successfully; bits 0 to 2 stand for layers 1 to 3, so 7 (0b111)
     * means all of them.
     */
    public int successMask = 0;
    /**
     * Bit set of layers that failed, using the same bit positions as successMask.
     */
    public int failMask = 0;
    /**
     * Set by onBackPressed so that late download results leave the views alone once the user is
     * leaving.
     */
    public boolean leaving;


    /**
     * List position from the launching intent; only values of 100 or less trigger the per-title
     * analytics events.
     */
    public int position;

    /**
     * Holds per-layer entries for the three downloads and is cleared each time a new round of
     * downloads starts.
     */
    public SparseIntArray progressMap = new SparseIntArray(3);
    public GLSurfaceView surfaceView;
    public ThreeDWallpaperItem.DataBean wallpaper;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public LinearLayout applyLayout;
    /**
     * Created on the first fully successful download and reused after any retry; until then the
     * apply button does nothing.
     */
    public Wallpaper3DManager wallpaperManager;
    /**
     * Local file paths of layers 1 to 3, in that order; index i is the download target for layer
     * i+1.
     */
    public List<String> localPaths;
    public ProgressBar progressBar;
    /**
     * Set after a successful apply so that the next onResume closes the screen.
     */
    public boolean wallpaperApplied = false;


    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentNavigation(true);
        setContentView(R.layout.activity_three_d_pre_view);
        AnalyticsTracker.getInstance().logEvent("show_3d_detail");


        surfaceView = findViewById(R.id.surface_view);
        loadingLayout = findViewById(R.id.three_d_wallpaper_loading_layout);
        errorLayout = findViewById(R.id.error_layout);
        applyLayout = findViewById(R.id.apply_layout);
        applyLayout.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.txt_try_again).setOnClickListener(this);

        loadAd(AdConfig.interstitialPlacement1);


        //适配底部NavigationBar
        if (DeviceUtils.hasNavigationBar(this)) {
            // The bottom margin of 80 dp lifts the apply button above the navigation bar, which
            // the translucent navigation lets content sit behind.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) applyLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DeviceUtils.dp2px(this, 80.0F));
        }


        Intent intent = getIntent();
        wallpaper = intent.getParcelableExtra("wallpaper");
        if (wallpaper != null) {

            AnalyticsTracker.getInstance().logEvent("show_3d_detail_" + wallpaper.getId());

            // A missing extra defaults to 101, which is above the threshold, so no title-based
            // event is logged.
            position = intent.getIntExtra("position", 101);
            if (position <= 100) {
                AnalyticsTracker.getInstance().logEvent("wallpaper_detail_show_" + wallpaper.getTitle());
            }
            // Local target paths of the three layers, one per picture layer
            File externalFilesDir = getExternalFilesDir("wallpaper_3d");
            // Stays null when there is no external files directory or no pictures, and then no
            // download starts.
            List<String> list = null;
            if (externalFilesDir != null) {
                ThreeDWallpaperItem.DataBean.PicturesBean pictures = wallpaper.getPictures();
                if (pictures != null) {
                    String path = externalFilesDir.getPath();
                    list = new ArrayList<>(3);
                    list.add(AppUtils.layerPath(wallpaper.getId(), pictures.getLayer1(), path, "layer1"));
                    list.add(AppUtils.layerPath(wallpaper.getId(), pictures.getLayer2(), path, "layer2"));
                    list.add(AppUtils.layerPath(wallpaper.getId(), pictures.getLayer3(), path, "layer3"));
                }
            }

            localPaths = list;
            // Downloads start only when the three paths were built.
            if (!CollectionUtils.isEmpty(localPaths)) {
                checkPermissionsAndDownload();
            }
        }

    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Requires at least two results, because two permissions are requested and both must be
        // granted.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "permission granted");
            }
        }
    }

    public final void checkPermissionsAndDownload() {
        // The app-specific external directory needs no runtime permission, so the storage
        // permissions are requested only when it is unavailable.
        File directory = getExternalFilesDir("wallpaper_3d");
        if (directory != null) {
            startDownloads();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
            } else {
                startDownloads();
            }
        }
    }

    /**
     * Wrapped in runOnUiThread so that Wallpaper3DManager can call it back from a thread other
     * than the main one.
     */
    public void showApplyLayout() {
        runOnUiThread(() -> {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            applyLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Shared by onCreate and the try-again button, so it resets the error and loading views itself
     * before each round.
     */
    public final void startDownloads() {
        if (!DeviceUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_toast, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }
        errorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Clearing per-layer entries lets a retry start with nothing left over from the previous
        // round.
        progressMap.clear();
        // Indices 0, 1 and 2 line up with the positions in localPaths and with bits 0 to 2 of the
        // masks.
        downloadLayer(wallpaper.getPictures().getLayer1(), 0);
        downloadLayer(wallpaper.getPictures().getLayer2(), 1);
        downloadLayer(wallpaper.getPictures().getLayer3(), 2);
    }

    public final void downloadLayer(String url, int index) {
        // Skips any index with no matching local path rather than reading past the end of the
        // list.
        if (localPaths.size() <= index) return;
        DownloadUtil.SingletonHolder.INSTANCE.downloadFile(url, localPaths.get(index), new DownloadCallback(this, index));
    }


    // Each layer sets its own bit in the success or the fail mask; 7 means all three layers have finished
    public static void onDownloadFinished(ThreeDPreViewActivity activity) {
        int successMask = activity.successMask;
        // Acts only once every layer has reported; for example success 0b011 with fail 0b100 gives
        // 7, which takes the failure branch because success alone is not 7.
        if ((successMask | activity.failMask) == 7) {
            if (successMask == 7) {
                activity.progressBar.setProgress(activity.progressBar.getMax());
                Log.d(TAG, "download all success");
                AnalyticsTracker.getInstance().logEvent("download_3d");
                AnalyticsTracker.getInstance().logEvent("download_3d_" + activity.wallpaper.getId());
                // Resetting both masks lets a later retry count its three results from zero.
                activity.successMask = activity.failMask = 0;
                if (!activity.leaving) {
                    Log.d(TAG, "toWallpaperPreview");
                    if (activity.wallpaper != null) {
                        activity.surfaceView.setVisibility(View.VISIBLE);

                        if (activity.wallpaperManager == null) {
                            // The manager is built only once; later successes just hand it the
                            // refreshed paths.
                            activity.wallpaperManager = new Wallpaper3DManager(activity, activity.surfaceView, activity::showApplyLayout);
                        }
                        activity.wallpaperManager.setImagePaths(activity.localPaths);
                    }
                }
            } else {
                Log.d(TAG, "download all fail");
                // Any single failed layer fails the whole set, and the masks are reset so that
                // try-again starts clean.
                activity.successMask = activity.failMask = 0;
                if (!activity.leaving) {
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override public void onBackPressed() {
        // Marks the screen as leaving before any ad is shown, so download results that arrive
        // during the ad change no views.
        leaving = true;
        if (GrayStatus.incentive_ad_show_quit){
            // The counter is shared across visits; with wallpaper_3d_list_return_ads on, every
            // second back press (counts 2, 4, …) finishes with no ad.
            AdConstants.threeDBackCount++;
            if (GrayStatus.wallpaper_3d_list_return_ads && AdConstants.threeDBackCount % 2 == 0) {
                finish();
                return;
            }
            // Finishes right away when showAd reports that no ad was shown.
            if (!showAd(true)) {
                finish();
            }
        }else {
            finish();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.apply_layout:
                if (position <= 100) {
                    AnalyticsTracker.getInstance().logEvent("wallpaper_detail_download_" + wallpaper.getTitle());
                }
                if (wallpaperManager != null) {
                    try {
                        // Runs only after a preview exists; any exception is logged and the screen
                        // stays open without a result.
                        wallpaperManager.applyWallpaper(localPaths);
                        AnalyticsTracker.getInstance().logEvent("apply_3d");
                        AnalyticsTracker.getInstance().logEvent("apply_3d_" + wallpaper.getId());
                        FourDActivity.create().incrementRatingCount();
                        // Result 101 tells the fragment that launched this screen for a result
                        // that the wallpaper was applied.
                        setResult(101);
                        wallpaperApplied = true;
                    } catch (Exception e) {
                        Log.d(TAG, "setSystemWallpaper exception " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.txt_try_again:
                checkPermissionsAndDownload();
                break;
        }
    }

    @Override public void onResume() {
        super.onResume();
        // The flag is cleared first so this runs once, and it routes through the same back logic,
        // ad included.
        if (wallpaperApplied){
            wallpaperApplied = false;
            onBackPressed();
        }
    }


    /**
     * Starts the screen for a result so that the fragment receives the 101 result after an apply.
     */
    public static void launch(Fragment host, int reqId, int position, ThreeDWallpaperItem.DataBean threeDWallpaperItem) {
        Intent intent = new Intent(host.getContext(), ThreeDPreViewActivity.class);
        intent.putExtra("wallpaper", threeDWallpaperItem);
        intent.putExtra("position", position);
        host.startActivityForResult(intent, reqId);
    }
}
