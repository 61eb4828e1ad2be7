/*
 * show hands the message, a flag for a non-empty preview URL and the message id to IconLoadTarget;
 * showPreviewNotification loads the preview URL into BannerLoadTarget with the same flag and id.
 * showNotification reads only the bitmaps already set on the message, so they must be stored on it
 * before it runs. The id passed along as pushId serves as both the notification id and the tap
 * intent's request code.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.fourdwallpaper.StartActivity;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

/**
 * Posts local push notifications. The icon is loaded first; a message with a preview URL then loads
 * its banner before the notification goes out.
 */
public class PushNotifier {
    public static final String TAG = "PushNotifier";
    public static final String CHANNEL_ID = "local_push";

    public static void show(Context context, LocalPushMessage message) {
        // Glide tied to the application context follows the app's lifetime rather than the
        // caller's, which may be gone when the bitmap arrives.
        Context app = context.getApplicationContext();
        Glide.with(app).asBitmap().load(message.getIcon_url())
                .into(new IconLoadTarget(message, app, !TextUtils.isEmpty(message.getPreview_url()), message.getId()));
    }

    public static void showPreviewNotification(Context context, boolean showPreview, int pushId, LocalPushMessage message) {
        // Uses the application context like show, whatever context is passed in.
        Glide.with(context.getApplicationContext()).asBitmap().load(message.getPreview_url())
                .into(new BannerLoadTarget(message, context, showPreview, pushId));
    }

    /**
     * The same preview, left without a large icon since none was loaded.
     */
    public static void showPreviewWithoutIcon(Context context, boolean showPreview, int pushId, LocalPushMessage message) {
        showPreviewNotification(context, showPreview, pushId, message);
    }

    /**
     * Uses the bitmaps set on the message; the banner is shown expanded when showPreview is set.
     * Tapping opens the app.
     */
    public static void showNotification(Context context, boolean showPreview, int pushId, LocalPushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; calling this on every post is allowed, since
        // re-creating a channel with the same id does not reset its settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK lets the activity start from a non-activity context such as a receiver.
        Intent intent = new Intent(context, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setLargeIcon(message.getIconBitmap())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // With no banner bitmap the plain text layout is kept even when showPreview is set.
        if (showPreview && message.getBannerBitmap() != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(message.getBannerBitmap()));
        }
        // Posting with an id that is already shown replaces that notification, and each distinct
        // pushId keeps its own tap intent under FLAG_UPDATE_CURRENT.
        manager.notify(pushId, builder.build());
    }
}
