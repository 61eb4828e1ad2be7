package app.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;

import app.config.store.LocalDataStore;
import util.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the local push config, stores it and keeps one alarm set for the next push.
 */
public class PushHelper {

    public static PushHelper instance;

    public static PushHelper getInstance() {
        if (instance == null) {
            synchronized (PushHelper.class) {
                if (instance == null) {
                    instance = new PushHelper();
                }
            }
        }
        return instance;
    }

    /**
     * LocalPushCallback stores the answer and reschedules, on failure too.
     */
    public void init(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        params.put("versionCode", DeviceUtils.getVersionCode(context));
        RetrofitNetwork.INSTANCE.getRequest().getLocalPushConfigRequest(params)
                .enqueue(new LocalPushCallback(this, context.getApplicationContext()));
    }

    public static void applyConfig(PushHelper helper, LocalPushConfig.Data data) {
        LocalDataStore.getInstance().saveLocalPushIntervals(data.getIntervals());
        LocalDataStore.getInstance().saveLocalPushMessages(data.getMessages());
    }

    /**
     * Replaces the alarm with one after the interval (minutes) of the next push; past the list the
     * last interval repeats. Nothing is set before intervals were stored.
     */
    public static void reschedule(Context context) {
        List<Integer> intervals = LocalDataStore.getInstance().getLocalPushIntervals();
        if (intervals == null || intervals.isEmpty()) {
            return;
        }
        int sent = LocalDataStore.getInstance().preferences.getInt(PushAlarmReceiver.SENT_KEY, 0);
        long at = System.currentTimeMillis() + intervals.get(Math.min(sent, intervals.size() - 1)) * DateUtils.MINUTE_IN_MILLIS;
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, PushAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, at, alarm);
    }
}
