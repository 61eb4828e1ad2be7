package app.callback;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;

/** Marks the set-wallpaper error report as sent once the server took it. */
public class FeedbackErrorCallback extends FeedbackCallback {

    public FeedbackErrorCallback(FourKPreViewActivity activity) {
        super("has_push_wallpaper_error");
    }
}
