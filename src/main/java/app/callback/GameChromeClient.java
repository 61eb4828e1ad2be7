/*
 * Forwards each title the WebView reports to GameActivity's title view, which it reaches through a
 * static accessor. A page that reports no title leaves the previous text in place.
 */
package app.callback;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

/**
 * Shows the game page's title in GameActivity's title view.
 */
public class GameChromeClient extends WebChromeClient {
    public final GameActivity activity;

    public GameChromeClient(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        GameActivity.getTitleView(activity).setText(title);
    }
}
