/*
 * Exercises the remote-config path: the gray-switch callback that maps server tags onto
 * GrayStatus's static flags, ConfigCallback storing an app config in a ConfigLoader, the
 * test-group check that combines a stored preference key with a deep link, and the common network
 * callbacks that hand results to the main thread. The first test relies on the requests the app
 * sends at start to TestBackend, which is started once for the class. The other tests feed parsed
 * JSON straight into the callbacks. GrayStatus flags are global static state, so the tag test
 * saves and restores them.
 */
package app.config.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.TestBackend;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.ListCallback;
import com.norvenor.live.wallpapers.network.entity.ConfigBean;
import com.norvenor.live.wallpapers.network.entity.GameListBean;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.network.entity.ListResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** Remote switches, app config and test groups. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSwitchesTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /**
     * Polls up to 400 times, idling the main looper so posted callbacks run and sleeping 25 ms so
     * network threads can progress; that caps the wait at about 10 s of sleep, after which the
     * final assert fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void appStartLoadsSwitchesAndRecommendedGames() throws Exception {
        // Both the game_tab switch and a loaded config are awaited, so the later asserts do not
        // race the start-up responses.
        await(() -> GrayStatus.game_tab && ConfigLoader.instance.configBean != null);
        assertTrue(GrayStatus.ad_on);
        assertTrue(GrayStatus.wallpaper_3d_list_ads);
        assertTrue(GrayStatus.wallpaper_setting_ads_control);
        assertFalse(GrayStatus.push_H5);
        GameListBean game = RecommendGameProvider.getInstance().getRecommendGame1();
        assertEquals("Turbo Racing", game.getName());
        assertEquals(-100, game.getId());
        assertEquals("Ninja Arcade", RecommendGameProvider.getInstance().getRecommendGame3().getName());
    }

    @Test
    public void tagsMapToTheirFieldsAndUnknownTagsChangeNothing() throws Exception {
        // Treats each public field as a static boolean and copies its value first, so the finally
        // block can restore whatever the start-up switches had set.
        Field[] fields = GrayStatus.class.getFields();
        boolean[] saved = new boolean[fields.length];
        for (int i = 0; i < fields.length; i++) saved[i] = fields[i].getBoolean(null);
        try {
            // Starting from all false means any field found true afterwards was set by this one
            // response.
            for (Field f : fields) f.setBoolean(null, false);
            // Four tags are sent; three map to fields whose names differ from the tags, and
            // camera_page_app_recommend_control must turn nothing on.
            new GrayStatusCallback(null).onResponse(new Gson().fromJson("{\"data\":["
                    + "{\"tag\":\"3d_wallpaper_list_ads\",\"status\":true},"
                    + "{\"tag\":\"setting_page_ads_control\",\"status\":true},"
                    + "{\"tag\":\"facebook_icon_3d_list\",\"status\":true},"
                    + "{\"tag\":\"camera_page_app_recommend_control\",\"status\":true}]}", GrayItem.class));
            List<String> on = new ArrayList<>();
            for (Field f : fields) if (f.getBoolean(null)) on.add(f.getName());
            // getFields gives no guaranteed order, so the names are sorted before comparing.
            on.sort(null);
            assertEquals(Arrays.asList("facebook_list_3d_icon", "wallpaper_3d_list_ads", "wallpaper_setting_ads_control"), on);
        } finally {
            for (int i = 0; i < fields.length; i++) fields[i].setBoolean(null, saved[i]);
        }
    }

    @Test
    public void onlyConfigCode100IsTaken() {
        ConfigLoader loader = new ConfigLoader();
        String json = "{\"data\":{\"code\":%d,\"config\":{\"recommend_game_2_title\":\"X\"}}}";
        // Code 101 leaves configBean null even though a config body is present.
        new ConfigCallback(loader).onResponse(new Gson().fromJson(String.format(json, 101), ConfigBean.class));
        assertNull(loader.configBean);
        ConfigBean ok = new Gson().fromJson(String.format(json, 100), ConfigBean.class);
        new ConfigCallback(loader).onResponse(ok);
        // assertSame checks that the loader keeps the very object passed in, not an equal one.
        assertSame(ok, loader.configBean);
    }

    @Test
    public void testGroupFollowsStoredKeyAndNeedsDeepLink() {
        // A fresh manager with no link, so the first check sees no referrer.
        DeepLinkManager.instance = new DeepLinkManager();
        PresetGameStore.getInstance().preferences.edit().remove("BASE_PREFERENCE_CONFIG_TEST_KEY").commit();
        // With no stored key and no deep link, group B does not match yet; it matches once a link
        // arrives.
        assertFalse(RemoteConfigManager.matchesTestGroup("B"));
        DeepLinkManager.getInstance().onDeepLinkReceived("fourk://x/42");
        assertTrue(RemoteConfigManager.matchesTestGroup("B"));
        assertFalse(RemoteConfigManager.matchesTestGroup("C"));
        // A stored key takes over: with C saved, C matches and B no longer does.
        PresetGameStore.getInstance().preferences.edit().putString("BASE_PREFERENCE_CONFIG_TEST_KEY", "C").commit();
        assertTrue(RemoteConfigManager.matchesTestGroup("C"));
        assertFalse(RemoteConfigManager.matchesTestGroup("B"));
    }

    @Test
    public void httpErrorsAndNonZeroRetFailOnTheMainThread() throws Exception {
        List<String> seen = new ArrayList<>();
        CommonCallback<Object> common = new CommonCallback<Object>() {
            public void onResponse(Object body) {
                seen.add("body");
            }

            public void onFailure(Throwable t, boolean networkAvailable) {
                seen.add("failure " + networkAvailable + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        ListCallback<String> list = new ListCallback<String>() {
            public void onResponse(List<String> data) {
                seen.add("data");
            }

            public void onFailure(Throwable t) {
                seen.add("list failure " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        ListResponse<String> ret1 = new Gson().fromJson("{\"ret\":1,\"data\":[\"a\"]}", new TypeToken<ListResponse<String>>() {}.getType());
        // The callbacks are invoked off the main thread, as an HTTP client's callback would be,
        // and both results must be posted to the main looper rather than delivered in place.
        Thread worker = new Thread(() -> {
            // A 500 response with an empty body reaches onFailure with networkAvailable true.
            common.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
            // A successful HTTP response whose body has ret 1 still counts as a failure for
            // ListCallback.
            list.onResponse(null, Response.success(ret1));
        });
        worker.start();
        worker.join();
        // Nothing has run yet, because the worker only queued work on the main looper.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The trailing true in each entry shows that the failure was delivered on the main thread.
        assertEquals(Arrays.asList("failure true true", "list failure true"), seen);
    }
}
