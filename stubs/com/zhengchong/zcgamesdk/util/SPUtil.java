package com.zhengchong.zcgamesdk.util;

import android.content.Context;

/** STAND-IN for the ZC game SDK's preferences helper (served nowhere). */
public class SPUtil {
    public static void setAutoLogin(Context context, boolean autoLogin) {
        context.getSharedPreferences("zcgamesdk", Context.MODE_PRIVATE).edit()
                .putBoolean("auto_login", autoLogin).apply();
    }
}
