/*
 * Tests the local-push flow. A fetched LocalPushConfig stores intervals and messages in
 * LocalDataStore and schedules an alarm. Firing that alarm posts the next message as a
 * notification and schedules the following interval. A notification is still posted when its icon
 * cannot be loaded. Robolectric's alarm and notification shadows let the tests inspect what was
 * scheduled and posted, a fresh LocalDataStore is forced before each test, and TestBackend is
 * settled after each.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvenor.live.wallpapers.TestBackend;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;
import com.norvenor.live.wallpapers.network.entity.LocalPushMessage;

import app.config.store.LocalDataStore;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** A push request still running when a test ends would be answered into the next one. */
    @After
    public void drain() throws InterruptedException {
        TestBackend.settle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Forces LocalDataStore to be rebuilt, so intervals or messages held in memory by a
        // previous test are not reused.
        LocalDataStore.instance = null;
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Up to 400 rounds of a 50 ms sleep followed by a main-looper idle, about 20 s in all;
     * sleeping first gives background work time to post before the idle.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Rounds the alarm's distance from now to the nearest minute: an alarm set 240 min ahead but
     * checked 200 ms later is 14,399,800 ms away, plus 30,000 gives 14,429,800, and integer
     * division by 60,000 gives 240.
     */
    private long minutesAhead(ShadowAlarmManager.ScheduledAlarm alarm) {
        return (alarm.triggerAtTime - System.currentTimeMillis() + 30000) / 60000;
    }

    private String title(Notification n) {
        return n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void fetchedConfigSchedulesAlarmThatPostsFirstMessageAndReschedules() throws Exception {
        // MyApp's start has asked the backend for the push config
        waitFor(() -> LocalDataStore.getInstance().getLocalPushMessages() != null && alarms.peekNextScheduledAlarm() != null);
        // Intervals are in minutes, one per push: the first alarm uses 240 and the next uses 720.
        assertEquals(Arrays.asList(240, 720, 1440), LocalDataStore.getInstance().getLocalPushIntervals());
        assertEquals(3, LocalDataStore.getInstance().getLocalPushMessages().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(240, minutesAhead(alarm));

        // Firing the alarm delivers its pending intent; the notification and the new alarm are
        // awaited together because both appear only after the looper has run.
        alarms.fireAlarm(alarm);
        waitFor(() -> notifications.size() == 1 && alarms.peekNextScheduledAlarm() != null);
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New 3D wallpapers", title(n));
        // Compare the last test, where a failed icon load leaves this null.
        assertNotNull(n.getLargeIcon());
        // the second push waits the second interval
        assertEquals(720, minutesAhead(alarms.peekNextScheduledAlarm()));
    }

    @Test
    public void configWithErrorRetStoresNothingButReschedules() {
        // The previously stored 30-minute interval is what the reschedule must fall back to.
        LocalDataStore.getInstance().saveLocalPushIntervals(Arrays.asList(30));
        LocalPushConfig config = new Gson().fromJson(
                "{\"ret\":1,\"data\":{\"intervals\":[5],\"messages\":[{\"id\":9,\"title\":\"x\"}]}}", LocalPushConfig.class);
        // ret 1 marks an error, so the config's interval of 5 and its message are ignored.
        new LocalPushCallback(PushHelper.getInstance(), app).onResponse(config);
        assertNull(LocalDataStore.getInstance().getLocalPushMessages());
        // getNextScheduledAlarm also removes the alarm it returns, unlike peekNextScheduledAlarm.
        assertEquals(30, minutesAhead(alarms.getNextScheduledAlarm()));
    }

    @Test
    public void iconLoadFailureStillPostsNotification() throws Exception {
        // This icon request fails, yet the notification is still posted under the message id 7
        // with its title and without a large icon.
        PushNotifier.show(app, new Gson().fromJson("{\"id\":7,\"title\":\"No icon\",\"content\":\"c\","
                + "\"icon_url\":\"http://api.backend.example/files/push/missing.png\"}", LocalPushMessage.class));
        waitFor(() -> notifications.size() == 1);
        Notification n = notifications.getNotification(7);
        assertEquals("No icon", title(n));
        assertNull(n.getLargeIcon());
    }
}
