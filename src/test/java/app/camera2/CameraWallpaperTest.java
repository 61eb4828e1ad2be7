/*
 * Drives the camera wallpapers under Robolectric. The transparent (back-camera) one is followed
 * from its page through the preview pager, a rewarded unlock and the live-wallpaper chooser intent
 * into the running camera engine. Other tests cover the refusals when the facing is missing or the
 * camera permission is denied, and how often closing the unlock dialog shows an interstitial. Each
 * test starts with a single back-facing camera and cleared stores.
 */
package app.camera2;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.TestBackend;
import com.norvenor.live.wallpapers.fourdwallpaper.CameraPreviewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FragmentMainActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.taldatec.wallpaper.camera.WallpaperCameraService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import app.config.store.GrayStatusLoader;
import app.config.store.LocalDataStore;
import app.prefs.ListPrefs;

/** Camera (transparent / mirror) wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class CameraWallpaperTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        // Static instances outlive one Robolectric test while the application is rebuilt, so the
        // cached stores are dropped here.
        LocalDataStore.instance = null;
        ListPrefs.instance = null;
        GrayStatusLoader.getInstance().init(app);
        TestBackend.settle();
        // Only camera 0, facing back, exists, so a front-camera wallpaper has nothing to open.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void transparentWallpaperUnlocksByRewardAndItsServiceRunsTheBackCamera() throws Exception {
        // Only this test grants CAMERA; the refusal test relies on Robolectric leaving it denied.
        shadowOf(app).grantPermissions(CAMERA);
        FragmentMainActivity host = GamesTest.open(CameraFragment.class);
        host.findViewById(R.id.ll_transparent).performClick();
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class, start).setup().get();
        assertEquals(0, preview.facing);
        // One right-arrow tap lands on page 2, where the right arrow hides; on page 0 the left
        // arrow hides instead.
        preview.rightArrow.performClick();
        assertEquals(2, preview.pager.getCurrentItem());
        assertEquals(View.GONE, preview.rightArrow.getVisibility());
        preview.pager.setCurrentItem(0);
        assertEquals(View.GONE, preview.leftArrow.getVisibility());
        assertEquals(View.VISIBLE, preview.rightArrow.getVisibility());

        preview.setButton.performClick();
        assertTrue(preview.unlockHelper.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        preview.unlockHelper.actionButton.performClick();
        TestBackend.settle();
        assertTrue(LocalDataStore.getInstance().preferences.getBoolean("wallpaper_unlock_transparent", false));
        // After the reward the preview opens the system chooser for WallpaperCameraService and
        // records facing 0 under wallpaper_camera_facing in ListPrefs.
        Intent apply = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, apply.getAction());
        assertEquals(new ComponentName(app, WallpaperCameraService.class),
                apply.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(0, ListPrefs.getInstance(app).preferences.getInt("wallpaper_camera_facing", -1));

        WallpaperCameraService.CameraEngine engine = (WallpaperCameraService.CameraEngine)
                Robolectric.setupService(WallpaperCameraService.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        // No window exists under Robolectric, so surfaceCreated is sent by hand to every callback
        // registered on the engine's holder, as the system would when the surface appears.
        for (SurfaceHolder.Callback callback : ((BaseSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = engine.manager.camera;
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        // Hiding the wallpaper is enough to release the camera.
        engine.onVisibilityChanged(false);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void noCameraOfTheFacingOrADeniedPermissionOpensNothing() throws Exception {
        FragmentMainActivity host = GamesTest.open(CameraFragment.class);
        host.findViewById(R.id.ll_mirror).performClick();
        // The mirror page needs a front camera; with only the back one set up it toasts and starts
        // nothing.
        assertEquals("This function is not supported because your phone has no front facing camera.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        host.findViewById(R.id.ll_transparent).performClick();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        host.onRequestPermissionsResult(454, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please open permissions", ShadowToast.getTextOfLatestToast());
        // Denying keeps the preview closed: after the toast, the only started activity carries
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivity().getAction());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void closedRewardDialogShowsAnInterstitialEveryOtherTime() throws Exception {
        // GrayStatus switches are static fields, so they are set directly before the preview is
        // built.
        GrayStatus.camera_ads_page_close_control = false;
        // Built straight from an intent with facing 1, so no page-level camera check runs first.
        Intent intent = new Intent(app, CameraPreviewActivity.class).putExtra("wallpaper_activity_camera_facing", 1);
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup().get();
        TestBackend.settle();
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            preview.unlockHelper.show();
            preview.unlockHelper.findViewById(R.id.close_btn).performClick();
            // A shown interstitial is no longer ready, so not-ready right after a close counts as
            // shown; settle then gives the ad time to load again.
            shown[i] = !preview.interstitialAd.isReady();
            TestBackend.settle();
        }
        // Closes 1 and 3 show the ad and closes 2 and 4 do not, while R_Cm counts all four closes.
        assertArrayEquals(new boolean[]{true, false, true, false}, shown);
        assertEquals(4, LocalDataStore.getInstance().preferences.getInt("R_Cm", 0));
    }
}
