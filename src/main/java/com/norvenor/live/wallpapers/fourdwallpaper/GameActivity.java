/*
 * Shows a web game. The game bean and a "my game" flag come from the start intent, and the game's
 * link loads in a WebView with JavaScript on and caching off. The reload button hides the
 * placeholder and loads the link again. A game not marked as the user's own is passed to
 * PresetGameStore.addMyGame. GameChromeClient and GamePageClient are built on this activity, and
 * the static getters expose its title and placeholder views to code holding it.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dolphin.ads.view.NativeNoControllView;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.GameListBean;

import app.ads.config.AdConstants;
import app.callback.GameChromeClient;
import app.callback.GamePageClient;
import app.config.store.PresetGameStore;
import app.config.store.analytics.AnalyticsTracker;

public class GameActivity extends BaseAdsActivity implements View.OnClickListener {
    /**
     * Both overloads put the same two extras and start for a result, so the caller's
     * onActivityResult receives requestCode.
     */
    public static void start(Fragment fragment, int requestCode, GameListBean game, boolean myGame) {
        Intent starter = new Intent(fragment.getContext(), GameActivity.class);
        starter.putExtra("GAME_KEY", game);
        starter.putExtra("MY_GAME", myGame);
        fragment.startActivityForResult(starter, requestCode);
    }

    public static void start(Activity activity, int requestCode, GameListBean game, boolean myGame) {
        Intent starter = new Intent(activity, GameActivity.class);
        starter.putExtra("GAME_KEY", game);
        starter.putExtra("MY_GAME", myGame);
        activity.startActivityForResult(starter, requestCode);
    }

    public static TextView getTitleView(GameActivity activity) {
        return activity.titleView;
    }

    public static LinearLayout getPlaceholderLayout(GameActivity activity) {
        return activity.placeholderLayout;
    }

    public GameListBean game;
    public WebView webView;
    public LinearLayout placeholderLayout;
    public TextView titleView;
    public Intent intent;
    public NativeNoControllView adView2;
    public boolean myGame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492894);

        AnalyticsTracker.getInstance().logEvent("game_page_show_control");

        titleView = findViewById(2131296699);
        adView2 = findViewById(R.id.native_ad_view_2);
        webView = findViewById(R.id.game_web_view);
        placeholderLayout = findViewById(R.id.placeholder_layout);
        findViewById(R.id.btn_reload).setOnClickListener(this);

        webView.setBackgroundColor(ContextCompat.getColor(this,android.R.color.transparent));
        webView.setBackgroundResource(2131099708);

        intent = getIntent();
        game = intent.getParcelableExtra("GAME_KEY");
        // A missing extra reads as true, so the game is not passed to addMyGame.
        myGame = intent.getBooleanExtra("MY_GAME", true);
        if (game != null) {
            // Ids -100, -101 and -102 are treated as the user's own games. This check runs before
            // the add step below.
            if (game.getId() == -100
                    || game.getId() == -101
                    || game.getId() == -102) {
                myGame = true;
            }
            if (!myGame) {
                // Reached only for a game that the caller did not flag and that is not one of the
                // three reserved ids.
                PresetGameStore.getInstance().addMyGame(game);
            }
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new GameChromeClient(this));
        // LOAD_NO_CACHE makes the WebView fetch every resource from the network and ignore its
        // cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(game.getLink());
        webView.setWebViewClient(new GamePageClient(this));

        // The receiver's onReceive only refreshes the ad state.
        registerVipReceiver(new ConfigReceiver());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reload:
                // Restores the title, hides the placeholder and reloads the same link with the
                // settings made in onCreate.
                titleView.setVisibility(View.VISIBLE);
                placeholderLayout.setVisibility(View.GONE);
                webView.loadUrl(game.getLink());
                break;
        }
    }

    /**
     * Reads removeAdsKey from PresetGameStore's preferences, false when absent, and passes it to
     * refreshAd.
     */
    private class ConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAd(PresetGameStore.getInstance().preferences.getBoolean(AdConstants.removeAdsKey, false));
        }
    }


    public void refreshAd(boolean isPaid) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
