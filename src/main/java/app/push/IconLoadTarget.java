/*
 * Glide target for the icon of a push notification; it picks the kind of notification to post once
 * the download ends. A message without a preview_url gets a plain notification through
 * showNotification, with the icon if it loaded. A message with a preview_url gets a preview
 * notification, and showPreviewWithoutIcon is used when the icon failed. The context, preview flag
 * and id from the constructor are passed on unchanged.
 */
package app.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

public final class IconLoadTarget extends CustomTarget<Bitmap> {

    public final LocalPushMessage message;
    public final boolean showPreview;
    public final int pushId;
    public final Context context;

    public IconLoadTarget(LocalPushMessage message, Context context, boolean showPreview, int pushId) {
        this.message = message;
        this.context = context;
        this.showPreview = showPreview;
        this.pushId = pushId;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Log.d(PushNotifier.TAG, "icon download failed");
        // TextUtils.isEmpty treats a null preview_url and an empty one alike, so both lead to the
        // plain notification.
        if (TextUtils.isEmpty(message.getPreview_url())) {
            PushNotifier.showNotification(context, showPreview, pushId, message);
        } else {
            // A preview notification is still posted; only the icon is missing from it.
            PushNotifier.showPreviewWithoutIcon(context, showPreview, pushId, message);
        }
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        Log.d(PushNotifier.TAG, "icon download finish");
        // Stored on the message before posting so the notifier can draw it.
        message.setIconBitmap(bitmap);
        if (TextUtils.isEmpty(message.getPreview_url())) {
            PushNotifier.showNotification(context, showPreview, pushId, message);
        } else {
            PushNotifier.showPreviewNotification(context, showPreview, pushId, message);
        }
    }

    /**
     * No view holds the bitmap, so there is nothing to release when Glide clears the request.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }
}
