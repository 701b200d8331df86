/*
 * Serves as the Unity player activity and exposes methods that Unity scripts call by name to reach
 * the platform SDK for login, payment, role reports, sharing, friends lists, permissions and
 * resource-loading progress. Results return to Unity through UnitySendMessage, mostly as short
 * numeric status strings sent to "SDKGameObject": "4" after login, "9" after logout, "13" when a
 * payment ends and "20" after a share. Login and payment install their listener on the shared SDK
 * instance before each request, so the listener from the most recent call receives the result.
 */
package com.quatetia.demo;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.quatetia.sdk.QuatetiaSDK;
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
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity java调用demo文件EskyfunSDK用于java与Unity交互，没用的可以删除
 */
public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/// <summary>
    /// CP返回UnityPlayer给Unity方法
    /// </summary>
	public void Java2Unity_CallBackMsg(String msg)
    {    	
    	Log.e("SendMsg2Unity===============>>>>>>>>>>>>>>>>>>", msg);
        // Status codes go to GetSDkMsg, while account data travels separately through
        // SDK2Unity_GameInfo.
        UnityPlayer.UnitySendMessage("SDKGameObject", "GetSDkMsg", msg);
    }
    /// <summary>
    /// CP返回游戏信息
    /// </summary>
    public void Java2Unity_GameInfo(String msg)
    {
        Log.e("SendMsg2Unity===============>>>>>>>>>>>>>>>>>>", msg);
        UnityPlayer.UnitySendMessage("SDKGameObject", "SDK2Unity_GameInfo", msg);
    }
    
    /// <summary>
    /// 平台登入
    /// </summary>

	public void PlatformLogin(String loginExtension) {
		
		// 首先触发设置AccountListener接口
	
		QuatetiaSDK.getInstance().setAccountListener(new AccountListener() {

			@Override
			public void didLoginSuccess(SdkUser sdkUser) {				
				String uId=sdkUser.getUserid();
				String token=sdkUser.getToken();
				Log.e("didLoginSuccess===============>>>", " uId= " + uId + " token= " + token);
				Java2Unity_CallBackMsg("4");
				// Joins the user id and token with "|" and adds two fixed trailing fields, giving
				// for example "u123|abc|100|0".
				Java2Unity_GameInfo(uId + "|" + token + "|" + 100 + "|" + 0);
			}

			// This listener also receives logouts started by PlatformLogout, so PlatformLogin must
			// have run first for Unity to get "9".
			@Override
			public void didLogout() {
				Java2Unity_CallBackMsg("9");
                System.out.println("sdklogout===============>>>");
			}
		});
		
		//调用SDK登入页面
		QuatetiaSDK.getInstance().popLoginView();
	}
	
	/// <summary>
    /// 平台登出
    /// </summary>
	public void PlatformLogout() {
		
		// The outcome arrives through the account listener set in PlatformLogin, not here.
		QuatetiaSDK.getInstance().logout();
	}
	
	 /// <summary>
    ///  平台支付
    /// </summary>
	public void Unity2Java_PlatformPay(String serverId, String serverName, String roleId, String roleName,
            String productId, String productName, String extension, String cost) {
		
		// Success, helper setup failure and other completion all send the same "13". A plain
		// failure only shows a toast saying the top-up was cancelled and sends nothing to Unity.
		QuatetiaSDK.getInstance().setPaymentListener(new PaymentListener() {

            @Override
            public void paymentSuccess(String msg) {
                Java2Unity_CallBackMsg("13");
            }

            @Override
            public void paymentFailed(String msg) {
                Toast.makeText(MainActivity.this, "您已取消儲值", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void setupHelperFailed() {
                //初始化google payment
                //充值失败 initHelperFailed
                Java2Unity_CallBackMsg("13");
            }

            @Override
            public void otherPaymentFinish() {
                Java2Unity_CallBackMsg("13");
            }

            @Override
            public void paymentStart(String msg) {
                //充值发起
            }
        });
		
		// cost is read as whole cents, so "499" times 0.01 gives 4.99 before conversion to float.
		// A non-numeric cost throws NumberFormatException before any payment starts.
		BigDecimal costInCents = new BigDecimal(cost);
		// Building the factor from Double.toString gives exactly 0.01, so the product stays exact
		// until floatValue rounds it.
		BigDecimal oneCent = new BigDecimal(Double.toString(0.01));
		
		 float amount= costInCents.multiply(oneCent).floatValue();
		    
		 Log.e("PlatformPay===============>>>>>>>>>>>>>>>>>>", productId + " amount " + amount);	
		 
		 // The currency is always USD, whatever the server or product.
		 String currency = "USD";
	
		PaymentParam payLoad = new PaymentParam(serverId, serverName, roleId, roleName, productId, productName, amount, currency, extension);
		QuatetiaSDK.getInstance().paymentDefault(payLoad);
		
	}
	
	/// <summary>
    /// SDK角色上報,登录成功后调用该报点
    /// </summary>
    public void SdkRoleReport(String profession, String serverId, String serverName, String roleId, String roleName, String level)
    {
    	// level must be a decimal integer string; anything else throws NumberFormatException and
    	// no report is sent.
    	int playerLv=  Integer.parseInt(level);   	
       
        QuatetiaSDK.getInstance().roleReport(profession, serverId, serverName, roleId, roleName, playerLv);
    }
    
    /// <summary>
    /// 每次进入游戏，就上传玩家的数据，方便收集数据
    /// </summary>
    public void Unity2Java_PlatformRoleInfo(String type, String serverId, String serverName, String playerID, String playerName, String level, String profession)
    {
       
       
        // Type "1" reports role creation, "0" a level-up (with level passed on as a string) and
        // "2" the chosen server. Any other value sends nothing, and profession is used only for
        // creation.
        if("1".equals(type))
        {
        	QuatetiaSDK.getInstance().createGameRole(serverId, serverName, playerID, playerName, profession);
        }
        if ("0".equals(type))
        {
        	QuatetiaSDK.getInstance().roleLevelUpgrade(serverId, serverName, playerID, playerName, level);
        }
        if ("2".equals(type))
        {
        	QuatetiaSDK.getInstance().reportGameServer(serverId, serverName);
        }
    }
    /// <summary>
    /// FB 分享接口
    /// </summary>
    public void OpenSharePool(String title,String desc)
    {
    	
    	// Only a successful share reaches Unity, as "20"; a cancel is ignored and an error is only
    	// printed.
    	QuatetiaSDK.getInstance().shareToFb(new FbShareListener() {

            @Override
            public void onShareSuccess(String postId) {
                Log.e("onShareSuccess===============>>>>>>>>>>>>>>>>>>20", "");
                Java2Unity_CallBackMsg("20");
            }

            @Override
            public void onShareCancel() {
                //分享取消
            }

            @Override
            public void onShareError(Exception error) {
                error.printStackTrace();
            }

        });
        
    }
    
    
    /// <summary>
    /// FB邀请好友,获取游戏内的安装好友列表
    /// </summary>
    public void facebookFriendsInGame()
    {
    	QuatetiaSDK.getInstance().getFacebookFriendsInGame(new FbFriendCallback() {
            @Override
            public void onGetFriends(JSONArray friends) {


                if (friends != null) {
                    for (int i = 0; i < friends.length(); i++) {
                        try {
                            JSONObject object = friends.getJSONObject(i);
                            String fbid = object.getString("fbid");
                            String role_id = object.getString("role_id");
                            String server_id = object.getString("server_id");
                            String user_id = object.getString("user_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    
    
    /// <summary>
    /// FB邀请好友,获取游戏外的好友列表
    /// </summary>
    public void facebookInvitableFriends()
    {
    	QuatetiaSDK.getInstance().getFacebookFriendsInvitable(new FbFriendCallback() {
            @Override
            public void onGetFriends(JSONArray friends) {

                if (friends != null) {
                    for (int i = 0; i < friends.length(); i++) {
                        try {
                            JSONObject object = friends.getJSONObject(i);
                            String fbid = object.getString("id");
                            String name = object.getString("name");
                            String headIcon=object.getJSONObject("picture").getJSONObject("data").getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    
    
    /// <summary>
    /// FB邀请好友,发起邀请
    /// </summary>
    public void sendFacebookInvite(List<String> toList)
    {
  
    	QuatetiaSDK.getInstance().sendInvite(toList, new FbInviteCallback() {
            @Override
            public void onInviteSuccess() {
            }

            @Override
            public void onInviteCancel() {
            }
        });
    }
    
    
    /// <summary>
    /// 上传图片,返回图片URL地址
    /// </summary>
    public void imageUpload()
    {
       
    
    	QuatetiaSDK.getInstance().uploadImage("/storage/emulated/0/DCIM/Camera/IMG_20180104_120453.jpg", new ImageUploadListener() {
            @Override
            public void imageUploadFinish(final String resultUrl, Exception error) {
            }
        });
    }
    
    
    /// <summary>
    /// 资源下载的精度
    /// </summary>
    public void onGameResLoading(String name,String ver,String total,String cur,String sp)
    {
    	
		// Unity passes these figures as strings. total and cur must parse as longs and sp as a
		// float, or NumberFormatException is thrown before the SDK is told anything.
		long resSize = Long.parseLong(total);
		long curLoadingSize = Long.parseLong(cur);
		float downloadingSpeed = Float.parseFloat(sp);

		QuatetiaSDK.getInstance().onGameResourceLoading(name, ver, resSize, curLoadingSize, downloadingSpeed);		
	
    }
    
    
    
    public void GetLeftMemory()
    {
    	File data = Environment.getDataDirectory();
	    StatFs stat = new StatFs(data.getPath());
	    long blockSize = stat.getBlockSizeLong();
	    long availableBlocks = stat.getAvailableBlocksLong();
	    // Converts free bytes on the data partition to whole MiB by truncating division. For
	    // example, 3,000,000 available blocks of 4096 bytes are 12,288,000,000 bytes, which gives
	    // 11718.
	    long leftMemory = (availableBlocks * blockSize)/1024/1024;
        Log.e("GetLeftMemory===============>>>>>>>>>>>>>>>>>>", leftMemory + "");
        // Unlike the other replies, this one goes to the Java2Unity_Memory method on "UI Root", as
        // a decimal string.
        UnityPlayer.UnitySendMessage("UI Root", "Java2Unity_Memory", leftMemory + "");
    }
    
    public String GetAndroidOsVersion()
    {
    	// Returns the user-visible release string, not the API level number.
    	return Build.VERSION.RELEASE;
    }
    
    
    /// <summary>
    /// 复制内容到手机剪贴板
    /// </summary>
    @SuppressLint("NewApi") public void copyTextToClipboard(String str) throws Exception {
    	
  	   // Gives the calling thread a Looper if it has none before the clipboard service is fetched.
  	   // The check is needed because calling prepare on a thread that already has a Looper throws.
  	   if(Looper.myLooper() == null){
	 		   Looper.prepare();
	 	   }
  	 
	   ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
	   // Replaces the primary clip with plain text labelled "data".
	   ClipData textCd = ClipData.newPlainText("data",str);
	   clipboard.setPrimaryClip(textCd);
    	
    }

    /// <summary>
    /// 敏感权限的获取
    /// </summary>
    public void SdkPermission(String permission, String des)
    {
        
    	// Granting sends an empty message to SDKPermissionExt on SDKGameObject; denial only shows
    	// a toast and tells Unity nothing.
    	QuatetiaSDK.getInstance().requestPermission(permission, des, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                UnityPlayer.UnitySendMessage("SDKGameObject", "SDKPermissionExt", "");
            }

            @Override
            public void onPermissionDenied() {
                //CP方自行处理，如果拒绝权限可能导致游戏无法使用，请CP方再一次请求权限
                Toast.makeText(MainActivity.this, "已拒絕該權限", Toast.LENGTH_SHORT).show();
            }
        });
    	
    }
    
	/// <summary>
    /// 将退出事件交给Unity处理
    /// </summary>
    public void Unity2Java_PlatformExitGame(String titleStr, String des, String confirm, String cancel)
    {
        Log.e("Java2Unity_ExitGame===============>>>>>>>>>>>>>>>>>>", "CP处理");
        // Unity receives an empty SDK2Unity_ExitGame message and handles the exit itself.
        UnityPlayer.UnitySendMessage("SDKGameObject", "SDK2Unity_ExitGame", "");
    }
    
    /// <summary>
    /// 退出游戏
    /// </summary>
    public void UnityExit()
    {
       
        // Ends the app's process directly, without finishing the activity.
        android.os.Process.killProcess(android.os.Process.myPid());  //获取PID  
        System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出 
    }
}
