/*
 * Handles a tap on a posted notification by reading the package name the service stored in
 * "mupackage" and starting that package's launch activity. Broadcasts with any other action are
 * ignored.
 */
package com.game.mu.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("clickNoty")) {
            Log.i("mupush", "启动应用");
            SharedPreferences packageSettings = context.getSharedPreferences("mupackage", Activity.MODE_PRIVATE);
            SharedPreferences.Editor settingsEdit = packageSettings.edit();
            // Falls back to "default" when the service never stored a name.
            String name = packageSettings.getString("packagename", "default");
            settingsEdit.commit();
            Log.i("mupush", "name--"+name);
            // getLaunchIntentForPackage returns null when the package has no launcher activity.
            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(name);
            context.startActivity(mainIntent);
        }
    }
}
