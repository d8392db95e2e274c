/*
 * Runs one session in host order: application proxy attach and create, the splash and SDK
 * plug-ins, lifecycle, login, role entry, pay, pause, stop and exit, printing each result. It
 * reuses EGameKePanPluginTest's fields and listeners through a plain instance, so that class's
 * setUp and tearDown never run. This method therefore starts and stops the verify server and sets
 * both listeners itself.
 */
package com.obvadex.union.impl;

import android.app.Activity;

import com.obvadex.union.api.PayInfo;
import com.zhengchong.zcgamesdk.ZCProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the host (the union SDK and the game) and prints what the plug-in answers. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        EGameKePanPluginTest game = new EGameKePanPluginTest(); // its listeners keep the answers
        Activity activity = game.activity;
        game.server.start();
        EGameKePanApplicationPlugin application = new EGameKePanApplicationPlugin();
        application.onProxyAttachBaseContext(game.app);
        application.onProxyCreate();
        // The splash plug-in is only constructed; nothing else is called on it.
        new EGameKePanSplashPlugin(game.app);
        EGameKePanSDKPlugin plugin = new EGameKePanSDKPlugin(game.app);
        plugin.setOnLoginListener(game);
        plugin.setOnPayListener(game);
        plugin.onCreate(activity);
        plugin.onStart(activity);
        plugin.onResume(activity);
        plugin.login(activity);
        System.out.println("login (user, token): " + game.next());
        plugin.onEnterGame(EGameKePanPluginTest.ROLE);
        // Pay comes after onEnterGame, so the order sent to ZCProxy carries the role printed
        // below.
        plugin.pay(activity, new PayInfo(EGameKePanPluginTest.ORDER));
        System.out.println("role and order to ZC: " + ZCProxy.lastRoleInfo.role + ", " + ZCProxy.lastPayInfo.order
                + "; pay: " + game.next());
        plugin.onPause(activity);
        plugin.onStop(activity);
        plugin.exit(activity, null, null);
        System.out.println("activity finishing after exit: " + activity.isFinishing());
        game.server.stop();
    }
}
