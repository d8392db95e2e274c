package com.zhengchong.zcgamesdk;

import android.app.Activity;
import android.content.Context;

import com.zhengchong.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.zhengchong.zcgamesdk.model.GameRoleInfo;
import com.zhengchong.zcgamesdk.model.PayInfo;
import com.zhengchong.zcgamesdk.model.SubAccount;

import java.util.UUID;

/**
 * STAND-IN for the ZC game SDK (a sign-in and billing SDK served nowhere), with no screens: login
 * signs in a new guest, pay answers unpaid, exit is confirmed at once. Tests read the fields.
 */
public class ZCProxy {
    public static ZCSDKEventReceiver receiver;
    public static Context baseContext;
    public static PayInfo lastPayInfo;
    public static GameRoleInfo lastRoleInfo;

    public static void attachBaseContext(Context context) {
        baseContext = context;
    }

    public static void init(Activity activity, String appid, String appkey, int orientation, ZCSDKEventReceiver r) {
        receiver = r;
        if (appid.isEmpty() || appkey.isEmpty()) {
            r.onZCInitFailed("appid or appkey is empty");
        } else {
            r.onZCInitSuccess();
        }
    }

    public static void startLogin(Activity activity) {
        String id = UUID.randomUUID().toString().substring(0, 8);
        receiver.onZCLoginSuccess(new SubAccount(id, "guest" + id));
    }

    public static void startPay(Activity activity, PayInfo payInfo) {
        lastPayInfo = payInfo;
        receiver.onZCPayFailed("unpaid");
    }

    public static void reportRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        lastRoleInfo = gameRoleInfo;
    }

    public static void exitApp(Activity activity) {
        receiver.onZCSDKExit();
    }

    public static void onZCResume() { }
    public static void onZCRestart() { }
    public static void onZCPause() { }
    public static void onZCStop() { }
    public static void onZCDestroy() { }
    public static void onZCBackPressed(Activity activity) { }
    public static void onZCRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
}
