/*
 * Robolectric tests of the push scheduler: the bridge keeps each local notification as a JSON
 * record under its id in the "mupush" preferences, StartPushService sends a service intent that
 * the test hands to Robolectric to start the service, and the service's notify thread posts
 * whichever records fall due. Each test resets the singleton bridge and launches MainActivity
 * first. stop() must end that thread, because it runs independently of the test and would
 * otherwise outlive it.
 */
package com.game.mu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quatetia.demo.MainActivity;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MuPushTest {
    /**
     * The bridge is a process-wide singleton, so state it caches survives from one test to the
     * next; launch() clears its activity field for that reason.
     */
    private final MuPushBridge bridge = MuPushBridge.getInstance();
    private Application app;
    /**
     * Set only by startService(); stays null in tests that never start the service, so the
     * teardown skips them.
     */
    private MuPushService service;

    @Before
    public void launch() throws Exception {
        // Each test is a new game process: the bridge takes the new activity from Unity.
        Field cached = MuPushBridge.class.getDeclaredField("activity");
        // Reflection is the only way in here, and setAccessible lets the write succeed whatever
        // the field's access modifier is.
        cached.setAccessible(true);
        cached.set(bridge, null);
        // setup() drives the activity through creation to resumed, as a real launch would; its
        // Application gives the preferences and shadows used below.
        app = Robolectric.buildActivity(MainActivity.class).setup().get().getApplication();
    }

    @After
    public void stop() throws InterruptedException {
        if (service != null && service.notifyThread != null) {
            // The loop is told to stop through a static flag and an interrupt together; the
            // 5-second join keeps a thread that ignores both from hanging the suite.
            MuPushService.threading = false;
            service.notifyThread.interrupt();
            service.notifyThread.join(5000);
        }
    }

    /** StartPushService, then Android starts the service from the intent it sent. */
    private ServiceController<MuPushService> startService() {
        bridge.StartPushService();
        // Robolectric only records started services, so the intent StartPushService sent is read
        // back and used to build the service; startCommand(0, 1) passes flags 0 and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<MuPushService> controller = Robolectric.buildService(MuPushService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        return controller;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void addStoresAndClearRemovesNotifications() throws Exception {
        bridge.addLocalNotification("3", "Boss", "The boss is here", 20, 30, 2);
        // The record is stored under its id as key, which is why "3" reads it back.
        JSONObject stored = new JSONObject(app.getSharedPreferences("mupush", Activity.MODE_PRIVATE).getString("3", null));
        assertEquals("Boss|The boss is here|20|30|2", stored.getString("title") + "|" + stored.getString("content") + "|"
                + stored.getInt("hour") + "|" + stored.getInt("minute") + "|" + stored.getInt("weekday"));
        bridge.clearAllNotifcations();
        // The whole preferences file must be empty, not just key "3".
        assertTrue(app.getSharedPreferences("mupush", Activity.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void serviceChecksTheNextMinuteAndPostsDueNotificationsOnly() throws Exception {
        // Near a minute boundary the "next minute" below could become the current one before the
        // service checks; e.g. at 12:59:57 the wait ends at 13:00:03, making the due time 13:01.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
            Thread.sleep(6000);
        }
        // Calendar.add rolls hour and day over as well, so at Saturday 23:59 the due time is
        // Sunday 00:00 and today is Calendar.SUNDAY, 1.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, 1);
        int hour = due.get(Calendar.HOUR_OF_DAY), minute = due.get(Calendar.MINUTE), today = due.get(Calendar.DAY_OF_WEEK);
        bridge.addLocalNotification("1", "Daily", "now", hour, minute, 0);
        bridge.addLocalNotification("2", "Weekly", "today", hour, minute, today);
        // today % 7 + 1 is always a different day in 1..7: Saturday (7) gives Sunday (1).
        bridge.addLocalNotification("3", "Weekly", "other day", hour, minute, today % 7 + 1);
        // Minute 59 wraps to 0 within the same hour; either way it is not the due minute.
        bridge.addLocalNotification("4", "Daily", "other minute", hour, (minute + 1) % 60, 0);
        // A record missing its time fields, written directly; commit() is synchronous, so it is
        // stored before the service starts.
        app.getSharedPreferences("mupush", Activity.MODE_PRIVATE).edit().putString("5", "{\"title\":\"broken\"}").commit();
        startService();
        assertEquals("com.quatetia.twqj", app.getSharedPreferences("mupackage", Activity.MODE_PRIVATE).getString("packagename", null));
        // Polls up to 750 × 100 ms = 75 s, enough for the due minute to come, and stops as soon as
        // two notifications are posted.
        for (int i = 0; i < 750 && notifications().size() < 2; i++) {
            Thread.sleep(100);
        }
        // The thread is stopped before reading so nothing more is posted during the check; @After
        // calling stop() again only joins a finished thread.
        stop();
        Set<String> posted = new TreeSet<>();
        for (Notification n : notifications().getAllNotifications()) {
            posted.add(shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());
        }
        // Only records 1 (weekday 0, any day) and 2 (today) are due; 3, 4 and the malformed 5 must
        // not be posted.
        assertEquals(Set.of("Daily now", "Weekly today"), posted);
    }

    @Test
    public void restartEndsTheOldLoop() throws Exception {
        ServiceController<MuPushService> controller = startService();
        Thread first = service.notifyThread;
        // A second start command on the same service instance, start id 2, must replace the loop:
        // the old thread ends within 5 s and a new live one takes its place.
        controller.startCommand(0, 2);
        first.join(5000);
        assertFalse(first.isAlive());
        assertTrue(service.notifyThread.isAlive());
    }

    @Test
    public void tappingNotificationOpensLauncherActivity() throws Exception {
        startService();
        // The string id "7" becomes notification id 7, which getNotification reads back.
        service.SendNotification("7", "Energy", "full");
        notifications().getNotification(7).contentIntent.send();
        // send() only queues the activity start on the main looper; idling runs it so it is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
