package app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

import app.config.store.LocalDataStore;

import java.util.List;

/**
 * Fired by the alarm PushHelper sets: shows the stored messages in turn, then fetches the config
 * again, which sets the next alarm.
 */
public class PushAlarmReceiver extends BroadcastReceiver {
    public static final String SENT_KEY = "local_push_sent_count";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = LocalDataStore.getInstance().preferences;
        int sent = preferences.getInt(SENT_KEY, 0);
        List<LocalPushMessage> messages = LocalDataStore.getInstance().getLocalPushMessages();
        if (messages != null && !messages.isEmpty()) {
            PushNotifier.show(context, messages.get(sent % messages.size()));
            preferences.edit().putInt(SENT_KEY, sent + 1).apply();
        }
        PushHelper.getInstance().init(context);
    }
}
