package com.quatetia.demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.mu.push.MuPushBridge;
import com.game.mu.push.MuPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric, the Android host, creates App from the manifest and launches
 * MainActivity; then this plays the game's scripts (the Unity host) for a few calls and has
 * Android start the push service from the intent that StartPushService sent. What Unity receives
 * and what the SDK stand-in reports are printed. Run with:
mvn -q test -Dtest=Start -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.PlatformLogin("");
        game.SdkRoleReport("warrior", "1", "Server 1", "r1", "Hero", "12");
        game.Unity2Java_PlatformPay("1", "Server 1", "r1", "Hero", "gems100", "100 gems", "", "199");
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        MuPushBridge.getInstance().addLocalNotification("1", "Energy", "Your energy is full", 20, 30, 0);
        MuPushBridge.getInstance().StartPushService();
        Intent started = shadowOf(game.getApplication()).getNextStartedService();
        Robolectric.buildService(MuPushService.class, started).create().startCommand(0, 1);
    }
}
