package com.zhengchong.zcgamesdk.minterface;

import com.zhengchong.zcgamesdk.model.SubAccount;

/** STAND-IN for the ZC game SDK's callback interface (served nowhere). */
public interface ZCSDKEventReceiver {
    void onZCInitSuccess();
    void onZCInitFailed(String result);
    void onZCLoginSuccess(SubAccount subAccount);
    void onZCLoginFailed(String result);
    void onZCLoginCancel(String cancel);
    void onZCLogoutSuccess();
    void onZCPaySuccess();
    void onZCPayFailed(String result);
    void onZCPayCancel();
    void onZCSDKExit();
}
