/*
 * Robolectric tests for the lighting (video) wallpaper tab. One test walks from the tab's paged
 * list through a preview that plays the downloaded video, then applies it and checks that the live
 * wallpaper engine plays that same file. The other tests drive LightingFragment, LightingCallback
 * and the local store directly. Store singletons are cleared before each test, and waitFor mixes
 * real sleeps with main-looper time so that network work on other threads and the callbacks it
 * posts back can both finish.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.LightingPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.taldatec.wallpaper.video.WallpaperVideoManager;
import com.taldatec.wallpaper.video.WallpaperVideoService;

import app.camera2.LightingCallback;
import app.camera2.LightingFragment;
import app.config.store.LocalDataStore;
import app.prefs.ListPrefs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LightingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both store singletons are cleared so no instance left by an earlier test is reused.
        LocalDataStore.instance = null;
        ListPrefs.instance = null;
        // A mounted external storage state lets getExternalFilesDir return the directory that the
        // video path below is built on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Polls up to 200 times, each round sleeping 50 ms of real time for background threads and
     * advancing the main looper 50 ms for posted work, so it gives up after about 10 s; the final
     * assert turns that timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Integer> ids(List<LightingWallpaperItem.DataBean> items) {
        List<Integer> ids = new ArrayList<>();
        for (LightingWallpaperItem.DataBean item : items) ids.add(item.getId());
        return ids;
    }

    /** The fragment on a plain activity, offline so that nothing is requested. */
    private <F extends Fragment> F offline(F fragment) {
        // Clearing the active network makes the fragment see no connection; commitNow attaches it
        // synchronously so its views exist when the caller reads them.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void tabListsPagesPreviewPlaysDownloadedVideoApplyStartsTheVideoService() throws Exception {
        TestBackend.start();
        // Where the preview is expected to store item 1's video, under the external files
        // directory.
        String path = new File(app.getExternalFilesDir("wallpaper_lighting"), "1/wallpaper.mp4").getPath();
        // Registers a 1000 ms duration with no preparation delay for that path, so the shadow
        // media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Marking id 1 unlocked lets a click on it open the preview directly instead of asking for
        // a reward.
        LocalDataStore.getInstance().putIntegerSet("lt_unlock_ids", Collections.singleton(1));
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        LightingFragment tab = null;
        // Keeps the last LightingFragment found among the main screen's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LightingFragment) tab = (LightingFragment) f;
        }
        // Copied to an effectively final local so the lambdas below can read it.
        LightingFragment lt = tab;
        // Waits for the first page from the backend; the test expects 20 items with id 1 first,
        // and 24 after the second page.
        waitFor(() -> lt.page == 1);
        assertEquals(20, lt.adapter.items.size());
        assertEquals(1, lt.adapter.items.get(0).getId());
        lt.onLoadMore();
        waitFor(() -> lt.page == 2);
        assertEquals(24, lt.adapter.items.size());

        // The first adRows() positions hold ads, so this position is the first wallpaper, id 1.
        lt.recyclerView.findViewHolderForAdapterPosition(lt.adapter.adRows()).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LightingPreViewActivity.class.getName(), open.getComponent().getClassName());
        LightingPreViewActivity preview = Robolectric.buildActivity(LightingPreViewActivity.class, open).setup().get();
        waitFor(() -> preview.videoManager != null && preview.videoManager.mediaPlayer.isPlaying());
        MediaPlayer shown = preview.videoManager.mediaPlayer;
        // A second showing must reuse the existing player, which assertSame checks below.
        LightingPreViewActivity.showPreview(preview); // shown again: the same player plays it
        waitFor(() -> preview.videoManager.mediaPlayer.isPlaying());
        assertSame(shown, preview.videoManager.mediaPlayer);
        assertEquals(path, preview.localPath);
        assertTrue(new File(path).length() > 0);
        assertEquals(View.VISIBLE, preview.applyButton.getVisibility());

        // Applying is expected to store the path, start the system live-wallpaper chooser for the
        // video service, set result code 101 and raise the rating counter to 1.
        preview.applyButton.performClick();
        assertEquals(path, ListPrefs.getInstance(app).preferences.getString("wallpaper_media_path_applied", null));
        Intent apply = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, apply.getAction());
        assertEquals(new ComponentName(app, WallpaperVideoService.class),
                apply.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(101, shadowOf(preview).getResultCode());
        assertEquals(1, LocalDataStore.getInstance().preferences.getInt("RATING_KEY", 0));

        // The system attaches an engine before onCreate; a bare attachment (not a preview) stands in.
        WallpaperService.Engine engine = Robolectric.setupService(WallpaperVideoService.class).onCreateEngine();
        // The reflective Unsafe instance allocates the wrapper without running its constructor, so
        // the engine gets a non-null attachment object.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object attached = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", attached);
        engine.onCreate(engine.getSurfaceHolder());
        // Runs the work posted by onCreate so the engine's player is set up before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.<WallpaperVideoManager>getField(engine, "manager").mediaPlayer;
        // The engine must play exactly the path stored by apply.
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // Tears down the engine and its player at the end of the test.
        engine.onDestroy();
    }

    @Test
    public void firstPageFailureShowsCachedPageOnlyWhileTheNetworkIsUp() {
        // While offline, the fragment starts on its no-network layout.
        LightingFragment f = offline(new LightingFragment());
        assertEquals(View.VISIBLE, f.noNetworkLayout.getVisibility());

        // With false, a first-page failure leaves the list empty and the no-network layout shown.
        new LightingCallback(f).onFailure(new IOException(), false);
        assertEquals(0, f.adapter.items.size());
        assertEquals(View.VISIBLE, f.noNetworkLayout.getVisibility());

        // With true, it falls back to cached items: the test expects ids 1, 2 and 3, fromCache set
        // and both overlay layouts hidden.
        new LightingCallback(f).onFailure(new IOException(), true);
        assertTrue(f.fromCache);
        assertEquals(Arrays.asList(1, 2, 3), ids(f.adapter.items));
        assertEquals(View.GONE, f.noNetworkLayout.getVisibility());
        assertEquals(View.GONE, f.loadingLayout.getVisibility());
        // Paging from the cache adds nothing and marks the list as fully loaded.
        f.onLoadMore();
        assertEquals(3, f.adapter.items.size());
        assertTrue(f.recyclerView.hasLoadAll);
    }

    @Test
    public void pagesOfTwentyFromTheStoreAndMergeReplacesEqualItemsAppendsNewOnes() {
        Gson gson = new Gson();
        List<LightingWallpaperItem.DataBean> stored = new ArrayList<>();
        // Stores 45 items with ids 1 to 45 through Gson, so pages of 20 split them 20, 20 and 5.
        for (int id = 1; id <= 45; id++) stored.add(gson.fromJson("{\"id\":" + id + "}", LightingWallpaperItem.DataBean.class));
        LocalDataStore.getInstance().saveLightingLocalList(stored);
        LightingFragment f = new LightingFragment();
        assertEquals(20, f.loadPageItems(0).size());
        // Page 2 covers indices 40 to 44, which are ids 41 to 45; page 3 starts past the end and
        // is empty.
        assertEquals(Arrays.asList(41, 42, 43, 44, 45), ids(f.loadPageItems(2)));
        assertTrue(f.loadPageItems(3).isEmpty());

        // Merging: id 2 already exists, so its entry at index 1 takes the new title in place; id
        // 99 is new, so it goes to the end at index 45, making 46 items.
        f.cacheItems(Arrays.asList(gson.fromJson("{\"id\":2,\"title\":\"new\"}", LightingWallpaperItem.DataBean.class),
                gson.fromJson("{\"id\":99}", LightingWallpaperItem.DataBean.class)));
        List<LightingWallpaperItem.DataBean> merged = LocalDataStore.getInstance().getLightingLocalList();
        assertEquals(46, merged.size());
        assertEquals("new", merged.get(1).getTitle());
        assertEquals(99, merged.get(45).getId());
    }

    /**
     * Counts interstitial requests instead of showing an ad, so the test can check how many were
     * asked for.
     */
    public static class CountingFragment extends LightingFragment {
        int shown;

        @Override
        public void showInterstitial(String tag) {
            shown++;
        }
    }

    @Test
    public void rewardUnlocksAndOpensPreviewElseEveryOtherQuitShowsAnAd() {
        CountingFragment f = offline(new CountingFragment());
        f.showItems(f.loadPageItems(0));
        // Skips the ad rows and selects the second item, which the test expects to have id 2.
        f.selectedPosition = f.adapter.adRows() + 1;
        // A reward unlocks the selected item both in the adapter and in the stored lt_unlock_ids
        // set.
        f.rewardListener.onRewarded();
        assertFalse(f.adapter.items.get(1).hasLock());
        assertEquals(Collections.singleton(2), LocalDataStore.getInstance().getIntegerSet("lt_unlock_ids"));
        // Dismissing after a reward opens the preview with the item in the wallpaper extra and
        // clears the rewarded flag.
        f.rewardListener.onDismissed();
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(2, open.<LightingWallpaperItem.DataBean>getParcelableExtra("wallpaper").getId());
        assertFalse(f.rewarded);

        GrayStatus.incentive_ad_watching_quit = true;
        GrayStatus.incentive_ad_watching_quit_control = true;
        // Three dismissals without a reward and with both switches on: R_Lt is expected to count
        // all three, yet only two interstitials are requested, so not every quit shows one.
        for (int i = 0; i < 3; i++) f.rewardListener.onDismissed();
        assertEquals(2, f.shown);
        assertEquals(3, LocalDataStore.getInstance().preferences.getInt("R_Lt", 0));
        // With the control switch off, one more quit shows an ad and leaves R_Lt at 3.
        GrayStatus.incentive_ad_watching_quit_control = false;
        f.rewardListener.onDismissed();
        assertEquals(3, f.shown);
        assertEquals(3, LocalDataStore.getInstance().preferences.getInt("R_Lt", 0));
        // The static switch is reset so it does not stay on after this test.
        GrayStatus.incentive_ad_watching_quit = false;
    }
}
