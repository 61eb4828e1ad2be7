/*
 * Runs the games feature under Robolectric with TestBackend. One test follows the games tab to a
 * category grid and then to the game's web page. Others cover the fallback to bundled preset games
 * when the backend cannot be reached, the game page's error placeholder, and the push guide
 * dialog. The last covers the rules of the "My Game" list. open() hosts any fragment page and is
 * reused by CameraWallpaperTest.
 */
package app.camera2;

import static org.junit.Assert.*;
import static com.norvenor.live.wallpapers.TestBackend.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.TestBackend;
import com.norvenor.live.wallpapers.fourdwallpaper.*;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.ServerSocket;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import app.adapter.GameAdapter;
import app.config.store.*;
import okhttp3.OkHttpClient;

/** The games tab, a category's screen and the game page. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cached preset store is dropped because static fields outlive each Robolectric test.
        PresetGameStore.instance = null;
        GrayStatusLoader.getInstance().init(app);
        ConfigLoader.getInstance().init(app);
        settle();
    }

    @Test
    public void gamesTabOpensACategoryAndAGame() throws Exception {
        FourDActivity main = Robolectric.buildActivity(FourDActivity.class).setup().get();
        settle();
        GameFragment page = (GameFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GameFragment).findFirst().get();
        List<GameBean> rows = page.adapter.data;
        // "My Game" leads the list ahead of the other categories and already holds three games.
        assertEquals(Arrays.asList("My Game", "Action", "Puzzle", "Racing", "Arcade"), map(rows, GameBean::getCate_name));
        assertEquals(Arrays.asList("Turbo Racing", "Pixel Puzzle", "Ninja Arcade"), map(rows.get(0).getItems(), GameListBean::getName));

        // Adapter position 1 is the Action row; its games strip has six child views.
        GameAdapter.ViewHolder row = (GameAdapter.ViewHolder) page.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(6, row.games.getChildCount());
        // Tapping the row name opens that category's GameListActivity, checked below as a 4-column
        // grid of 7 games.
        row.name.performClick();
        Intent category = shadowOf(main).getNextStartedActivityForResult().intent;
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, category).setup().get();
        settle();
        assertEquals(4, ((GridLayoutManager) list.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(7, list.adapter.getItemCount());

        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(list).getNextStartedActivityForResult().intent;
        GameActivity game = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        // The first grid cell opens "Star Action"; its page loads the game's link, and the game
        // becomes the only entry in the my-games list.
        assertEquals("Star Action", game.game.getName());
        assertEquals(game.game.getLink(), shadowOf(game.webView).getLastLoadedUrl());
        assertEquals(Collections.singletonList(game.game), PresetGameStore.getInstance().getMyGameList());
    }

    @Test
    public void backendDownFallsBackToPresetGamesAndOfflineViews() throws Exception {
        // Saved so the finally block can put the proxy port back for the other tests.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // requests through that proxy port are refused.
        try (ServerSocket dead = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(dead.getLocalPort()));
        }
        ((OkHttpClient) RetrofitNetwork.retrofit.callFactory()).connectionPool().evictAll();
        try {
            GameFragment page = (GameFragment) open(GameFragment.class).fragment;
            // Only the preset categories appear, and game_first_push is set, as seedPresetGames
            // does on the first seeding.
            assertEquals(Arrays.asList("My Game", "Action", "Puzzle"), map(page.adapter.data, GameBean::getCate_name));
            assertTrue(PresetGameStore.getInstance().preferences.getBoolean("game_first_push", false));

            Intent intent = new Intent(app, GameListActivity.class).putExtra("game_item", page.adapter.data.get(0));
            GameListActivity list = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
            settle();
            // The category screen ends with its offline view shown and the loading view hidden.
            assertEquals(View.VISIBLE, list.offlineLayout.getVisibility());
            assertEquals(View.GONE, list.loadingLayout.getVisibility());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void gamePageShowsTheReloadPlaceholderOnlyAfterAFailedLoad() {
        GameListBean bean = new GameListBean("http://api.backend.example/files/game/play.html?id=1", "", "G", 1);
        Intent intent = new Intent(app, GameActivity.class).putExtra("GAME_KEY", bean);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        shadowOf(game.webView).getWebChromeClient().onReceivedTitle(game.webView, "Level 1");
        assertEquals("Level 1", game.titleView.getText().toString());
        WebViewClient client = shadowOf(game.webView).getWebViewClient();
        // An error for the page's own URL followed by onPageFinished swaps the title for the
        // reload placeholder.
        client.onReceivedError(game.webView, -2, "offline", bean.getLink());
        client.onPageFinished(game.webView, bean.getLink());
        assertEquals(View.VISIBLE, game.placeholderLayout.getVisibility());
        assertEquals(View.GONE, game.titleView.getVisibility());

        // A reload followed by a successful load hides the placeholder again, so it stays up only
        // after a failed load.
        game.findViewById(R.id.btn_reload).performClick();
        shadowOf(game.webView).performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.GONE, game.placeholderLayout.getVisibility());
    }

    @Test
    public void pushGuideWithNoHistoryShowsTheFirstGameAndStoresIt() throws Exception {
        GameFragment page = (GameFragment) open(GameFragment.class).fragment;
        PresetGameStore store = PresetGameStore.getInstance();
        // The guide runs only while this flag is true, and it clears the flag once shown.
        store.preferences.edit().putBoolean("game_first_push", true).apply();
        new GameFragment().setUserVisibleHint(true); // not attached yet: nothing to ask with
        page.setUserVisibleHint(true);
        settle();
        assertTrue(page.guideDialog.isShowing());
        assertEquals("Star Action", page.guideDialog.titleView.getText().toString());
        // With no push history, the first game, 1010 "Star Action", is pushed and its id stored.
        assertEquals(Collections.singletonList(1010), store.getGamePushKeys());
        assertFalse(store.preferences.getBoolean("game_first_push", true));

        page.guideDialog.findViewById(R.id.confirm_btn).performClick();
        Intent play = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(1010, ((GameListBean) play.getParcelableExtra("GAME_KEY")).getId());

        store.preferences.edit().putBoolean("game_first_push", true).apply();
        page.setUserVisibleHint(true);
        settle();
        // On the next run the stored 1010 is skipped, and the next game, 1011, is pushed and
        // appended, giving [1010, 1011].
        assertEquals("Block Action", page.guideDialog.titleView.getText().toString());
        assertEquals(Arrays.asList(1010, 1011), store.getGamePushKeys());
    }

    @Test
    public void myGamesDropRecommendedIdsKeepOneCopyAndFormAGroupOnlyWithGames() {
        // configBean is cleared for this test and restored in finally, since ConfigLoader's
        // instance is shared with the other tests.
        ConfigBean config = ConfigLoader.instance.configBean;
        ConfigLoader.instance.configBean = null;
        try {
            GameFragment page = new GameFragment();
            List<GameBean> data = new ArrayList<>();
            // With no stored games no group is added, so data stays empty.
            page.insertLocalGames(data);
            assertTrue(data.isEmpty());

            PresetGameStore store = PresetGameStore.getInstance();
            store.preferences.edit().putString("my_game_live_preset_data",
                    new Gson().toJson(Arrays.asList(game(-100), game(5), game(-101), game(-102)))).apply();
            page.insertLocalGames(data);
            // Negative ids are dropped: of -100, 5, -101 and -102 only 5 is left, grouped under
            // category id 57570 at the front.
            assertEquals(57570, data.get(0).getCate_id());
            assertEquals(Collections.singletonList(game(5)), data.get(0).getItems());

            store.preferences.edit().remove("my_game_live_preset_data").apply();
            // Newest first, one copy each: 1 gives [1], then 2 gives [2, 1]. Adding 1 again moves
            // it to the front as [1, 2], and 3 then gives [3, 1, 2].
            store.addMyGame(game(1));
            store.addMyGame(game(2));
            store.addMyGame(game(1));
            assertEquals(Arrays.asList(game(1), game(2)), store.getMyGameList());
            store.addMyGame(game(3));
            assertEquals(Arrays.asList(game(3), game(1), game(2)), store.getMyGameList());

            // A my-games group opened with isGame and position 1 goes straight on to a game page
            // flagged MY_GAME.
            GameBean mine = new GameBean("My Game", "game", 57570, " ", Arrays.asList(game(-100), game(5)));
            Intent intent = new Intent(app, GameListActivity.class).putExtra("game_item", mine)
                    .putExtra("isGame", true).putExtra("position", 1);
            GameListActivity list = Robolectric.buildActivity(GameListActivity.class, intent).setup().get();
            assertTrue(shadowOf(list).getNextStartedActivityForResult().intent.getBooleanExtra("MY_GAME", false));
        } finally {
            ConfigLoader.instance.configBean = config;
        }
    }

    /**
     * Each id gets its own link, title and name; the list assertions compare these beans with
     * assertEquals.
     */
    private static GameListBean game(int id) {
        return new GameListBean("l" + id, "t" + id, "g" + id, id);
    }

    private static <T> List<String> map(List<T> list, Function<T, String> name) {
        return list.stream().map(name).collect(Collectors.toList());
    }

    /**
     * Package-private so CameraWallpaperTest can host its pages the same way; fragment_key carries
     * the fragment class for FragmentMainActivity.
     */
    static FragmentMainActivity open(Class<?> page) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentMainActivity.class).putExtra("fragment_key", page);
        FragmentMainActivity host = Robolectric.buildActivity(FragmentMainActivity.class, intent).setup().get();
        settle();
        return host;
    }
}
