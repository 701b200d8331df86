/*
 * Stores local notification schedules for the Unity side and starts the service that shows them.
 * Each schedule is a JSON string of title, content, hour, minute and weekday, kept in the "mupush"
 * preferences under its id. The service reads that store once when it starts, so write schedules
 * before calling StartPushService; later changes take effect only after another start.
 */
package com.game.mu.push;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MuPushBridge {
    private static MuPushBridge pushInstance = new MuPushBridge();
    private Activity activity = null;

    /**
     * Takes the activity Unity reports as current on the first call and returns that same activity
     * on every later call.
     */
    public Activity getActivity() {
        if (activity == null) {
            activity = UnityPlayer.currentActivity;
        }
        return activity;
    }

    public static MuPushBridge getInstance() {
        if (pushInstance == null) {
            pushInstance = new MuPushBridge();
        }
        return pushInstance;
    }

    public void StartPushService() {
        Intent pushIntent = new Intent(getActivity(), MuPushService.class);
        // Waits one second on the calling thread before starting the service; if that wait is
        // interrupted, the service is not started.
        try {
        	//延遲啟動等待程序啟動成功
        	Thread.sleep(1000);
            getActivity().startService(pushIntent);
            Log.i("mupush", "StartPushService");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void clearAllNotifcations() {
        // Empties every stored schedule, but a service that is already running keeps the copy it
        // read when it started.
        SharedPreferences settings = getActivity().getSharedPreferences("mupush", Activity.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.clear();
        settingsEditor.commit();
    }

    public void addLocalNotification(String notyId, String title, String content, int hour, int minute, int weekday) {
        SharedPreferences settings = getActivity().getSharedPreferences("mupush", Activity.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("content", content);
            json.put("hour", hour);
            json.put("minute", minute);
            json.put("weekday", weekday);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An id that is already stored is overwritten. The service parses the id as an int
        // notification id, so ids must be decimal integers.
        settingsEditor.putString(notyId, json.toString());
        settingsEditor.commit();
    }
}
