package app.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvenor.live.wallpapers.fourdwallpaper.GameActivity;

/**
 * A failed page load hides the title and shows the placeholder with its reload button; a load that
 * finishes without error hides the placeholder.
 */
public class GamePageClient extends WebViewClient {
    public final GameActivity activity;
    public boolean failed;

    public GamePageClient(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        failed = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failed = true;
        GameActivity.getTitleView(activity).setVisibility(View.GONE);
        GameActivity.getPlaceholderLayout(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!failed) {
            GameActivity.getPlaceholderLayout(activity).setVisibility(View.GONE);
        }
    }
}
