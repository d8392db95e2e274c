/*
 * Connects the ZC game SDK (ZCProxy) to the AbsSdkPlugin contract. SDK init reads appid and appkey
 * from the SDK params and starts on the first onCreate or onStart, and again on any login made
 * before init succeeds. A login that arrives early sets a waiting flag, and the init-success
 * callback uses that flag to open the login screen. ZC login success starts token verification on
 * a worker thread, which then sets the current user. Role data submitted on entering the game or
 * on role change is cached in fields, which pay reuses. Lifecycle, permission and back-press
 * events are forwarded to ZCProxy.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.zhengchong.zcgamesdk.ZCProxy;
import com.zhengchong.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.zhengchong.zcgamesdk.model.GameRoleInfo;
import com.zhengchong.zcgamesdk.model.SubAccount;
import com.zhengchong.zcgamesdk.util.SPUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class EGameKePanSDKPlugin extends AbsSdkPlugin implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Filled by doSDKInit from the params JSON. If parsing throws, they keep their earlier values
     * and init still runs with them.
     */
    private String appid ="";
    private String appkey = "";

    /**
     * Set by whichever of onCreate or onStart runs first. onStart skips init once it is true, but
     * onCreate starts init whatever its value.
     */
    private boolean isOnCreated ;

    //平台是否已经初始化
    private boolean isInited;

    //是否有登录请求在等待初始化
    private boolean isLoginWaiting;

    /**
     * Cached by onSubmitGameInfo and null until it first runs. pay reads serverName, serverId,
     * roleName and roleId from here.
     */
    private String roleId ,roleName, serverId, serverName,roleLevel;


    public EGameKePanSDKPlugin(Context context) {
        super(context);
    }

    //调用ZCSDK的初始化接口
    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        isOnCreated =  true;
        doSDKInit(activity);
    }

    @Override
    public void onStart(final Activity activity) {
        super.onStart(activity);
        // Skips init when onCreate or an earlier onStart has already started it.
        if (isOnCreated){
            return;
        }
        isOnCreated = true;
        doSDKInit(activity);
    }

    @Override
    public void login(final Activity activity) {
        // Turned off on every login call, before the init state is checked.
        SPUtil.setAutoLogin(activity,false);
        // Before init succeeds, login() only starts init. The login screen then opens from
        // onZCInitSuccess.
        if(isInited){
            ZCProxy.startLogin(activity);
        }else {
            // Every login call made before init succeeds starts doSDKInit again. The flag is only
            // a boolean, so a success callback opens at most one login screen.
            isLoginWaiting = true;
            doSDKInit(activity);
        }
    }

    private void doSDKInit(final Activity activity){
        //当前的横竖屏状态
        int orientation = getOrientation();
        // Expected to be JSON holding string keys "appid" and "appkey".
        String params = getSDKParams();
        // Bad JSON or a missing key only prints the stack trace; ZCProxy.init below still runs.
        try {
            JSONObject jo = new JSONObject(params);
            appid = jo.getString("appid");
            appkey = jo.getString("appkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The receiver captures the activity passed to this init call, so a waiting login opens on
        // that activity, not on one passed to a later login.
        ZCProxy.init(activity, appid, appkey, orientation, new ZCSDKEventReceiver() {

            /**
             * sdk初始化成功回调
             */
            @Override
            public void onZCInitSuccess() {
                Log.i("egsdk", "初始化成功");
                // The only place isInited is set; nothing in this class clears it.
                isInited =true;
                //有登录请求在等待时，初始化成功后直接拉起登录界面
                if (isLoginWaiting){
                    // Cleared before startLogin so that a later success callback does not open a
                    // second login screen.
                    isLoginWaiting = false;
                    ZCProxy.startLogin(activity);
                }
            }

            /**
             * sdk初始化失败回调
             * @param result 返回失败的sdk原因
             */
            @Override
            public void onZCInitFailed(String result) {
                // Failure is only logged. isInited stays false and a waiting login stays pending
                // until another login call retries init.
                Log.i("egsdk", "初始化失败--->" + result);
            }

            /**
             * 玩家登陆成功回调
             * @param subAccount 返回包含玩家登陆成功的信息
             */
            @Override
            public void onZCLoginSuccess(SubAccount subAccount) {
                //拿到登陆成功的玩家实例后，去做token校验
                Log.i("egsdk", "登录成功:"+ subAccount.getId()+","+ subAccount.getName());
                // The game is told about the login only after the token check, not here.
                tokenCheck(subAccount.getId());
            }

            /**
             * 登陆失败的sdk回调
             * @param result 返回登陆失败的sdk原因
             */
            @Override
            public void onZCLoginFailed(String result) {
                notifyLoginFailed("登录失败:" + result);
            }

            /**
             * 用户在登陆界面取消登陆回调
             * @param cancel 返回用户取消登陆的sdk原因
             */
            @Override
            public void onZCLoginCancel(String cancel) {
                // Cancel is only logged; the game receives neither a success nor a failure notice.
                Log.i("egsdk", "取消登录");
            }

            /**
             *退出登录的sdk回调
             */
            @Override
            public void onZCLogoutSuccess() {
                Log.i("egsdk", "退出登录");
                // Logout restarts the app with the plugin's stored context.
                restartApp(mContext);
            }



            @Override
            public void onZCPaySuccess() {
                // Pay outcomes from the SDK are passed straight to the game's pay callbacks.
                notifyPaySuccess();
            }

            @Override
            public void onZCPayFailed(String result) {
                notifyPayFailed("支付失败" + result);
            }

            @Override
            public void onZCPayCancel() {
                notifyPayCancel();
            }

            @Override
            public void onZCSDKExit() {
                //玩家在SDK中退出游戏，结束所有Activity并结束进程
                finishAllActivitys();
                // Runs after finishAllActivitys, so activities are closed before the process ends.
                killProcess();
            }
        });
    }



    /**
     * Verifies the ZC account id on a new thread and reports the result through notifyLoginSuccess
     * or notifyLoginFailed from that worker thread.
     */
    private void tokenCheck(final String id){
        new Thread( new Runnable() {
            @Override
            public void run() {
                try {
                    // The key built from the ZC id serves both as the verification user id and as
                    // the fallback user id below.
                    String userid = createUniqueKey(id);
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), userid,params);
                    if (resp != null){
                        if (resp.isSuccess()){
                            UserInfo ui;
                            // The response's unique key is preferred. When it is empty the locally
                            // built key is used, and the token comes from the response either way.
                            if (TextUtils.isEmpty(resp.uSdkUniqueKey)){
                                ui = new UserInfo(userid,resp.uSdkToken);
                            }else {
                                ui = new UserInfo(resp.uSdkUniqueKey,resp.uSdkToken);
                            }
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);
                        }else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    }else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void pay(final Activity activity, PayInfo payParams) {
        // JSON from the game server. The key names used below are case-sensitive, and all five
        // must be present.
        String serverPayData = payParams.getServerPayData();
        // A bad or incomplete JSON, or startPay throwing, reports failure right away. Otherwise
        // the result arrives later through the receiver's pay callbacks.
        try {
            JSONObject job = new JSONObject(serverPayData);
            String Order_amount = job.getString("Order_amount");
            String order = job.getString("order");
            String Product_name = job.getString("Product_name");
            String Product_quantity = job.getString("Product_quantity");
            String Callback_url = job.getString("Callback_url");

            com.zhengchong.zcgamesdk.model.PayInfo payInfo = new com.zhengchong.zcgamesdk.model.PayInfo();
            // Zone and role come from the last submitted role info. They are null if no role has
            // been submitted yet.
            payInfo.setZone(serverName);
            payInfo.setZone_id(serverId);
            payInfo.setRole(roleName);
            payInfo.setRole_id(roleId);
            payInfo.setOrder(order);
            payInfo.setOrder_amount(Order_amount);//支付金额
            payInfo.setProduct_id(Product_quantity); //商品ID

            payInfo.setProduct_name(Product_name);
            //商品名称
            payInfo.setProduct_quantity(Product_quantity);
            //商品数量
            payInfo.setCallback(Callback_url);
            //支付回调地址
            ZCProxy.startPay(activity, payInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("egsdk", "" +e.getMessage());
            notifyPayFailed("支付失败..");
        }
    }

    @Override
    public void onEnterGame(RoleInfo gameInfo) {
        // Entering the game and role changes both go through the same report path.
        onSubmitGameInfo(gameInfo);
    }

    @Override
    public void onRoleInfoChange(RoleInfo gameInfo) {
        onSubmitGameInfo(gameInfo);
    }

    /**
     * Caches the role fields, turning null or empty into "" (for example, a null role level is
     * stored as ""). It then reports them to ZCProxy with the app name and an empty balance.
     */
    public void onSubmitGameInfo(RoleInfo gameInfo) {
        roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? "" : gameInfo.getRoleId();
        roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? "" : gameInfo.getRoleName();
        serverId = TextUtils.isEmpty(gameInfo.getServerId()) ? "" : gameInfo.getServerId();
        serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? "" : gameInfo.getServerName();
        roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel()) ? "" : gameInfo.getRoleLevel();

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setRole(roleName); //游戏角色名
        gameRoleInfo.setRole_id(roleId);//角色id
        gameRoleInfo.setGame_name(getAppName(mContext)); //游戏名称
        gameRoleInfo.setZone(serverName);//区服
        gameRoleInfo.setZone_id(serverId);//区服 id
        gameRoleInfo.setRole_level(roleLevel);//游戏角色等级
        gameRoleInfo.setBalance("");//角色余额。

        // Uses the plugin's current activity, because role events carry no activity.
        ZCProxy.reportRoleInfo(getCurrentActivity(),gameRoleInfo);
    }



    @Override
    public void exit(Activity activity, RoleInfo gameInfo, OnExitListener onExitListener) {
        // Only hands exit to ZCProxy. Ending the process happens in the receiver's onZCSDKExit.
        ZCProxy.exitApp(activity);
    }

    /**
     * Each lifecycle hook calls the superclass first and then the matching ZCProxy method.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        ZCProxy.onZCResume();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        ZCProxy.onZCRestart();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        ZCProxy.onZCPause();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        ZCProxy.onZCStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        ZCProxy.onZCDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to ZCProxy unchanged.
        ZCProxy.onZCRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("egsdk", "onRequestPermissionsResult");
    }

    @Override
    public void onBackPressed(Activity activity){
        super.onBackPressed(activity);
        // The superclass handles back press first, then ZCProxy receives it with the same
        // activity.
        ZCProxy.onZCBackPressed(activity);
    }

}
