/*
 * Glide target for the banner image of a push notification. When the download ends, whether it
 * succeeded or failed, the notification is posted through PushNotifier.showNotification with the
 * context, preview flag, id and message given to the constructor. On success the bitmap is first
 * stored on the message, so the notification goes out with it; on failure the message goes out
 * without a banner.
 */
package app.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

public final class BannerLoadTarget extends CustomTarget<Bitmap> {

    public final LocalPushMessage message;
    public final boolean showPreview;
    public final int pushId;
    public final Context context;

    public BannerLoadTarget(LocalPushMessage message, Context context, boolean showPreview, int pushId) {
        this.message = message;
        this.context = context;
        this.showPreview = showPreview;
        this.pushId = pushId;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Log.d(PushNotifier.TAG, "banner download failed");
        PushNotifier.showNotification(context, showPreview, pushId, message);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        Log.d(PushNotifier.TAG, "banner download finish");
        // Set before posting so the message already holds the banner when showNotification
        // receives it.
        message.setBannerBitmap(bitmap);
        PushNotifier.showNotification(context, showPreview, pushId, message);
    }

    /**
     * No view holds the bitmap, so there is nothing to release when Glide clears the request.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
