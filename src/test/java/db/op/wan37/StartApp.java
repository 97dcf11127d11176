/*
 * Helpers the other tests share for starting the app under Robolectric, plus one test, start, that
 * prints what the screen shows. startOP resets PlatformServer and the two DBUtility flags, then
 * waits for init. startLoggedIn goes on to register through the first dialog, and idleUntil is the
 * waiting loop they all use, because server answers arrive on other threads.
 */
package db.op.wan37;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import db.op.lib.DBUtility;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

/**
 * Starts the app: Robolectric hosts OP, with the server stand-in started and the proxy set, and prints
 * what the screen shows once SDK init has run. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** Starts OP as the app starts and lets SDK init run to its end. */
	public static ActivityController<OP> startOP() throws Exception {
		PlatformServer.start();
		// The flags are static and keep their values between tests, so they are cleared before OP
		// starts; otherwise the wait below could end at once.
		DBUtility.s_isEnterSDKUI = false;
		DBUtility.s_isHasInitSDK = false;
		ActivityController<OP> controller = Robolectric.buildActivity(OP.class).setup();
		// setup() runs create, start and resume; init finishes on other threads, so the test waits
		// for its flag.
		idleUntil(() -> DBUtility.s_isHasInitSDK);
		return controller;
	}

	/** Starts OP and registers a user in the register dialog that the game's login brings up (a new device). */
	public static OP startLoggedIn() throws Exception {
		OP op = startOP().get();
		// For a new device the first dialog is RegisterDialog with a user name already filled in,
		// so only the password is typed; a non-empty sid shows that the game got the login.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		submit(ShadowDialog.getLatestDialog(), null, "secret");
		idleUntil(() -> !OP.dbUtility.getSDK_SID().isEmpty());
		return op;
	}

	/** Fills a login or register dialog (name null keeps the one shown) and submits it. */
	public static void submit(Dialog dialog, String name, String password) {
		if (name != null) {
			((EditText) dialog.findViewById(R.id.sq_login_et_username)).setText(name);
		}
		((EditText) dialog.findViewById(R.id.sq_login_et_userPwd)).setText(password);
		dialog.findViewById(R.id.sq_login_btnLogin).performClick();
	}

	/** Runs the main looper (and its clock) until done is true, waiting for answers from other threads. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 20 ms real sleep plus 100 ms of looper time, about 6 s real and 30
		// s on the looper clock; on timeout it returns quietly and the caller's assertions catch
		// it.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void start() throws Exception {
		OP op = startOP().get();
		System.out.println("OP up: " + op.getClass().getName() + ", SDK initialised: " + DBUtility.s_isHasInitSDK);
		print(op.getWindow().getDecorView(), "");
		// The dialog that login brings up is printed only while it is showing.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + dialog.getClass().getSimpleName());
			print(dialog.getWindow().getDecorView(), "");
		}
	}

	private static void print(View view, String indent) {
		// Prints only views whose ids have top byte 0x7f, the app package's ids in Android's
		// resource numbering; children are always walked.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " @" + resourceName(view) + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static String resourceName(View view) {
		try {
			// Ids with no resource entry are printed as numbers.
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			return String.valueOf(view.getId());
		}
	}
}
