/*
 * Shows stored local notifications at their scheduled times from a background thread. Each start
 * records a package name in the "mupackage" preferences for the click receiver, reads a snapshot
 * of the "mupush" store, and replaces any earlier polling thread with a new one. The thread wakes
 * at each minute boundary and posts a notification for every entry whose time matches. Tapping a
 * notification broadcasts to the receiver, which launches the recorded package.
 */
package com.game.mu.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quatetia.twqj.R;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MuPushService extends Service {
    /**
     * A static loop flag that all polling threads read; clearing it ends a thread after its
     * current round.
     */
    public static boolean threading = false;
    public Thread notifyThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("mupush", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("mupush", "onStartCommand");
        // Clearing the flag alone would leave the old thread asleep. The interrupt makes its sleep
        // throw, so it returns at once. If it was in the middle of a round, the pending interrupt
        // makes its next sleep throw, so setting the flag back to true below does not keep it
        // running.
        if (notifyThread != null) {
            threading = false;
            notifyThread.interrupt();
            notifyThread = null;
        }
        threading = true;
        // The name found for the calling uid is saved so the click receiver knows which package to
        // launch.
        String currentApplicationName =  getApplicationContext().getPackageManager().getNameForUid( Binder.getCallingUid() );
        Log.i("mupush----",currentApplicationName);
        SharedPreferences packageSettings = getSharedPreferences("mupackage", Activity.MODE_PRIVATE);
        SharedPreferences.Editor packageSettingsEdit = packageSettings.edit();
        packageSettingsEdit.putString("packagename", currentApplicationName);
        packageSettingsEdit.commit();

        SharedPreferences pushSettings = getSharedPreferences("mupush", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor pushSettingsEdit = pushSettings.edit();
        // This snapshot is taken once, so entries added or cleared after this start are not seen
        // until the service is started again.
        final Map<String, ?> allPush = pushSettings.getAll();
        pushSettingsEdit.commit();
        notifyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 每分鐘檢查一次是否有到時間的推播
                while (threading) {
                    try {
                        // Checks run once per minute, just after each minute starts, so the rounds
                        // don't drift and skip a minute. An entry fires when its hour and minute
                        // equal the current time, so hour 20 and minute 30 match at 20:30.
                        Thread.sleep(60000 - System.currentTimeMillis() % 60000);
                        // Example: a round that starts at 12:00:45.300 has a remainder of 45300
                        // ms, so it sleeps 14700 ms. The time read here is then just past
                        // 12:01:00, and the minute compared below is the one that has just begun.
                        Calendar c = Calendar.getInstance();
                        for(Map.Entry<String, ?> entry : allPush.entrySet()){
                            String notyId = entry.getKey();
                            String notify = (String)entry.getValue();
                            JSONObject json;
                            try {
                                json = new JSONObject(notify);
                                String title = json.getString("title");
                                String content = json.getString("content");
                                int hour = json.getInt("hour");
                                int minute = json.getInt("minute");
                                int weekday = json.getInt("weekday");
                                // Weekday follows Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is
                                // Saturday. A weekday of 2 with hour 8 and minute 0 fires only on
                                // Mondays at 08:00.
                                if(weekday>0)
                                {
                                    if (c.get(Calendar.DAY_OF_WEEK) == weekday
                                            &&c.get(Calendar.HOUR_OF_DAY) == hour
                                            && c.get(Calendar.MINUTE) == minute)
                                        SendNotification(notyId, title, content);
                                }
                                else
                                {
                                    // A weekday of 0 or less ignores the day and fires every day
                                    // at the given hour and minute.
                                    if (c.get(Calendar.HOUR_OF_DAY) == hour
                                            && c.get(Calendar.MINUTE) == minute)
                                        SendNotification(notyId, title, content);
                                }
                            } catch (JSONException e) {
                                // An entry that is malformed or missing a key is logged and
                                // skipped, and the remaining entries are still checked.
                                Log.i("mupush", "JSONObject exception");
                                e.printStackTrace();
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends this thread; this is how a new start stops the
                        // previous one.
                        Log.i("mupush", "loop exception");
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        notifyThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("NewApi")
    void SendNotification(String notyId, String title, String content) {
        @SuppressWarnings("static-access")
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, NotificationReceiver.class);//new一个intent对象，参数1为上下文，参数2为接收点击广播的Receiver
        intent.setAction("clickNoty");//设置Action
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one pending
        // broadcast. That works because the intent carries only its action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//创建PendingIntent
        Notification notification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.app_icon)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .build();
        // The id string becomes the notification id, so a later notification with the same id
        // replaces the one still on screen. An id that is not an integer makes parseInt throw
        // NumberFormatException.
        mNotificationManager.notify(Integer.parseInt(notyId), notification);
    }
}
