/*
 * Base class for a channel plug-in between the game and a channel SDK. The host forwards activity
 * lifecycle calls, and these keep a list of live activities plus the one most recently created or
 * resumed. The game sets its login and pay listeners first, so that subclasses can later report
 * results through the notify methods. Settings are read by key from the union_sdk bundle.
 * tokenVerify sends a login to the configured verify URL and wraps the JSON answer. The exit
 * helpers finish every tracked activity, kill the process or relaunch the app.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/** Base of a channel's SDK plug-in; its settings are union_sdk.properties on the class path. */
public abstract class AbsSdkPlugin {
    /**
     * Context given to the constructor; getOrientation reads this context's configuration at the
     * time of each call.
     */
    protected Context mContext;

    /**
     * Holds the activities passed to onCreate and not yet to onDestroy, in creation order; an
     * activity created twice appears twice, and each onDestroy removes only its first entry.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Holds the activity last passed to onCreate or onResume; it is null until one of them runs.
     */
    private Activity currentActivity;
    /**
     * Both listeners stay null until their setters run, and the notify methods call them without a
     * check, so notifying before setting throws NullPointerException.
     */
    private OnLoginListener onLoginListener;
    private OnPayListener onPayListener;
    private UserInfo currentUser;

    public AbsSdkPlugin(Context context) {
        mContext = context;
    }

    /**
     * Registers the activity for finishAllActivitys and makes it current; a subclass that
     * overrides this without calling super loses both effects.
     */
    public void onCreate(Activity activity) {
        activities.add(activity);
        currentActivity = activity;
    }

    public void onStart(Activity activity) {
    }

    /**
     * Resuming makes the activity current again, so after the game returns from another activity,
     * getCurrentActivity points back at this one.
     */
    public void onResume(Activity activity) {
        currentActivity = activity;
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * Removes the activity from the finish list but leaves currentActivity unchanged.
     */
    public void onDestroy(Activity activity) {
        activities.remove(activity);
    }

    public void onBackPressed(Activity activity) {
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onEnterGame(RoleInfo roleInfo);

    public abstract void onRoleInfoChange(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener);

    public void setOnLoginListener(OnLoginListener listener) {
        onLoginListener = listener;
    }

    public void setOnPayListener(OnPayListener listener) {
        onPayListener = listener;
    }

    // The game's listeners are called on the calling thread.
    protected void notifyLoginSuccess(UserInfo userInfo) {
        // Throws NullPointerException if setOnLoginListener was never called; the pay
        // notifications below behave the same way with setOnPayListener.
        onLoginListener.onLoginSuccess(userInfo);
    }

    protected void notifyLoginFailed(String msg) {
        onLoginListener.onLoginFailed(msg);
    }

    protected void notifyPaySuccess() {
        onPayListener.onPaySuccess();
    }

    protected void notifyPayFailed(String msg) {
        onPayListener.onPayFailed(msg);
    }

    protected void notifyPayCancel() {
        onPayListener.onPayCancel();
    }

    /**
     * Looks the key up in the union_sdk bundle; a missing bundle or key throws the unchecked
     * MissingResourceException.
     */
    private static String getSetting(String key) {
        return ResourceBundle.getBundle("union_sdk").getString(key);
    }

    protected String getSDKParams() {
        return getSetting("sdk_params");
    }

    /**
     * Returns 1 for portrait, 2 for landscape or 0 for undefined, following the Configuration
     * constants.
     */
    protected int getOrientation() {
        return mContext.getResources().getConfiguration().orientation;
    }

    /**
     * Returns the application label resolved through the package manager; loadLabel prefers
     * nonLocalizedLabel when set, which the role test relies on.
     */
    protected String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Prefixes the id with the channel setting and an underscore, so channel c and id 42 give
     * c_42.
     */
    protected String createUniqueKey(String id) {
        return getSetting("channel") + "_" + id;
    }

    protected void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
    }

    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    // POSTs userid and params as a form to verify_url.
    protected TokenVerifyResponse tokenVerify(Activity activity, String userid, Hashtable<String, Object> params)
            throws IOException, JSONException {
        // userid goes first, then each params entry as key=value, all URL-encoded as UTF-8 and in
        // Hashtable order, which is not insertion order; for example, userid a b with params
        // {sign: 1} gives userid=a+b&sign=1.
        StringBuilder form = new StringBuilder("userid=").append(URLEncoder.encode(userid, "UTF-8"));
        for (String key : params.keySet()) {
            form.append('&').append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        // verify_url is re-read on every call. setDoOutput lets the form go out as the request
        // body, and getInputStream throws IOException on an HTTP error status.
        HttpURLConnection conn = (HttpURLConnection) new URL(getSetting("verify_url")).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // The \A delimiter reads the whole reply as one token; an empty body makes next throw
        // NoSuchElementException, and a body that is not JSON throws JSONException.
        return new TokenVerifyResponse(new JSONObject(
                new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next()));
    }

    /**
     * isSuccess and getRespMsg read the stored answer on each call and give false and an empty
     * string when the key is absent.
     */
    public static class TokenVerifyResponse {
        public String uSdkUniqueKey, uSdkToken;
        private final JSONObject answer;

        TokenVerifyResponse(JSONObject answer) {
            this.answer = answer;
            // These fields are copied once at construction, and each becomes an empty string when
            // the server omits its key.
            uSdkUniqueKey = answer.optString("uSdkUniqueKey");
            uSdkToken = answer.optString("uSdkToken");
        }

        public boolean isSuccess() {
            return answer.optBoolean("success");
        }

        public String getRespMsg() {
            return answer.optString("msg");
        }
    }

    /**
     * Finishes every activity registered by onCreate and not yet removed by onDestroy; the exit
     * test expects an already destroyed activity to be left alone.
     */
    protected void finishAllActivitys() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Ends this process immediately without finishing any activity first.
     */
    protected void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /**
     * Relaunches the launcher activity in a new task that clears the old one, then kills this
     * process; when the package has no launch intent, it only kills the process.
     */
    protected void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        killProcess();
    }
}
