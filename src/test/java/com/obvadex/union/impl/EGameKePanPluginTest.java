/*
 * Robolectric tests of EGameKePanSDKPlugin and EGameKePanApplicationPlugin. They run against
 * ZCProxy, whose static fields record the registered receiver and what the plug-in handed over,
 * and against a VerifyServer listening on the configured verify URL. The test object is itself the
 * login and pay listener: each callback queues one string, and next takes them in callback order.
 * Several tests call ZCProxy.receiver directly to play the SDK's side of an event.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.res.Configuration;

import com.obvadex.union.api.*;
import com.obvadex.union.server.VerifyServer;
import com.zhengchong.zcgamesdk.ZCProxy;
import com.zhengchong.zcgamesdk.minterface.ZCSDKEventReceiver;
import com.zhengchong.zcgamesdk.model.GameRoleInfo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EGameKePanPluginTest implements OnLoginListener, OnPayListener {
    /**
     * Order JSON for the pay tests; the expectations are amount 6, product_id and quantity both
     * 60, and the callback URL reaching ZCProxy unchanged.
     */
    static final String ORDER = "{\"Order_amount\":\"6\",\"order\":\"A1\",\"Product_name\":\"gems\","
            + "\"Product_quantity\":\"60\",\"Callback_url\":\"http://127.0.0.1/cb\"}";
    /**
     * Role for the role and pay tests; its level 7 is expected to reach ZCProxy as the string 7.
     */
    static final RoleInfo ROLE = new RoleInfo("r1", "Hero", "s1", "Zone 1", "7");
    /**
     * setUp starts this server and tearDown stops it, so it listens only while a test runs.
     */
    final VerifyServer server = new VerifyServer();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created here, and only registered with the plug-in when setUp calls onCreate.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    /**
     * Not final, because loginInitsWhenNoInitSucceededBefore replaces it with new plug-ins.
     */
    EGameKePanSDKPlugin plugin = new EGameKePanSDKPlugin(app);
    /**
     * Queues login successes as user id and token separated by a space, and other outcomes as
     * their message, paid or cancelled.
     */
    final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    public void onLoginSuccess(UserInfo u) { events.add(u.getUserId() + " " + u.getToken()); }
    public void onLoginFailed(String msg) { events.add(msg); }
    public void onPaySuccess() { events.add("paid"); }
    public void onPayFailed(String msg) { events.add(msg); }
    public void onPayCancel() { events.add("cancelled"); }

    /**
     * Returns null after ten seconds without an outcome, so a missing callback fails the next
     * assert instead of hanging the test.
     */
    String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Before
    public void setUp() throws Exception {
        // The server and both listeners are ready before onCreate, so any callback fired during
        // onCreate reaches the queue.
        server.start();
        plugin.setOnLoginListener(this);
        plugin.setOnPayListener(this);
        plugin.onCreate(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The application proxy must keep the attached context as its base context and pass that same
     * object to ZCProxy, and neither create nor a configuration change may replace it.
     */
    @Test
    public void applicationProxyHandsTheHostContextToThePluginAndZC() {
        EGameKePanApplicationPlugin application = new EGameKePanApplicationPlugin();
        application.onProxyAttachBaseContext(app);
        application.onProxyCreate();
        application.onProxyConfigurationChanged(new Configuration());
        assertSame(app, application.getBaseContext());
        assertSame(app, ZCProxy.baseContext);
    }

    @Test
    public void onCreateInitsOnceAndEachLoginGivesTheServersUser() throws Exception {
        // This is the receiver that onCreate's init registered; the second login below must reuse
        // it rather than init again.
        ZCSDKEventReceiver initReceiver = ZCProxy.receiver;
        // One second without an outcome shows that onCreate alone reports no login.
        assertNull(events.poll(1, TimeUnit.SECONDS)); // no login yet
        plugin.onStart(activity);
        plugin.login(activity);
        String[] first = next().split(" ");
        plugin.login(activity);
        assertSame(initReceiver, ZCProxy.receiver);
        // The id carries the channel prefix and an underscore from createUniqueKey; the token is
        // VerifyServer's random UUID, 36 characters long.
        assertTrue(first[0].matches("egamekepan_\\w+") && first[1].length() == 36);
        // ZCProxy signs in a new random guest each time, so the second login gives a different id.
        assertNotEquals(first[0], next().split(" ")[0]);
    }

    @Test
    public void loginInitsWhenNoInitSucceededBefore() throws Exception {
        // A plug-in that has had no lifecycle call must still init within login and then report an
        // outcome.
        plugin = new EGameKePanSDKPlugin(app);
        plugin.setOnLoginListener(this);
        plugin.login(activity); // before any lifecycle call
        assertNotNull(next());

        // With appkey but no appid, ZCProxy's init fails; login must then init again, which
        // registers a new receiver.
        plugin = new EGameKePanSDKPlugin(app) {
            @Override
            protected String getSDKParams() {
                return "{\"appkey\":\"k\"}";
            }
        };
        plugin.setOnLoginListener(this);
        plugin.onCreate(activity);
        ZCSDKEventReceiver failedInit = ZCProxy.receiver;
        plugin.login(activity);
        assertNotSame(failedInit, ZCProxy.receiver);
        // Both inits failed, so the outcome asserted next can only follow this call.
        ZCProxy.receiver.onZCInitSuccess(); // init answers late
        assertNotNull(next());
    }

    @Test
    public void loginFailuresReachTheListenerAndCancelDoesNot() throws Exception {
        // The failure must reach the game as the login-failure text with x appended; the cancel
        // must queue nothing.
        ZCProxy.receiver.onZCLoginFailed("x");
        ZCProxy.receiver.onZCLoginCancel("c");
        // With the server down, the token check in login is expected to fail with the plain
        // login-failure text that ends in a full stop.
        server.stop();
        plugin.login(activity);
        assertEquals("登录失败:x", next());
        assertEquals("登录失败.", next());
        // Restarted so that tearDown has a running server to stop.
        server.start();
    }

    @Test
    public void enteringOrChangingARoleReportsItToZC() {
        // Sets the label that getAppName returns, so that game_name can be checked.
        app.getApplicationInfo().nonLocalizedLabel = "Kepan";
        plugin.onEnterGame(ROLE);
        GameRoleInfo i = ZCProxy.lastRoleInfo;
        // The expected mapping is name to role, server name to zone and server id to zone_id, with
        // balance sent as an empty string.
        assertEquals("Hero|r1|Kepan|Zone 1|s1|7|",
                String.join("|", i.role, i.role_id, i.game_name, i.zone, i.zone_id, i.role_level, i.balance));
        // String.join would print null for a null element, so this expects null fields converted
        // to empty strings and the empty name kept empty.
        plugin.onRoleInfoChange(new RoleInfo(null, "", "s2", null, "8"));
        i = ZCProxy.lastRoleInfo;
        assertEquals("||s2||8", String.join("|", i.role, i.role_id, i.zone_id, i.zone, i.role_level));
    }

    @Test
    public void payHandsZCTheOrderWithTheRoleAndReportsUnpaid() throws Exception {
        plugin.onEnterGame(ROLE);
        // Pay follows onEnterGame because the order takes its zone and role from the last role
        // entered.
        plugin.pay(activity, new PayInfo(ORDER));
        com.zhengchong.zcgamesdk.model.PayInfo p = ZCProxy.lastPayInfo;
        // The remaining values come from ORDER's keys, and product_id is expected to carry the
        // Product_quantity value.
        assertEquals("Zone 1|s1|Hero|r1|A1|6|60|gems|60|http://127.0.0.1/cb", String.join("|", p.zone, p.zone_id,
                p.role, p.role_id, p.order, p.order_amount, p.product_id, p.product_name, p.product_quantity, p.callback));
        // ZCProxy answers every pay with the reason unpaid, which must reach the game appended to
        // the pay-failure text.
        assertEquals("支付失败unpaid", next());
    }

    @Test
    public void badOrdersFailWithoutZCAndZCPayResultsReachTheGame() {
        ZCProxy.lastPayInfo = null;
        // An order without the order key, and text that is not JSON, must each fail before
        // anything reaches ZCProxy; lastPayInfo was cleared above so the null check sees only this
        // test.
        plugin.pay(activity, new PayInfo(ORDER.replace("\"order\"", "\"id\"")));
        plugin.pay(activity, new PayInfo("not json"));
        assertNull(ZCProxy.lastPayInfo);
        ZCProxy.receiver.onZCPaySuccess();
        ZCProxy.receiver.onZCPayCancel();
        // Exactly four outcomes in this order: the same failure text for each bad order, then paid
        // and cancelled from the receiver's success and cancel.
        assertArrayEquals(new Object[] {"支付失败..", "支付失败..", "paid", "cancelled"}, events.toArray());
    }

    @Test
    public void exitFinishesTheLiveActivitiesOnceZCConfirms() {
        Activity closed = Robolectric.buildActivity(Activity.class).create().get();
        // This activity is registered and then destroyed, so exit must not finish it, while the
        // live one is finished once ZCProxy confirms the exit.
        plugin.onCreate(closed);
        plugin.onDestroy(closed);
        plugin.exit(activity, null, null);
        assertTrue(activity.isFinishing());
        assertFalse(closed.isFinishing());
    }

    @Test
    public void zcLogoutStartsTheLauncherInANewTask() {
        // Registers a launcher activity so that getLaunchIntentForPackage finds one; a logout from
        // the SDK is expected to relaunch it with CLEAR_TASK, as restartApp does.
        ComponentName launcher = new ComponentName(app, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        ZCProxy.receiver.onZCLogoutSuccess();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
