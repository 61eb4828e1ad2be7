/*
 * Shows a page with four tiles. Two of them open a camera preview with the back or front camera,
 * after checking that the device has that camera and that the CAMERA permission is granted. The
 * other two open a store listing in an outside app, and a close button ends the host activity.
 * onActivityCreated connects the click handling, shows or hides a recommendation section and a
 * native ad according to static GrayStatus flags, and loads an interstitial. The chosen facing is
 * kept in cameraFacing so that, when the permission prompt returns through
 * onRequestPermissionsResult, the preview starts with the camera that was asked for.
 */
package app.camera2;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dolphin.ads.view.NativeNoControllView;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import app.ads.config.AdConfig;
import app.config.store.analytics.AnalyticsFactory;
import app.config.store.analytics.AnalyticsTracker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CameraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Facing asked for by the last openCamera call; onRequestPermissionsResult reads it again
     * because the permission answer does not carry it.
     */
    public int cameraFacing;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera preview result is not used.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    /**
     * Assigned only when GrayStatus.ad_on is true at creation, so it stays null otherwise.
     */
    public NativeNoControllView adView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each tile and the close button send their clicks to this fragment's onClick, which
        // chooses what to do by view id.
        findView(R.id.ll_transparent).setOnClickListener(this);
        findView(R.id.ll_mirror).setOnClickListener(this);
        findView(R.id.ll_emoji).setOnClickListener(this);
        findView(R.id.ll_key_board).setOnClickListener(this);
        findView(R.id.iv_close).setOnClickListener(this);
        // Visibility is decided once, at creation; a later change to the flag shows up only when
        // the view is created again.
        findView(R.id.app_recommend).setVisibility(GrayStatus.camera_page_app_recommend_control ? View.VISIBLE : View.GONE);

        if (GrayStatus.ad_on) {
            adView = findView(R.id.fluid_ad);
            // The ad layout and its view ids are set on the ad view before the load for
            // nativePlacement1 is started with that view.
            adView.bindLayout(R.layout.quack_app_view_ad, AdConfig.createViewIds());
            AdConfig.loadAd(getActivity(), adView, AdConfig.nativePlacement1);

        }

        // The interstitial is requested whether or not GrayStatus.ad_on is set, unlike the native
        // ad above.
        loadInterstitialAd(AdConfig.interstitialPlacement2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Closes the whole host activity, not only this fragment.
                getActivity().finish();
                break;
            case R.id.ll_transparent:
                AnalyticsFactory.getInstance().logEvent("camera_page_transparent_click");
                AnalyticsTracker.getInstance().logEvent("camera_page_transparent_click");

                // Back camera for this tile and front camera for the mirror tile; both go through
                // the same existence and permission checks in openCamera.
                openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
                break;
            case R.id.ll_mirror:
                AnalyticsFactory.getInstance().logEvent("camera_page_mirror_click");
                AnalyticsTracker.getInstance().logEvent("camera_page_mirror_click");

                openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
                break;
            case R.id.ll_emoji:
                AnalyticsFactory.getInstance().logEvent("camera_page_emoji_click");
                AnalyticsTracker.getInstance().logEvent("camera_page_emoji_click");

                // Opens a listing URL with referrer parameters in its query; if no app can handle
                // it, openUrl absorbs the error.
                openUrl(getContext(),
                        "https://play.google.com/store/apps/details?id=com.example.stickers&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera");
                break;
            case R.id.ll_key_board:
                AnalyticsFactory.getInstance().logEvent("camera_page_keyboard_click");
                AnalyticsTracker.getInstance().logEvent("camera_page_keyboard_click");

                openUrl(getContext(),
                        "https://play.google.com/store/apps/details?id=com.example.keypad&referrer=channel_id%3Dp3dhw_camera%26utm_source%3Dp3dhw_camera%26utm_medium%3Dp3dhw_camera%26utm_campaign%3Dp3dhw_camera");
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The show event is logged each time the hint turns true, so a page shown several times
        // logs several events.
        if (isVisibleToUser) {
            AnalyticsFactory.getInstance().logEvent("camera_page_show");
            AnalyticsTracker.getInstance().logEvent("camera_page_show");
        }
    }

    /**
     * Fires an ACTION_VIEW intent for the parsed URL. If no installed app handles it, the
     * ActivityNotFoundException is printed and the user sees nothing.
     */
    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param facing android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT or android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
     */
    public final void openCamera(int facing) {
        // Stored before the checks so that a grant arriving later starts the same camera.
        this.cameraFacing = facing;
        boolean cameraExist = false;
        // Below Gingerbread the lookup is skipped, cameraExist stays false, and the unsupported
        // toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int cameraNum = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Scans camera ids from 0 up to cameraNum - 1 and stops at the first matching facing.
            // For example, with id 0 back and id 1 front, asking for front stops at 1. With zero
            // cameras the loop does not run.
            for (int camIdx = 0; camIdx < cameraNum; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (facing == cameraInfo.facing) {
                    cameraExist = true;
                    break;
                }
            }
        }

        if (cameraExist) {
            // Without the permission, the system prompt is shown with request code 454, and the
            // preview is started from onRequestPermissionsResult instead of here.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 454);
            } else {
                CameraPreviewActivity.start(this, 0x08, cameraFacing);
            }
        } else {
            Toast.makeText(getContext(), "This function is not supported because your phone has no front facing camera.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 454, the one sent from openCamera, is handled; other codes are
        // ignored.
        switch (requestCode) {
            case 454: {
                // An empty grantResults array, as when the prompt is cancelled, counts as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CameraPreviewActivity.start(this, 0x08, cameraFacing);
                } else {
                    Toast.makeText(getContext(), "Please open permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
