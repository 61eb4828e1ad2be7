/*
 * Robolectric tests for the 3D wallpaper, run with native graphics so that bitmaps hold real
 * pixels. The list opens a preview that downloads three image layers, applying it hands
 * Wallpaper3DService to the system chooser, and the service's TextureRenderer draws those layers
 * as tiles. Other tests drive DownloadCallback, the render settings in Wallpaper3DManager,
 * TextureRenderer.decodeTile, TextureTile splitting and the cached-page fallback in HomeFragment
 * directly. Store singletons are reset before each test, and TextureTile.maxTextureSize is static,
 * so the tests that need it set it or restore it.
 */
package com.norvenor.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.fourdwallpaper.FourDActivity;
import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;
import com.taldatec.wallpaper.texture3d.Wallpaper3DManager;
import com.taldatec.wallpaper.texture3d.Wallpaper3DService;

import app.camera2.HomeFragment;
import app.camera2.ThreeDCallback;
import app.config.store.LocalDataStore;
import app.prefs.ListPrefs;
import app.render.TextureRenderer;
import app.render.TextureTile;
import app.wallpaper.core.common.download.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThreeDWallpaperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LocalDataStore.instance = null;
        ListPrefs.instance = null;
    }

    /**
     * Polls up to 200 times, each round sleeping 50 ms for background downloads and advancing the
     * main looper 50 ms for their posted callbacks; the final assert fails the test after about 10
     * s.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listOpensPreviewThatDownloadsAppliesAndServiceRendersTheLayers() throws Exception {
        TestBackend.start();
        // unlocked earlier, so the click opens the preview whatever the ad switches say
        LocalDataStore.getInstance().putIntegerSet("3d_unlock_ids", Collections.singleton(301));
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        // The 3D list is expected to be the main screen's first fragment.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Waits for the first page, expected as 20 items with id 301 first.
        waitFor(() -> home.page == 1);
        assertEquals(20, home.adapter.items.size());
        assertEquals(301, home.adapter.items.get(0).getId());

        // The first adRows() positions hold ads, so this position is the first wallpaper.
        int row = home.adapter.adRows();
        home.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ThreeDPreViewActivity.class.getName(), open.getComponent().getClassName());

        ThreeDPreViewActivity preview = Robolectric.buildActivity(ThreeDPreViewActivity.class, open).setup().get();
        assertEquals(301, preview.wallpaper.getId());
        // wallpaperManager is expected to be set only once every layer has downloaded, as the next
        // test checks.
        waitFor(() -> preview.wallpaperManager != null);
        File dir = new File(preview.getExternalFilesDir("wallpaper_3d"), "301");
        // Layers are named layer1 to layer3 in the item's folder, and localPaths keeps them in
        // that order.
        for (int i = 1; i <= 3; i++) {
            File layer = new File(dir, "layer" + i + ".png");
            assertEquals(layer.getPath(), preview.localPaths.get(i - 1));
            assertTrue(layer.length() > 0);
        }

        preview.findViewById(R.id.apply_layout).performClick();
        Intent apply = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, apply.getAction());
        assertEquals(new ComponentName(app, Wallpaper3DService.class),
                apply.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        Wallpaper3DService service = Robolectric.setupService(Wallpaper3DService.class);
        Wallpaper3DService.Wallpaper3DEngine engine = (Wallpaper3DService.Wallpaper3DEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        TextureRenderer renderer = engine.manager.renderer;
        TextureTile.maxTextureSize = 2048; // the GL context's limit (no GL here)
        // A null GL object is passed because no GL context exists; 180 x 320 sets the renderer's
        // view size.
        renderer.onSurfaceChanged(null, 180, 320);
        // The first frame loads the applied layers, one tile per image.
        renderer.onDrawFrame(null);
        assertEquals(preview.localPaths, renderer.imagePaths);
        assertEquals(3, renderer.tiles.length);
        assertTrue(renderer.tiles[2].ready);
        // a wallpaper applied while the engine runs replaces its layers
        ListPrefs.getInstance(app).saveList("wallpaper_image_path_applied", preview.localPaths.subList(0, 1));
        // Saving a new applied list is expected to clear imagePaths first; the next frame then
        // loads the single remaining layer.
        waitFor(() -> renderer.imagePaths == null);
        renderer.onDrawFrame(null);
        assertEquals(1, renderer.tiles.length);
        engine.onDestroy();
    }

    @Test
    public void previewShowsOnlyWhenAllThreeLayersSucceed() {
        ThreeDPreViewActivity a = Robolectric.buildActivity(ThreeDPreViewActivity.class).setup().get();
        a.wallpaper = new Gson().fromJson("{\"id\":7}", ThreeDWallpaperItem.DataBean.class);
        a.localPaths = Arrays.asList("l1", "l2", "l3");
        // Progress is the mean over the three layers: (90 + 60 + 0) / 3 = 50.
        new DownloadCallback(a, 0).onDownloading(90);
        new DownloadCallback(a, 1).onDownloading(60);
        assertEquals(50, a.progressBar.getProgress());

        // A fresh callback per event still updates the same activity state, keyed by layer index.
        new DownloadCallback(a, 0).onDownloadSuccess(null);
        new DownloadCallback(a, 2).onDownloadFailed(new IOException());
        // After one success and one failure the error stays hidden, because layer 1 has not
        // finished.
        assertEquals(View.GONE, a.errorLayout.getVisibility());
        // Once all three have reported with one failure, the error shows, loading hides and no
        // manager is made.
        new DownloadCallback(a, 1).onDownloadSuccess(null);
        assertEquals(View.VISIBLE, a.errorLayout.getVisibility());
        assertEquals(View.GONE, a.loadingLayout.getVisibility());
        assertNull(a.wallpaperManager);

        // When all three succeed, the surface shows and a manager renders the paths in order.
        for (int i = 0; i < 3; i++) {
            new DownloadCallback(a, i).onDownloadSuccess(null);
        }
        assertEquals(View.VISIBLE, a.surfaceView.getVisibility());
        assertEquals(a.localPaths, a.wallpaperManager.renderer.imagePaths);
    }

    @Test
    public void renderSettingsSetZoomSpeedAndTiltThatTheOffsetEasesToward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the range and speed inputs; commit writes them synchronously before the manager
        // reads them.
        ListPrefs.getInstance(app).preferences.edit().putInt("moving_range", 100).putInt("moving_speed", 0).commit();
        Wallpaper3DManager manager = new Wallpaper3DManager(activity, new GLSurfaceView(activity), () -> { });
        TextureRenderer r = manager.renderer;
        r.aspect = 0.5f;
        // Starts a repeating offset task, which stop() cancels before the values are checked;
        // these inputs are expected to give zoom 0.33, cameraZ -0.34 and speed 23.
        Wallpaper3DManager.applyRenderSettings(manager);
        assertTrue(r.offsetTask != null && !r.offsetTask.isDone());
        r.stop();
        assertEquals(0.33f, r.zoom, 1e-6);
        assertEquals(-0.34f, r.cameraZ, 1e-5);
        assertEquals(23f, r.speed, 1e-6);

        // The expected targets are the zoom times 0.5 and times -1: 0.165 and -0.33.
        manager.onRotation(new float[]{0f, (float) -Math.PI / 2, (float) Math.PI / 6});
        assertEquals(0.165f, r.targetX, 1e-6);
        assertEquals(-0.33f, r.targetY, 1e-6);
        r.setSpeed(3f);
        // One update at speed 3 is expected to move the current offset from zero a third of the
        // way: 0.055 and -0.11.
        r.offsetUpdater.run();
        assertEquals(0.055f, r.currentX, 1e-6);
        assertEquals(-0.11f, r.currentY, 1e-6);

        // With a single image path, zoom 100 is expected to give 0.78.
        r.imagePaths = Collections.singletonList("one");
        r.setZoom(100);
        assertEquals(0.78f, r.zoom, 1e-6);
        manager.onDestroy();
    }

    @Test
    public void decodeTileCropsTallImageToScreenAspectThenCapsHeight() throws Exception {
        // A 100 x 400 red image with a green band over rows 100 to 299.
        Bitmap src = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Canvas canvas = new Canvas(src);
        canvas.clipRect(0, 100, 100, 300);
        canvas.drawColor(Color.GREEN);
        File file = new File(app.getCacheDir(), "tall.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextureRenderer r = new TextureRenderer(app, null);
        // With aspect 0.5 the expected crop is 100 x 200 from the middle, rows 100 to 299, which
        // is all green, as the top and bottom pixel checks show.
        r.aspect = 0.5f;
        r.viewHeight = 1000;
        Bitmap b = r.decodeTile(file.getPath(), null);
        assertEquals(100, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(Color.GREEN, b.getPixel(50, 0));
        assertEquals(Color.GREEN, b.getPixel(50, 199));

        // A smaller view height also caps the decoded size, expected as 55 x 110, still 1:2.
        r.viewHeight = 100;
        b = r.decodeTile(file.getPath(), null);
        assertEquals(55, b.getWidth());
        assertEquals(110, b.getHeight());

        int max = TextureTile.maxTextureSize;
        TextureTile.maxTextureSize = 4; // 6 x 10 needs 2 x 3 tiles, the last ones partial
        TextureTile tile = new TextureTile(Bitmap.createBitmap(6, 10, Bitmap.Config.ARGB_8888));
        assertEquals(6, tile.textureIds.length);
        // Restored because the limit is static and other tests read it.
        TextureTile.maxTextureSize = max;
    }

    @Test
    public void homeFallsBackToCachedPagesOnlyWhenTheNetworkIsUp() {
        // Clears the active network so the fragment starts offline and requests nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        assertEquals(View.VISIBLE, home.noNetworkLayout.getVisibility());

        // With false, the failure shows no items and keeps the no-network layout.
        new ThreeDCallback(home).onFailure(new IOException(), false);
        assertEquals(0, home.adapter.items.size());
        assertEquals(View.VISIBLE, home.noNetworkLayout.getVisibility());

        // With true, three cached items are shown and the fallback is flagged.
        new ThreeDCallback(home).onFailure(new IOException(), true);
        assertTrue(home.fromCache);
        assertEquals(3, home.adapter.items.size());
        assertEquals(View.GONE, home.noNetworkLayout.getVisibility());
        // Loading more from the cache adds nothing and leaves page at 1.
        home.onLoadMore();
        assertEquals(3, home.adapter.items.size());
        assertEquals(1, home.page);
    }
}
