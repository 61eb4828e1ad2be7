/*
 * Tests rewarded unlocking on the lighting wallpaper page and the interstitials around it. It
 * covers a locked item unlocked by the reward, the retry after a failed ad load, and an
 * interstitial loaded on demand once the reward dialog is quit. It also covers the preview's back
 * press. Network loss is simulated by removing the active NetworkInfo, and the host field keeps
 * the activity of the last opened page.
 */
package app.camera2;

import static com.norvenor.live.wallpapers.TestBackend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dolphin.ads.view.NativeNoControllView;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.TestBackend;
import com.norvenor.live.wallpapers.fourdwallpaper.FragmentMainActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem.DataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.config.store.GrayStatusLoader;
import app.config.store.LocalDataStore;

/** Rewarded unlock of a locked wallpaper, and interstitials on pages and preview screens. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdsTest {
    private Application app;
    private NetworkInfo network;
    private FragmentMainActivity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalDataStore.instance = null;
        // The active network from before any change, kept so setOnline(true) can restore it.
        network = connectivity().getActiveNetworkInfo();
        // the switches of the backend stand-in: ads, list ads and quit ads on
        GrayStatusLoader.getInstance().init(app);
        settle();
    }

    @Test
    public void lockedItemUnlocksAfterTheRewardAndOpensItsPreview() throws Exception {
        LightingFragment page = openLightingPage();
        // With ads on, adapter position 0 is a native ad view, so the first wallpaper sits at
        // position 1.
        assertTrue(page.adapter.getItem(0) instanceof NativeNoControllView);
        DataBean item = clickItem(page, 1);
        assertTrue(page.adHelper.isShowing());
        settle();

        page.adHelper.actionButton.performClick();
        settle();
        assertFalse(page.adHelper.isShowing());
        assertFalse(item.hasLock());
        // The unlock is both cleared on the item and saved by id under lt_unlock_ids.
        assertTrue(LocalDataStore.getInstance().getIntegerSet("lt_unlock_ids").contains(item.getId()));
        Intent preview = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LightingPreViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets position 0 for adapter position 1, one less, with the native ad ahead
        // of it.
        assertEquals(0, preview.getIntExtra("position", -1));
    }

    @Test
    public void failedLoadTurnsTheButtonIntoRetryAndTheRetryShowsTheAdOnceLoaded() throws Exception {
        LightingFragment page = openLightingPage();
        setOnline(false);
        // Offline from the start, so the ad request behind the dialog fails.
        DataBean item = clickItem(page, 1);
        settle();
        IncentiveDialog dialog = page.adHelper;
        dialog.actionButton.performClick();
        settle();
        assertEquals(app.getString(R.string.ad_load_failed_action), dialog.actionButton.getText().toString());
        assertEquals(app.getString(R.string.ad_load_failed_warning), dialog.titleText.getText().toString());
        // After the failure the button stays enabled as a retry, showing the failure texts.
        assertTrue(dialog.actionButton.isEnabled());

        setOnline(true);
        dialog.actionButton.performClick();
        // The retry disables the button at once while the ad loads; once it has loaded, the dialog
        // closes and the item is unlocked.
        assertFalse(dialog.actionButton.isEnabled());
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(item.hasLock());
    }

    @Test
    public void quittingTheRewardDialogLoadsAnInterstitialOnDemandAndShowsIt() throws Exception {
        // switches that arrive after the page was built: nothing was loaded up front
        GrayStatus.ad_on = false;
        LightingFragment page = openLightingPage();
        GrayStatus.ad_on = true;
        clickItem(page, 0);
        page.adHelper.findViewById(R.id.close_btn).performClick();
        assertFalse(page.interstitialAd.isReady());
        settle();
        // The ad is shown once the on-demand load finishes, giving one InterstitialAd log entry.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // the next one is loaded as soon as the shown one closed
        assertTrue(page.interstitialAd.isReady());
    }

    @Test
    public void previewBackShowsTheLoadedInterstitialOrReloadsAFailedOne() throws Exception {
        LightingPreViewActivity preview = openPreview();
        assertTrue(preview.interstitialAd.isReady());
        preview.onBackPressed();
        // Back with a ready ad shows it; by the end adDismissed and isFinishing are both true.
        assertTrue(preview.adDismissed);
        assertTrue(preview.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        setOnline(false);
        preview = openPreview();
        assertTrue(preview.interstitialAd.hasFailed());
        preview.onBackPressed();
        assertFalse(preview.adDismissed);
        // Back with a failed ad shows nothing and starts a new load, so hasFailed is false again,
        // yet the activity still finishes.
        assertFalse(preview.interstitialAd.hasFailed());
        assertTrue(preview.isFinishing());
    }

    private LightingFragment openLightingPage() throws Exception {
        Intent intent = new Intent(app, FragmentMainActivity.class).putExtra("fragment_key", LightingFragment.class);
        host = Robolectric.buildActivity(FragmentMainActivity.class, intent).setup().get();
        settle();
        return (LightingFragment) host.fragment;
    }

    private DataBean clickItem(LightingFragment page, int position) {
        page.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The item is read after the click and cast to DataBean, so the position must hold a
        // wallpaper, not an ad view.
        return (DataBean) page.adapter.getItem(position);
    }

    private LightingPreViewActivity openPreview() throws Exception {
        // The back-press counter is static; zeroing it gives each preview the same starting count.
        AdConstants.lightingBackCount = 0;
        DataBean item = new Gson().fromJson("{\"id\":1,\"title\":\"Aurora\",\"thumbnail\":"
                + "\"http://api.backend.example/files/video/1.png\"}", DataBean.class);
        Intent intent = new Intent(app, LightingPreViewActivity.class).putExtra("wallpaper", item);
        LightingPreViewActivity activity = Robolectric.buildActivity(LightingPreViewActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setOnline(boolean online) {
        // A null active network makes isNetworkAvailable-style checks see no connection; passing
        // the saved NetworkInfo restores it.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }
}
