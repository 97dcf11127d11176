/*
 * Drives PayManager under Robolectric against PlatformServer: init, the login and register
 * dialogs, the recharge screens, the user centre, forum, logout, exit and server statistics. Every
 * SDK callback lands as a string in Calls.list, so a test checks the exact order of callbacks by
 * comparing the list's toString. Most tests begin with StartApp, which starts OP and, for a
 * logged-in start, registers a user first. Server answers arrive on other threads, so tests wait
 * with StartApp.idleUntil rather than idling the looper once.
 */
package com.braveren.android.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.braveren.android.sdk.apinterface.InitCallBack;
import com.braveren.android.sdk.apinterface.LoginCallBack;
import com.braveren.android.sdk.apinterface.LogoutCallBack;
import com.braveren.android.sdk.apinterface.RechargeCallBack;
import com.braveren.android.sdk.apinterface.UserAccount;
import com.braveren.android.sdk.util.SessionManager;

import db.op.lib.DBUtility;
import db.op.wan37.OP;
import db.op.wan37.R;
import db.op.wan37.StartApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
	/**
	 * PayManager comes from getInstance, so what one call stores (appkey, dialogs, user data) is
	 * seen by later calls in the same test; Calls is new for every test instance.
	 */
	private final PayManager manager = PayManager.getInstance();
	private final Calls calls = new Calls();

	/** Records what the SDK calls back. */
	static class Calls implements InitCallBack, LoginCallBack, RechargeCallBack, LogoutCallBack {
		/**
		 * Filled in call order as the callback name, then a space and the message; login and
		 * recharge successes add the uid, so 10001 marks the first user the server registered.
		 */
		final List<String> list = new ArrayList<>();

		public void initSuccess() { list.add("initSuccess"); }
		public void initFaile(String msg) { list.add("initFaile " + msg); }
		public void loginSuccess(UserAccount account) { list.add("loginSuccess " + account.getUserUid()); }
		public void loginFaile(String msg) { list.add("loginFaile " + msg); }
		public void backKey(String msg) { list.add("backKey"); }
		public void rechargeSuccess(UserAccount account) { list.add("rechargeSuccess " + account.getUserUid()); }
		public void rechargeFaile(String msg) { list.add("rechargeFaile " + msg); }
		public void logoutCallBack() { list.add("logout"); }
	}

	/**
	 * A plain Activity, created, started and resumed by setup(), for tests that need a context
	 * other than OP.
	 */
	private Activity newActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Takes the next intent that from started, which consumes it from the shadow's queue, and
	 * fails unless it names type. It then builds that activity from the same intent so its extras
	 * reach onCreate.
	 */
	private <T extends Activity> T startedActivity(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void initRefusesBadArgumentsAndRetriesWhenOffline() throws Exception {
		// Resets the server's devices, users, records and update type so init meets an empty
		// platform.
		PlatformServer.start();
		Activity activity = newActivity();
		// Each bad argument gives its own initFaile, in call order: first the null context, then
		// the empty appkey.
		manager.init(null, "key", calls, false);
		manager.init(activity, "", calls, false);
		assertEquals("[initFaile context参数不能为空, initFaile appkey参数不能为空]", calls.list.toString());

		calls.list.clear();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network init shows a retry dialog instead of calling back; the old
		// network info is kept so it can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		manager.init(activity, "key", calls, false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络不稳定,请检查您的网络设置！", shadowOf(dialog).getMessage());
		shadowOf(cm).setActiveNetworkInfo(online);
		// The network is restored before the click, so the retry finds it online.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// login is called while init is still running; the sleep lets background threads work
		// before one looper pass, and no RegisterDialog may be showing yet.
		manager.login(activity, calls);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof RegisterDialog); // login waits for init
		// Init ends with initSuccess alone. The login queued earlier then brings up
		// RegisterDialog, which a device the server has not seen gets.
		StartApp.idleUntil(() -> !calls.list.isEmpty());
		assertEquals("[initSuccess]", calls.list.toString());
		StartApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RegisterDialog);
		assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
	}

	@Test
	public void loginDialogRefusesEmptyFieldsAndWrongPasswordThenLogsIn() throws Exception {
		// Registers a fresh user, keeps the name and logs out, so logout is the list's first
		// entry.
		OP op = StartApp.startLoggedIn();
		String name = manager.getUserData().getUserName();
		manager.logout2(calls);
		// Clearing the flag before initSDK lets the test wait for a fresh init; with the device
		// known, login shows LoginDialog rather than RegisterDialog.
		DBUtility.s_isHasInitSDK = false;
		OP.initSDK(false); // the device is known now
		StartApp.idleUntil(() -> DBUtility.s_isHasInitSDK);
		manager.login(op, calls);
		StartApp.idleUntil(() -> manager.getLoginDialog() != null);
		// The easy-register button swaps to the register dialog and its back button swaps back,
		// leaving only the login dialog showing.
		manager.getLoginDialog().findViewById(R.id.sq_login_btnEasyRegister).performClick();
		assertTrue(manager.getRegisterDialog().isShowing());
		manager.getRegisterDialog().findViewById(R.id.sq_login_btnBack2LoginActivity).performClick();
		LoginDialog dialog = manager.getLoginDialog();
		assertTrue(dialog.isShowing() && !manager.getRegisterDialog().isShowing());

		// The empty-password toast is read with no idling, so the dialog shows it itself, and it
		// adds no callback, as the final list of three entries shows.
		StartApp.submit(dialog, name, "");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		StartApp.submit(dialog, name, "wrong");
		// The waits are on list size because answers come from another thread; the counts 1 and 2
		// include the logout entry.
		StartApp.idleUntil(() -> calls.list.size() > 1);
		StartApp.submit(dialog, name, "secret");
		StartApp.idleUntil(() -> calls.list.size() > 2);
		assertEquals("[logout, loginFaile 用户名或密码错误, loginSuccess 10001]", calls.list.toString());
		// Success closes the dialog and leaves a session that SessionManager reports for this
		// appkey.
		assertFalse(dialog.isShowing());
		assertTrue(SessionManager.getInstance().isLogined(null, manager.getAppkey()));
	}

	@Test
	public void rechargeIsRefusedWhenNotLoggedIn() throws Exception {
		// Without a login, recharge fails at once through the callback and starts no activity.
		OP op = StartApp.startOP().get();
		manager.recharge(op, "s1", "role", "order", "pext", calls);
		assertEquals("[rechargeFaile 您还没有登录或登录失效，不能进行充值，以免造成损失，请重新登陆。]", calls.list.toString());
		assertNull(shadowOf(op).getNextStartedActivity());
	}

	@Test
	public void rechargeEndsInFaileWhenUnpaidAndSuccessWhenPaid() throws Exception {
		OP op = StartApp.startLoggedIn();
		// The recharge call opens RechargeSelectActivity; confirming with no amount gives a toast
		// and no callback.
		manager.recharge(op, "s1", "role", "order1", "pext", calls);
		RechargeSelectActivity screen = startedActivity(op, RechargeSelectActivity.class);
		screen.findViewById(R.id.sq_recharge_comfirm_btn).performClick();
		assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.pay_recharge_money_custom)).setText("6");
		screen.findViewById(R.id.sq_recharge_comfirm_btn).performClick();
		StartApp.idleUntil(() -> !calls.list.isEmpty());
		// Set only after the first answer arrived, so 6 is answered unpaid (rechargeFaile) and 30
		// paid (rechargeSuccess).
		PlatformServer.payPaid = true;
		((EditText) screen.findViewById(R.id.pay_recharge_money_custom)).setText("30");
		screen.findViewById(R.id.sq_recharge_comfirm_btn).performClick();
		StartApp.idleUntil(() -> calls.list.size() > 1);
		assertEquals("[rechargeFaile 订单未支付, rechargeSuccess 10001]", calls.list.toString());
		// Only success finishes the screen; the unpaid answer left it open, which is why the same
		// screen takes the second amount.
		assertTrue(screen.isFinishing());
		// The -1 record comes ahead of the typed amounts; PlatformServer never counts a -1 order
		// as paid.
		assertEquals("[-1, 6, 30]", moneyOf(PlatformServer.payRecords));
		// type comes from the SDK's request; scheme is added by PlatformServer for each request,
		// so the paid order went over HTTPS.
		assertEquals("alipay", PlatformServer.payRecords.get(2).get("type"));
		assertEquals("https", PlatformServer.payRecords.get(2).get("scheme"));
	}

	/**
	 * Lists the money field of each record in arrival order; a record without one gives null.
	 */
	private static String moneyOf(List<java.util.Map<String, String>> records) {
		List<String> money = new ArrayList<>();
		for (java.util.Map<String, String> record : records) {
			money.add(record.get("money"));
		}
		return money.toString();
	}

	@Test
	public void rechargeByQuotaPaysTheGamesAmountCutToTwoDecimals() throws Exception {
		OP op = StartApp.startLoggedIn();
		// The game's 12.345 must reach the server as 12.34: two decimals kept, the rest dropped.
		manager.rechargeByQuota(op, "s1", "role", "order2", "pext", 12.345f, calls);
		RechargeSelectActivity select = startedActivity(op, RechargeSelectActivity.class);
		// With the amount fixed by the game, the select screen finishes itself and starts the
		// quota screen, which confirms without a typed amount.
		assertTrue(select.isFinishing());
		RechargeByQuotaActivity screen = startedActivity(select, RechargeByQuotaActivity.class);
		screen.findViewById(R.id.sq_recharge_comfirm_btn).performClick();
		StartApp.idleUntil(() -> !calls.list.isEmpty());
		assertEquals("[-1, 12.34]", moneyOf(PlatformServer.payRecords));
	}

	@Test
	public void userCenterIsRefusedWhenNotLoggedInAndLogsOut() throws Exception {
		OP op = StartApp.startOP().get();
		// Before login the user centre only toasts, and the forum starts nothing.
		manager.enterUserCenter(op, calls);
		assertEquals("您还没有登录或者登陆失效，不能个人中心，请重新登陆。", ShadowToast.getTextOfLatestToast());
		manager.enterBBS(op);
		assertNull(shadowOf(op).getNextStartedActivity());

		op = StartApp.startLoggedIn();
		// Logged in, the user centre is PersonActivity; its logout button calls back logout,
		// finishes the screen and ends the session.
		manager.enterUserCenter(op, calls);
		PersonActivity center = startedActivity(op, PersonActivity.class);
		center.findViewById(R.id.sq_person_logout_btn).performClick();
		assertEquals("[logout]", calls.list.toString());
		assertTrue(center.isFinishing());
		assertFalse(SessionManager.getInstance().isLogined(null, manager.getAppkey()));
	}

	@Test
	public void forumOpensItsAddress() throws Exception {
		OP op = StartApp.startLoggedIn();
		manager.enterBBS(op);
		PersonActivity forum = startedActivity(op, PersonActivity.class);
		// The forum is a PersonActivity whose content view holds a WebView as its first child; the
		// test reads the last URL that view loaded.
		WebView web = (WebView) ((ViewGroup) forum.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://sy.api.gamesdk.example/bbs/index.php?gameid=1001", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void logoutClearsTheSessionAndCallsBack() throws Exception {
		OP op = StartApp.startLoggedIn();
		// The user centre is opened first and its intent consumed, so the next intent checked is
		// the one logout(op) starts, an UpdateActivity that is already finishing.
		manager.enterUserCenter(op, calls);
		shadowOf(op).getNextStartedActivity();
		manager.logout(op);
		assertTrue(startedActivity(op, UpdateActivity.class).isFinishing());
		assertFalse(SessionManager.getInstance().isLogined(null, manager.getAppkey()));

		// logout(op) takes no callback and only logout2 is handed calls directly, yet the list
		// ends with two logout entries.
		manager.logout2(calls);
		assertEquals("[logout, logout]", calls.list.toString());
	}

	@Test
	public void exitEndsTheApp() throws Exception {
		OP op = StartApp.startLoggedIn();
		// exitSDK finishes OP and kills its own process, which Robolectric only records.
		manager.exitSDK(op);
		assertTrue(op.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void serverStaticsReachTheServer() throws Exception {
		OP op = StartApp.startLoggedIn();
		// The enter-server record carries the server id and the logged-in user's name.
		manager.sendServerStatics(op, "s3");
		StartApp.idleUntil(() -> !PlatformServer.enterRecords.isEmpty());
		assertEquals("s3", PlatformServer.enterRecords.get(0).get("server"));
		assertEquals(manager.getUserData().getUserName(), PlatformServer.enterRecords.get(0).get("username"));
	}

	@Test
	public void initHandsAnUpdateToTheUpdateScreen() throws Exception {
		PlatformServer.start();
		Activity activity = newActivity();
		// The update type is set before init; with true as the last argument, init hands the
		// server's update to UpdateActivity.
		PlatformServer.updateType = PayManager.ORDINARY_UPDATE;
		manager.init(activity, "key", calls, true);
		StartApp.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		UpdateActivity update = startedActivity(activity, UpdateActivity.class);
		// For an ordinary update the negative button skips it, init goes on to initSuccess and the
		// update screen finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.idleUntil(() -> !calls.list.isEmpty());
		assertEquals("[initSuccess]", calls.list.toString());
		assertTrue(update.isFinishing());

		// A must update shows no negative button; the positive one finishes the screen with a view
		// intent for the download URL, and init never calls back again.
		PlatformServer.updateType = PayManager.MUST_UPDATE;
		manager.init(activity, "key", calls, true);
		StartApp.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		update = startedActivity(activity, UpdateActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.idleUntil(update::isFinishing);
		assertEquals("http://sy.api.gamesdk.example/download/op.apk", shadowOf(update).getNextStartedActivity().getDataString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // init does not go on
		assertEquals("[initSuccess]", calls.list.toString());
	}
}
