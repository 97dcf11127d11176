/*
 * Checks OP and DBUtility under Robolectric with PlatformServer answering: start-up state, the
 * session id the game reads after login, the pay path, DBUtility's helpers and SetCfg's
 * control-server URL. Every test starts through StartApp, which resets the server and DBUtility's
 * static flags first.
 */
package db.op.wan37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.braveren.android.sdk.ui.RechargeSelectActivity;
import com.braveren.android.sdk.widget.DecorOverlayView;

import db.op.lib.Config;
import db.op.lib.DBUtility;
import db.op.lib.PathConfig;
import db.op.lib.SetCfg;

import java.io.File;
import java.io.FileWriter;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProgressDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class OPTest {
	@Test
	public void startShowsGameViewInitialisesSdkAndKeepsWakeLockWhileSdkUiIsInFront() throws Exception {
		ActivityController<OP> controller = StartApp.startOP();
		OP op = controller.get();
		assertTrue(DBUtility.s_isHasInitSDK);
		assertEquals(op, Config.curActivity);
		assertTrue(op.findViewById(R.id.test_demo_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
		// By now PathConfig.init has run and the document folder exists.
		assertTrue(new File(PathConfig.getGameDocPath()).isDirectory());
		ViewGroup decor = (ViewGroup) op.getWindow().getDecorView();
		// No DecorOverlayView is added to the game window at start.
		for (int i = 0; i < decor.getChildCount(); i++) {
			assertFalse(decor.getChildAt(i) instanceof DecorOverlayView);
		}
		// The wake lock stays held across pause while s_isEnterSDKUI is set, and is released on
		// the next pause once it is cleared.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		DBUtility.s_isEnterSDKUI = true;
		controller.pause();
		assertTrue(lock.isHeld());
		controller.resume();
		DBUtility.s_isEnterSDKUI = false;
		controller.pause();
		assertFalse(lock.isHeld());
	}

	@Test
	public void gameLoginStoresTheUsersSid() throws Exception {
		StartApp.startLoggedIn();
		// The sid is a JSON string whose passport is the first registered user's uid, 10001.
		assertEquals("{\"passport\":\"10001\",\"prefix\":\"wan37\",\"_LoginAction_\":\"SdkLogin\"}", OP.dbUtility.getSDK_SID());
	}

	@Test
	public void gamePayOpensTheRechargeScreen() throws Exception {
		OP op = StartApp.startLoggedIn();
		// gotoPay takes comma-separated fields; the first pay record shows them joined as dsid
		// 7role1, with money -1.
		OP.dbUtility.gotoPay("7,role1");
		StartApp.idleUntil(() -> !PlatformServer.payRecords.isEmpty());
		assertEquals(RechargeSelectActivity.class.getName(), shadowOf(op).getNextStartedActivity().getComponent().getClassName());
		assertEquals("7role1", PlatformServer.payRecords.get(0).get("dsid"));
		assertEquals("-1", PlatformServer.payRecords.get(0).get("money"));
	}

	@Test
	public void dbUtilityAnswersTheGamesCalls() throws Exception {
		StartApp.startOP();
		DBUtility util = OP.dbUtility;
		assertEquals("1.0", util.getVerName());
		assertEquals("robolectric", util.getMODEL());
		assertTrue(DBUtility.getConnectionType(Config.curActivity) > 0);
		assertFalse(DBUtility.isConnectionAvailable(Config.curActivity)); // false: the connection did not fail
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, the test stores 100 under UNZIP_INFOS and expects getAvailaleSize
		// to give back 100.
		Config.curActivity.getSharedPreferences("SETTING_INFOS", 0).edit().putLong("UNZIP_INFOS", 100).commit();
		assertEquals(100f, DBUtility.getAvailaleSize(), 0f);
		util.showLoadingDlg();
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		util.closeLoadingDlg();
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		DBUtility.setNetworkMethod(Config.curActivity);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// cleanSDK_SID leaves an empty sid, and gotoHome sets s_isEnterSDKUI.
		util.cleanSDK_SID();
		assertEquals("", util.getSDK_SID());
		util.gotoHome();
		assertTrue(DBUtility.s_isEnterSDKUI);
	}

	@Test
	public void setCfgAsksTheControlServerNamedInSetCfg() throws Exception {
		StartApp.startOP();
		// With no set.cfg the control host is SetCfg's own; toAppUrl adds version, model and
		// platform, and res_v is null here.
		SetCfg.initSetCfg(Config.curActivity);
		assertEquals("http://control.op.example/RxhzwControl/checkapp", SetCfg.getAppUrl());
		assertTrue(SetCfg.toAppUrl().endsWith("?app_v=1.0&res_v=null&mobile=robolectric&platform=wan37"));

		// A set.cfg in the resource folder replaces the control host, while the checkapp path
		// stays.
		File res = new File(PathConfig.getGameResPath());
		res.mkdirs();
		try (FileWriter w = new FileWriter(new File(res, "set.cfg"))) {
			w.write("{\"control_ip\":\"http://res.control.example\"}");
		}
		SetCfg.initSetCfg(Config.curActivity);
		assertEquals("http://res.control.example/RxhzwControl/checkapp", SetCfg.getAppUrl());
	}
}
