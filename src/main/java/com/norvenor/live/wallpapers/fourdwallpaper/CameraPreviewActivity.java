/*
 * Previews the camera for a transparent (back camera) or mirror (front camera) wallpaper and sets
 * it. The facing comes from the intent built by start. onCreate builds a three-page pager of
 * control images with arrow buttons, prepares the reward dialog, loads an interstitial and opens
 * the camera once CAMERA permission is granted. The set button either opens the reward dialog for
 * a locked item or hands the facing to the camera manager and leaves through onBackPressed, whose
 * ad logic also runs on back.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taldatec.wallpaper.camera.WallpaperCameraManager;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.LocalDataStore;
import app.config.store.analytics.AnalyticsFactory;
import app.config.store.analytics.AnalyticsTracker;
import app.ui.callback.PageChangeListener;
import app.ui.callback.UnlockRewardCallback;
import app.util.EventLogger;

import java.util.ArrayList;
import java.util.List;

public class CameraPreviewActivity extends BaseAdsActivity implements View.OnClickListener {

    public ViewPager pager;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public SurfaceView preview;
    public WallpaperCameraManager cameraManager;
    public TextView setButton;

    /**
     * Drawable ids for the pager pages, in page order; filled in onCreate before the adapter is
     * set, since getCount reads its size.
     */
    public List<Integer> pageIcons = new ArrayList<>();
    /**
     * Camera.CameraInfo facing read from the intent; it picks the button text, which unlock item
     * the set button checks, and the camera the manager opens.
     */
    public int facing;
    public IncentiveDialog unlockHelper;
    public IncentiveDialog.RewardCallback unlockListener = new UnlockRewardCallback(this);

    /**
     * Static accessors read fields of the given activity directly, with no null check on the
     * activity.
     */
    public static ImageView getLeftArrow(CameraPreviewActivity activity) {
        return activity.leftArrow;
    }

    public static ImageView getRightArrow(CameraPreviewActivity activity) {
        return activity.rightArrow;
    }

    public static int getFacing(CameraPreviewActivity activity) {
        return activity.facing;
    }

    /**
     * Static route to setSystemWallpaper, which also leaves the screen through onBackPressed.
     */
    public static void applySystemWallpaper(CameraPreviewActivity activity) {
        activity.setSystemWallpaper();
    }

    public static List getPageIcons(CameraPreviewActivity activity) {
        return activity.pageIcons;
    }

    /**
     * cameraBackCount grows on every back press. With camera_return_homepage_control on, even counts
     * finish without an ad: presses 1 and 3 try an ad, presses 2 and 4 just close. showAd(true)
     * finishes on its own when it shows an ad; otherwise finish here.
     */
    @Override
    public void onBackPressed() {
        // The counter lives in AdConstants rather than in this activity, so it keeps counting
        // across instances of this screen within the process.
        AdConstants.cameraBackCount++;
        if (GrayStatus.camera_return_homepage_control && AdConstants.cameraBackCount % 2 == 0) {
            finish();
            return;
        }
        if (!showAd(true)) finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_preview_ctl_back:
                onBackPressed();
                break;
            case R.id.camera_preview_ctl_next:
                // Pages run 0 to 2 and start at 1: moving to page 2 hides the right arrow, and
                // moving from 0 to 1 shows the left one; page 2 has no case, so the right arrow
                // then does nothing.
                if (pager.getCurrentItem() == 1) {
                    pager.setCurrentItem(2);
                    rightArrow.setVisibility(View.GONE);
                } else if (pager.getCurrentItem() == 0) {
                    pager.setCurrentItem(1);
                    leftArrow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.camera_preview_ctl_pre:
                // Mirrors the next button: reaching page 0 hides the left arrow, returning from 2
                // to 1 shows the right one again, and page 0 itself has no case.
                if (pager.getCurrentItem() == 1) {
                    pager.setCurrentItem(0);
                    leftArrow.setVisibility(View.GONE);
                } else if (pager.getCurrentItem() == 2) {
                    pager.setCurrentItem(1);
                    rightArrow.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.camera_preview_set:
                // With ads on and the item not yet unlocked, the reward dialog is shown and the
                // event logged; otherwise the wallpaper is set at once. Facing values other than back
                // and front do nothing.
                if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // The unlock flag is read from LocalDataStore preferences under a different
                    // key per item, so the transparent and mirror wallpapers unlock separately.
                    if (GrayStatus.ad_on && !LocalDataStore.getInstance().preferences.getBoolean("wallpaper_unlock_transparent", false)) {
                        unlockHelper.showForItem(getString(2131689603), "item_transparent");
                        // 打点
                        AnalyticsTracker.getInstance().logEvent("transparent_ads_page_show");
                        AnalyticsFactory.getInstance().logEvent( "transparent_ads_page_show");
                    } else {
                        setSystemWallpaper();
                    }
                } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (GrayStatus.ad_on && !LocalDataStore.getInstance().preferences.getBoolean("wallpaper_unlock_mirror", false)) {
                        unlockHelper.showForItem(getString(2131689604), "item_mirror");
                        // 打点
                        AnalyticsTracker.getInstance().logEvent("mirror_ads_page_show");
                        AnalyticsFactory.getInstance().logEvent( "mirror_ads_page_show");
                    } else {
                        setSystemWallpaper();
                    }
                }
                break;
        }
    }

    /**
     * Returns at once when the camera was never opened, for example after permission was refused.
     * Otherwise it hands the facing to the camera manager and leaves through onBackPressed, so the
     * back-press counter and ad logic run as after a manual back. An exception from
     * setCameraFacing is logged and skips the exit.
     */
    public final void setSystemWallpaper() {
        if (cameraManager == null) return;
        try {
            cameraManager.setCameraFacing(this, facing);
            onBackPressed();
        } catch (Exception e) {
            Log.d("CameraPreviewActivity", "setSystemWallpaper exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_preview);
        preview = findViewById(R.id.camera_preview);
        findViewById(R.id.camera_preview_ctl_back).setOnClickListener(this);
        setButton = findViewById(R.id.camera_preview_set);
        setButton.setOnClickListener(this);
        leftArrow = findViewById(R.id.camera_preview_ctl_pre);
        rightArrow = findViewById(R.id.camera_preview_ctl_next);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        pager = findViewById(R.id.pager);
        pageIcons.add(R.mipmap.preview_control_second);
        pageIcons.add(R.mipmap.preview_control_wait);
        pageIcons.add(R.mipmap.preview_control_forth);
        pager.setAdapter(new CameraPagerAdapter());
        // The limit equals the page count of 3, so all pages stay attached while the user moves
        // between them.
        pager.setOffscreenPageLimit(pageIcons.size());
        pager.setCurrentItem(1);
        pager.addOnPageChangeListener(new PageChangeListener(this));
        unlockHelper = new IncentiveDialog(this, AdConfig.rewardPlacement, "camera");
        unlockHelper.rewardCallback = unlockListener;
        // Cancelling or backing out of the reward dialog routes to maybeShowInterstitialAd, so
        // leaving without the reward can show an interstitial.
        unlockHelper.cancelListener = this::maybeShowInterstitialAd;
        unlockHelper.backPressListener = this::maybeShowInterstitialAd;
        loadAd(AdConfig.interstitialPlacement2);
        // Read before the button text and openCamera, which both depend on it; a missing extra
        // means the back camera.
        facing = getIntent().getIntExtra("wallpaper_activity_camera_facing", Camera.CameraInfo.CAMERA_FACING_BACK);
        setButton.setText("Set " + (facing == Camera.CameraInfo.CAMERA_FACING_BACK ? getString(R.string.transparent_back) : getString(R.string.mirror)));
        // Request code 454 must match the check in onRequestPermissionsResult; the camera opens
        // there on grant, or here at once when permission is already held.
        if (ContextCompat.checkSelfPermission(CameraPreviewActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CameraPreviewActivity.this, new String[]{Manifest.permission.CAMERA}, 454);
        } else {
            openCamera();
        }
    }

    /**
     * Creates the camera manager on the first call only, bound to the preview surface and the
     * current facing, then configures the surface on every call.
     */
    public final void openCamera() {
        if (cameraManager == null) {
            cameraManager = new WallpaperCameraManager(this, preview.getHolder(), facing, true);
        }
        cameraManager.configureSurface();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 454) {
            // An empty result array, as when the request is interrupted, counts as refused; the
            // camera stays closed and setSystemWallpaper then does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // All Permissions Granted
                openCamera();
            } else {
                Toast.makeText(CameraPreviewActivity.this, "Please open permissions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Launches this screen for a result from a fragment; the extra key must match the one onCreate
     * reads.
     */
    public static void start(Fragment fragment, int requestCode, int facing) {
        Intent intent = new Intent(fragment.getContext(), CameraPreviewActivity.class);
        intent.putExtra("wallpaper_activity_camera_facing", facing);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows one image per entry of pageIcons and returns the inflated page view as its key object,
     * which isViewFromObject compares by identity.
     */
    private class CameraPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageIcons.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // inflate
            View pageView = View.inflate(CameraPreviewActivity.this, R.layout.view_viewpager, null);
            ImageView pageContent = pageView.findViewById(R.id.pager_content);
            pageContent.setImageResource(pageIcons.get(position));
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean showAd(boolean finishAfter) {
        boolean ret = false;
        EventLogger.log("camera_insert_ads_show","camera_insert_ads_show");
        if (GrayStatus.ad_on && interstitialAd != null) {
            if (interstitialAd.isReady()) {
                interstitialAd.show();
                adDismissed = finishAfter;
                ret = true;
                if (finishAfter) {
                    finish();
                }
            } else if (interstitialAd.hasFailed()) {
                interstitialAd.load();
            }
        }
        return ret;
    }

    /**
     * With camera_ads_page_close_control off, a count stored under R_Cm in preferences grows on
     * each call and survives restarts; even counts return without an ad, so closes 1 and 3 try an
     * ad while 2 and 4 don't. With the control on, every call tries an ad. The activity never
     * finishes here.
     */
    public final void maybeShowInterstitialAd() {
        if (!GrayStatus.camera_ads_page_close_control) {
            int count = LocalDataStore.getInstance().preferences.getInt("R_Cm", 0);
            LocalDataStore.getInstance().preferences.edit().putInt("R_Cm", ++count).apply();
            if (count % 2 == 0) {
                return;
            }
        }
        showAd(false);
    }
}
