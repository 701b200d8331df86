// Stand-in for the publisher's SDK, whose servers (sign-in, billing, Facebook, uploads, reports)
// can't be had here. Reports are logged (tag "QuatetiaSDK") with the values they would send;
// sign-in makes a guest; billing answers unpaid unless a test calls setPaid(true); Facebook
// answers from the friends held here; permissions come from Android's own state for the app.
package com.quatetia.sdk;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.t.common.PaymentParam;
import com.t.common.SdkUser;
import com.t.listener.AccountListener;
import com.t.listener.FbFriendCallback;
import com.t.listener.FbInviteCallback;
import com.t.listener.FbShareListener;
import com.t.listener.ImageUploadListener;
import com.t.listener.PaymentListener;
import com.t.permission.PermissionCallback;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class QuatetiaSDK {
    private static final String TAG = "QuatetiaSDK";
    private static final QuatetiaSDK instance = new QuatetiaSDK();
    public JSONArray friendsInGame = new JSONArray();
    public JSONArray friendsInvitable = new JSONArray();
    private AccountListener accountListener;
    private PaymentListener paymentListener;
    private boolean paid;

    public static void initSDK(String appNo) {
        Log.i(TAG, "initSDK " + appNo);
    }

    public static QuatetiaSDK getInstance() {
        return instance;
    }

    public void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public void popLoginView() {
        String userid = "guest-" + UUID.randomUUID().toString().substring(0, 8);
        accountListener.didLoginSuccess(new SdkUser(userid, UUID.randomUUID().toString()));
    }

    public void logout() {
        accountListener.didLogout();
    }

    public void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void paymentDefault(PaymentParam p) {
        Log.i(TAG, "paymentDefault " + p.productId + " " + p.amount + " " + p.currency + " role " + p.roleId
                + (paid ? ": paid" : ": unpaid"));
        paymentListener.paymentStart(p.productId);
        if (paid) {
            paymentListener.paymentSuccess(p.productId);
        } else {
            paymentListener.paymentFailed("unpaid");
        }
    }

    public void roleReport(String profession, String serverId, String serverName, String roleId, String roleName, int level) {
        Log.i(TAG, "roleReport " + profession + " " + serverId + " " + serverName + " " + roleId + " " + roleName + " " + level);
    }

    public void createGameRole(String serverId, String serverName, String roleId, String roleName, String profession) {
        Log.i(TAG, "createGameRole " + serverId + " " + serverName + " " + roleId + " " + roleName + " " + profession);
    }

    public void roleLevelUpgrade(String serverId, String serverName, String roleId, String roleName, String level) {
        Log.i(TAG, "roleLevelUpgrade " + serverId + " " + serverName + " " + roleId + " " + roleName + " " + level);
    }

    public void reportGameServer(String serverId, String serverName) {
        Log.i(TAG, "reportGameServer " + serverId + " " + serverName);
    }

    public void onGameResourceLoading(String name, String version, long total, long current, float speed) {
        Log.i(TAG, "onGameResourceLoading " + name + " " + version + " " + total + " " + current + " " + speed);
    }

    public void shareToFb(FbShareListener listener) {
        listener.onShareSuccess("post-" + UUID.randomUUID());
    }

    public void getFacebookFriendsInGame(FbFriendCallback callback) {
        callback.onGetFriends(friendsInGame);
    }

    public void getFacebookFriendsInvitable(FbFriendCallback callback) {
        callback.onGetFriends(friendsInvitable);
    }

    public void sendInvite(List<String> toList, FbInviteCallback callback) {
        Log.i(TAG, "sendInvite " + toList);
        callback.onInviteSuccess();
    }

    public void uploadImage(String path, ImageUploadListener listener) {
        Log.i(TAG, "uploadImage " + path);
        File file = new File(path);
        if (file.exists()) {
            listener.imageUploadFinish(Uri.fromFile(file).toString(), null);
        } else {
            listener.imageUploadFinish(null, new FileNotFoundException(path));
        }
    }

    public void requestPermission(String permission, String description, PermissionCallback callback) {
        if (UnityPlayer.currentActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
