/*
 * Drives the 4K wallpaper features under Robolectric against TestBackend. It covers paging and
 * reward unlocking in the 4K tab, applying a wallpaper from its preview, the hot-banner dialog for
 * test group A, and the recommend list that group C opens and group D embeds. It also covers how
 * FourKListCallback handles failed loads. Singletons and ad switches are reset before each test,
 * and mainInGroup stores the group key and deep link before creating the main activity. The last
 * two tests skip the activity, fill a FourKFragment's view fields by hand and call the callback
 * directly.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.FragmentMainActivity;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.ui.LoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import app.adapter.FourKAdapter;
import app.ads.config.AdConstants;
import app.ads.dialog.IncentiveDialog;
import app.camera2.FourKFragment;
import app.camera2.FourKFragment2;
import app.camera2.FourKListCallback;
import app.camera2.HotBannerCallback;
import app.camera2.HotBannerFragment;
import app.camera2.SettingsFragment;
import app.config.store.DeepLinkManager;
import app.config.store.FourKWallpaperListToken;
import app.config.store.LocalDataStore;
import app.config.store.PresetGameStore;

/** The 4K tab and preview, the hot-banner dialog, the recommend list, and the 4K list callback. */
@RunWith(RobolectricTestRunner.class)
public class FourKTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // Reports external storage as mounted, which the preview test's check for a saved file
        // under getExternalFilesDir relies on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the three store singletons keeps unlock ids, group keys and links from one test
        // out of the next.
        LocalDataStore.instance = null;
        PresetGameStore.instance = null;
        DeepLinkManager.instance = null;
        // as the backend stand-in's switches set them, whether or not they arrived yet
        GrayStatus.ad_on = GrayStatus.wallpaper_4k_list_ads = GrayStatus.wallpaper_4k_detail_back = true;
    }

    /**
     * Up to 300 rounds, each advancing the looper clock 10 ms and sleeping 20 ms: about 3 s of
     * looper time and 6 s of wall time before the assert fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits until a fragment of the type is attached to the activity's own manager, then returns
     * the first one found; child fragments are not searched.
     */
    static <F> F find(FourDActivity main, Class<F> type) throws InterruptedException {
        await(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Key and link are stored before setup because the activity is created inside it and must see
     * both.
     */
    static ActivityController<FourDActivity> mainInGroup(String group, String link) {
        PresetGameStore.getInstance().preferences.edit().putString("BASE_PREFERENCE_CONFIG_TEST_KEY", group).commit();
        DeepLinkManager.getInstance().onDeepLinkReceived(link);
        return Robolectric.buildActivity(FourDActivity.class).setup();
    }

    /**
     * Waits for the dialog to be added and to host a child, takes its first child as the
     * HotBannerFragment, then waits for the banner pager to get an adapter.
     */
    static HotBannerFragment banner(FourDActivity main) throws InterruptedException {
        await(() -> main.dialogFragment.isAdded() && !main.dialogFragment.getChildFragmentManager().getFragments().isEmpty());
        HotBannerFragment hot = (HotBannerFragment) main.dialogFragment.getChildFragmentManager().getFragments().get(0);
        await(() -> hot.banner.pager.getAdapter() != null);
        return hot;
    }

    @Test
    public void fourKTabPagesUnlocksByRewardAndPreviewAppliesWallpaper() throws Exception {
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        FourKFragment tab = find(main, FourKFragment.class);
        // Page index 1 selects the 4K tab before its list is awaited.
        main.setCurrentPage(1);
        FourKAdapter adapter = tab.adapter;
        // The first page holds 20 items, led by id 101.
        await(() -> adapter.items.size() == 20);
        assertEquals(101, adapter.items.get(0).getId());
        // Scrolling to the last row loads the next page, which adds four items for a total of 24.
        tab.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        await(() -> adapter.items.size() == 24);

        // The position adRows() returns is tapped as the first wallpaper row; its item is id 101,
        // which the unlock check below expects.
        int first = adapter.adRows();
        tab.recyclerView.scrollToPosition(first);
        await(() -> tab.recyclerView.findViewHolderForAdapterPosition(first) != null);
        // Tapping a locked item shows an IncentiveDialog instead of opening the preview, so no
        // activity has started yet.
        tab.recyclerView.findViewHolderForAdapterPosition(first).itemView.performClick();
        IncentiveDialog dialog = (IncentiveDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The action button is pressed only after the rewarded ad has loaded; it records 101 in
        // the 4k_unlock_ids set and starts the preview.
        await(() -> dialog.rewardedAd != null && dialog.rewardedAd.isLoaded());
        dialog.findViewById(R.id.action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalDataStore.getInstance().getIntegerSet("4k_unlock_ids").contains(101));

        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(FourKPreViewActivity.class.getName(), preview.getComponent().getClassName());
        FourKPreViewActivity screen = Robolectric.buildActivity(FourKPreViewActivity.class, preview).setup().get();
        // By the time the apply button shows, the file 101/wallpaper.png under wallpaper_4k must
        // be non-empty and the preview must hold a drawable.
        await(() -> screen.applyButton.getVisibility() == View.VISIBLE);
        assertTrue(new File(screen.getExternalFilesDir("wallpaper_4k"), "101/wallpaper.png").length() > 0);
        assertNotNull(screen.previewImage.getDrawable());
        AdConstants.fourKBackCount = 1;
        // Applying sets the system wallpaper and finishes the screen.
        screen.applyButton.performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void groupABannerDialogPagesReferListAndEmptyListToastsAndDismisses() throws Exception {
        // Group A shows the hot-banner dialog at start, with the banner list for refer id spring.
        ActivityController<FourDActivity> controller = mainInGroup("A", "fourk://x/spring");
        HotBannerFragment first = banner(controller.get());
        // Eight banner pages, the first being wallpaper 105.
        assertEquals(8, first.banner.pager.getAdapter().getCount());
        assertEquals(105, first.wallpapers.get(0).getId());
        // Advancing 3.1 s of looper time moves the banner from page 0 to page 1 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, first.banner.pager.getCurrentItem());
        GrayStatus.ad_on = false; // so a tap opens the preview
        // A page view is created and bound by hand to wallpaper index 1, so its click reports
        // position 1 in the preview intent.
        View page = first.banner.imageLoader.createImageView(first.getContext());
        first.banner.imageLoader.displayImage(first.getContext(), first.wallpapers.get(1), page);
        page.findViewById(R.id.banner_preview_image).performClick();
        assertEquals(1, shadowOf(controller.get()).getNextStartedActivityForResult().intent.getIntExtra("position", -1));
        // a list that arrives once its fragment has left is dropped
        new HotBannerCallback(new HotBannerFragment()).onResponse(new Gson().fromJson("{\"ret\":0,\"data\":[{\"id\":1}]}", FourKWallpaperItem.class));

        // After recreate, the restored dialog and banner must not be joined by new ones: one
        // DialogFragment with one child.
        controller.recreate(); // one dialog with one banner again
        FourDActivity main = controller.get();
        HotBannerFragment hot = banner(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).count());
        assertEquals(1, main.dialogFragment.getChildFragmentManager().getFragments().size());

        // An empty list with ret 0 shows the custom toast and removes the dialog.
        new HotBannerCallback(hot).onResponse(new Gson().fromJson("{\"ret\":0,\"data\":[]}", FourKWallpaperItem.class));
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.layout_custom_toast);
        assertEquals("The obtained data set is empty", toast.getText().toString());
        assertFalse(main.dialogFragment.isAdded());
    }

    @Test
    public void groupCStartButtonOpensRecommendListForReferId() throws Exception {
        // In group C with link night, the settings page's start button opens FragmentMainActivity,
        // whose FourKFragment2 loads eight recommend items, ids 112 then 124.
        FourDActivity main = mainInGroup("C", "fourk://x/night").get();
        find(main, SettingsFragment.class).getView().findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        FragmentMainActivity host = Robolectric.buildActivity(FragmentMainActivity.class, next).setup().get();
        FourKAdapter adapter = ((FourKFragment2) host.fragment).adapter;
        await(() -> adapter.items.size() == 8);
        assertEquals(112, adapter.items.get(0).getId());
        assertEquals(124, adapter.items.get(1).getId());
    }

    @Test
    public void groupDEmbedsRecommendListBelowSettingsAndItemTapAsksForReward() throws Exception {
        // Group D embeds a FourKFragment2 as the settings fragment's child.
        ActivityController<FourDActivity> controller = mainInGroup("D", "fourk://x/mine");
        FourDActivity main = controller.get();
        SettingsFragment settings = find(main, SettingsFragment.class);
        await(() -> !settings.getChildFragmentManager().getFragments().isEmpty());
        FourKFragment2 list = (FourKFragment2) settings.getChildFragmentManager().getFragments().get(0);
        await(() -> !list.adapter.items.isEmpty());
        settings.getView().findViewById(R.id.btn_start).performClick();
        int first = list.adapter.adRows();
        await(() -> list.recyclerView.findViewHolderForAdapterPosition(first) != null);
        View item = list.recyclerView.findViewHolderForAdapterPosition(first).itemView;
        // A non-zero height shows that the embedded row is really laid out inside the settings
        // page.
        assertTrue(item.getHeight() > 0);
        item.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IncentiveDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        controller.recreate(); // the restored list stays the only one
        SettingsFragment again = find(controller.get(), SettingsFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, again.getChildFragmentManager().getFragments().size());
    }

    /**
     * Builds a detached FourKFragment with hand-made views and state so FourKListCallback can be
     * fed failures without an activity or network; page 0 is the first page, and the retry view
     * starts hidden.
     */
    private static FourKFragment listState(int page) {
        Context c = RuntimeEnvironment.getApplication();
        FourKFragment f = new FourKFragment();
        f.swipeRefresh = new SwipeRefreshLayout(c);
        f.loadingLayout = new LinearLayout(c);
        f.noNetworkLayout = new LinearLayout(c);
        f.noNetworkLayout.setVisibility(View.GONE);
        f.recyclerView = new LoadMoreRecyclerView(c);
        f.adapter = new FourKAdapter(c, false);
        f.unlockIds = new HashSet<>();
        f.page = page;
        return f;
    }

    @Test
    public void firstPageFailureShowsCachedPageOrRetryView() {
        FourKFragment noCache = listState(0);
        // An empty saved list counts as having no cache.
        LocalDataStore.getInstance().saveFourKLocalList(new ArrayList<>());
        // A first-page failure with no cache shows the retry view, hides the loading view and
        // leaves pull-to-refresh enabled.
        new FourKListCallback(noCache).onFailure(new IOException(), true);
        assertEquals(View.VISIBLE, noCache.noNetworkLayout.getVisibility());
        assertEquals(View.GONE, noCache.loadingLayout.getVisibility());
        assertTrue(noCache.swipeRefresh.isEnabled());

        // With two cached items, the same failure fills the adapter from the cache, sets fromCache
        // and shows neither the retry view nor the loading view.
        LocalDataStore.getInstance().saveFourKLocalList(new Gson().fromJson(
                "[{\"id\":7,\"title\":\"a\"},{\"id\":8,\"title\":\"b\"}]", new FourKWallpaperListToken().getType()));
        FourKFragment cached = listState(0);
        new FourKListCallback(cached).onFailure(new IOException(), true);
        assertTrue(cached.fromCache);
        assertEquals(2, cached.adapter.items.size());
        assertEquals(View.GONE, cached.noNetworkLayout.getVisibility());
        assertEquals(View.GONE, cached.loadingLayout.getVisibility());
    }

    @Test
    public void laterPageFailureOnlyMarksTheList() {
        FourKFragment later = listState(1);
        // For page 1, the failure only sets loadError on the list; loadingLayout stays VISIBLE,
        // its default, and the cache is not used.
        new FourKListCallback(later).onFailure(new IOException(), true);
        assertTrue(later.recyclerView.loadError);
        assertEquals(View.VISIBLE, later.loadingLayout.getVisibility());
        assertEquals(View.GONE, later.noNetworkLayout.getVisibility());
        assertFalse(later.fromCache);
    }
}
