/*
 * Robolectric tests of MainActivity as the bridge between the game's scripts and the SDK: each
 * test launches a fresh activity, calls the methods the scripts call, and checks the SDK calls
 * logged under tag "QuatetiaSDK" and the messages to the game logged under "UnityPlayer", along
 * with toasts, the clipboard and permissions. Logs are read in order, so an expected list also
 * proves no extra call was made.
 */
package com.quatetia.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import com.quatetia.sdk.QuatetiaSDK;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * ShadowLog keeps each entry per tag in call order; only the messages are compared.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static List<String> unity() {
        return logs("UnityPlayer");
    }

    /** Runs the call and counts the exceptions it printed and went on past. */
    private static int skipped(Runnable call) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            call.run();
        } finally {
            System.setErr(err);
        }
        // Counts occurrences of "JSONException" in the printed text: "a JSONException b
        // JSONException" splits into 3 pieces, giving 2; limit -1 keeps trailing empty pieces, so
        // text ending with the word still counts.
        return out.toString().split("JSONException", -1).length - 1;
    }

    @Test
    public void startsAppWithSdkAndLauncherActivity() {
        assertTrue(game.getApplication() instanceof App);
        // The only SDK call after launch is the initialisation.
        assertEquals(List.of("initSDK 1069"), logs("QuatetiaSDK"));
        String launcher = game.getPackageManager().getLaunchIntentForPackage("com.quatetia.twqj").getComponent().getClassName();
        assertEquals(MainActivity.class.getName(), launcher);
        // The launched activity must be the one the game's messages are tied to.
        assertSame(game, UnityPlayer.currentActivity);
    }

    @Test
    public void loginSendsFourThenUserInfo() {
        game.PlatformLogin("");
        List<String> got = unity();
        assertEquals("SDKGameObject.GetSDkMsg(4)", got.get(0));
        // The user message is id|token|100|0: a "guest-" id, a UUID-shaped token, then two fixed
        // numbers.
        assertTrue(got.get(1), got.get(1).matches("SDKGameObject\\.SDK2Unity_GameInfo\\(guest-\\w+\\|[\\w-]+\\|100\\|0\\)"));
    }

    @Test
    public void logoutSendsNine() {
        game.PlatformLogin("");
        game.PlatformLogout();
        // Index 2 because login already sent two messages.
        assertEquals("SDKGameObject.GetSDkMsg(9)", unity().get(2));
    }

    @Test
    public void payConvertsHundredthsAndAnswersUnpaidWithToastAndPaidWithThirteen() {
        // The price is in hundredths: "199" reaches the SDK as 1.99 USD. An unpaid answer shows a
        // toast and sends nothing to the game.
        game.Unity2Java_PlatformPay("1", "S1", "r1", "Hero", "gems", "Gems", "", "199");
        assertEquals(List.of("initSDK 1069", "paymentDefault gems 1.99 USD role r1: unpaid"), logs("QuatetiaSDK"));
        assertEquals("您已取消儲值", ShadowToast.getTextOfLatestToast());
        assertTrue(unity().isEmpty());
        // The SDK instance is shared by all tests, so the paid flag is reset in finally whatever
        // happens.
        QuatetiaSDK.getInstance().setPaid(true);
        try {
            game.Unity2Java_PlatformPay("1", "S1", "r1", "Hero", "gems", "Gems", "", "5000");
        } finally {
            QuatetiaSDK.getInstance().setPaid(false);
        }
        // Only 13 is sent; the payment-start callback sends nothing, as the unpaid case shows.
        assertEquals(List.of("SDKGameObject.GetSDkMsg(13)"), unity());
    }

    @Test
    public void roleReportSendsLevelAsNumber() {
        // The level string "012" is read as the number 12.
        game.SdkRoleReport("mage", "1", "S1", "r1", "Hero", "012");
        assertEquals("roleReport mage 1 S1 r1 Hero 12", logs("QuatetiaSDK").get(1));
    }

    @Test
    public void roleInfoActsOnTypesZeroOneTwoOnly() {
        // Type 1 creates the role, 0 reports a level-up with its level, 2 reports the server, 3
        // does nothing; the level "5" of type 1 is not reported.
        game.Unity2Java_PlatformRoleInfo("1", "1", "S1", "r1", "Hero", "5", "mage");
        game.Unity2Java_PlatformRoleInfo("0", "1", "S1", "r1", "Hero", "6", "mage");
        game.Unity2Java_PlatformRoleInfo("2", "1", "S1", "r1", "Hero", "6", "mage");
        game.Unity2Java_PlatformRoleInfo("3", "1", "S1", "r1", "Hero", "6", "mage");
        assertEquals(List.of("initSDK 1069", "createGameRole 1 S1 r1 Hero mage", "roleLevelUpgrade 1 S1 r1 Hero 6",
                "reportGameServer 1 S1"), logs("QuatetiaSDK"));
    }

    @Test
    public void shareSendsTwenty() {
        game.OpenSharePool("title", "desc");
        assertEquals(List.of("SDKGameObject.GetSDkMsg(20)"), unity());
    }

    @Test
    public void friendsInGameSkipsEachMalformedFriend() throws Exception {
        // The first and third friends lack fields; each must throw and be printed once while the
        // complete second one still goes through.
        QuatetiaSDK.getInstance().friendsInGame = new JSONArray("[{\"fbid\":\"1\"},"
                + "{\"fbid\":\"2\",\"role_id\":\"r\",\"server_id\":\"s\",\"user_id\":\"u\"},{\"fbid\":\"3\"}]");
        assertEquals(2, skipped(game::facebookFriendsInGame));
    }

    @Test
    public void invitableFriendsSkipsEachMalformedFriend() throws Exception {
        // The first friend's picture has no data and the third has neither name nor picture, so
        // two failures are expected.
        QuatetiaSDK.getInstance().friendsInvitable = new JSONArray("[{\"id\":\"1\",\"name\":\"a\",\"picture\":{}},"
                + "{\"id\":\"2\",\"name\":\"b\",\"picture\":{\"data\":{\"url\":\"u\"}}},{\"id\":\"3\"}]");
        assertEquals(2, skipped(game::facebookInvitableFriends));
    }

    @Test
    public void inviteUploadAndResourceLoadingReachTheSdk() {
        game.sendFacebookInvite(Arrays.asList("f1", "f2"));
        game.imageUpload();
        // The size and speed strings reach the SDK as numbers.
        game.onGameResLoading("res", "1.2", "2048", "1024", "12.5");
        assertEquals(List.of("initSDK 1069", "sendInvite [f1, f2]",
                "uploadImage /storage/emulated/0/DCIM/Camera/IMG_20180104_120453.jpg",
                "onGameResourceLoading res 1.2 2048 1024 12.5"), logs("QuatetiaSDK"));
    }

    @Test
    public void leftMemoryIsFreeDataSpaceInMiB() {
        // Robolectric's StatFs uses 4096-byte blocks: 1,000,000 free blocks × 4096 = 4,096,000,000
        // bytes, / 1,048,576 = 3906.25, reported truncated as 3906.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
        game.GetLeftMemory();
        assertEquals(List.of("UI Root.Java2Unity_Memory(3906)"), unity());
    }

    @Test
    public void osVersionAndClipboard() throws Exception {
        // The release string of the Android version Robolectric runs.
        assertEquals("15", game.GetAndroidOsVersion());
        game.copyTextToClipboard("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void permissionDeniedToastsAndGrantedTellsUnity() {
        // CAMERA starts out not granted, so the denial toast shows and the game gets nothing; once
        // granted, the game gets a message with an empty argument.
        game.SdkPermission(Manifest.permission.CAMERA, "photos");
        assertEquals("已拒絕該權限", ShadowToast.getTextOfLatestToast());
        assertTrue(unity().isEmpty());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.SdkPermission(Manifest.permission.CAMERA, "photos");
        assertEquals(List.of("SDKGameObject.SDKPermissionExt()"), unity());
    }

    @Test
    public void exitGameIsHandedToUnity() {
        // The dialog texts are not shown here; the call goes straight to the game with an empty
        // message.
        game.Unity2Java_PlatformExitGame("Exit", "Leave?", "Yes", "No");
        assertEquals(List.of("SDKGameObject.SDK2Unity_ExitGame()"), unity());
    }
}
