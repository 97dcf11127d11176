/*
 * Hosts the game as a Cocos2d-x activity and serves as the context that DBUtility casts to.
 * onCreate registers the activity in Config, prepares paths and the documents folder, takes a
 * screen-bright wake lock and binds the GL view. Pause releases the lock and resume takes it
 * again, unless the SDK screen is showing. mBackgroundHandler turns the login and pay messages
 * from DBUtility into PayManager calls.
 */
package db.op.wan37;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.braveren.android.sdk.apinterface.LoginCallBack;
import com.braveren.android.sdk.apinterface.RechargeCallBack;
import com.braveren.android.sdk.apinterface.UserAccount;
import com.braveren.android.sdk.ui.PayManager;

import db.op.lib.Config;
import db.op.lib.DBUtility;
import db.op.lib.PathConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class OP extends Cocos2dxActivity {
	private PowerManager.WakeLock mWakeLock;
	private Cocos2dxGLSurfaceView mGLView;
	public final int MSG_LOGIN_GAME = 1;
	public final int MSG_PAY_GAME = 2;
	public final int MSG_MORE_GAME = 3;
	public final int MSG_SHOW_GAME = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DBUtility.getAvailaleSize reads Config.curActivity, so it is set first.
		Config.curActivity = this;
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);

		PathConfig.init();
		System.out
				.println("++++++++++++++ PathConfig-ISBIG() = " + PathConfig.getISBIG());
		System.out.println("++++++++++++++ PathConfig-GameDocPath() = "
				+ PathConfig.getGameDocPath());

		Cocos2dxActivity.initSDK(true);
		File file = new File(PathConfig.getGameDocPath());
		if (!file.exists()) {
			// mkdir creates only the last folder, so the parent folder must already exist.
			if (!file.mkdir()) {
				System.out.println("Error: 创建失败 -- " + PathConfig.getGameDocPath());
			}
		}

		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		mWakeLock.acquire();

		setContentView(R.layout.game_demo);
		mGLView = findViewById(R.id.test_demo_gl_surfaceview);
		mGLView.setTextField(findViewById(R.id.textField));

		System.out.println("MODEL = " + Build.MODEL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While the SDK screen is up, the GL view keeps running and the lock stays held.
		if (!DBUtility.s_isEnterSDKUI) {

			mGLView.onPause();

			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
		// A null lock means onPause released it, so a new lock is taken.
		if (mWakeLock == null) {
			mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
			mWakeLock.acquire();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPause 可能已经释放了唤醒锁
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	static {
		// The libraries load when the class initializes, before any native call from the game.
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("lua");
		System.loadLibrary("game");

	}

	/**
	 * The handler is created without a Looper, so it handles messages on the thread that
	 * constructs the activity.
	 */
	public Handler mBackgroundHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_GAME:
				PayManager.getInstance().login(OP.this,
						new LoginCallBack() {
							
							@Override
							public void loginSuccess(UserAccount userAccount) {
								// After login the user id becomes the passport value, is paired
								// with Config.PREFIX, and is stored as the session string that
								// getSDK_SID returns.
								Map<String, String> paramMap = new HashMap<String, String>();
								int uid = userAccount.getUserUid();
								paramMap.put("passport", uid+"");
								paramMap.put("prefix", Config.PREFIX);
								OP.dbUtility.setSDK_SID(paramMap);
							}
							
							@Override
							public void loginFaile(String errorMsg) {
								Toast.makeText(OP.this, errorMsg,
										Toast.LENGTH_LONG).show();
							}

							@Override
							public void backKey(String msg) {
							}
						});
				break;
			case MSG_PAY_GAME:
				// msg.obj needs at least two comma-separated parts, or reading infos[1] throws.
				// The first two parts are joined and the same string is passed for all four
				// recharge arguments; for example "6,coin" gives "6coin".
				String[] infos = ((String) msg.obj).split(",");
				PayManager.getInstance().recharge(OP.this, infos[0]+infos[1], infos[0]+infos[1], infos[0]+infos[1],infos[0]+infos[1],new RechargeCallBack() {
					
					@Override
					public void rechargeSuccess(UserAccount account) {

						
					}
					
					@Override
					public void rechargeFaile(String errorMsg) {

						
					}
					
					@Override
					public void backKey(String msg) {
						
					}
					
				});

				break;

			// MSG_MORE_GAME and MSG_SHOW_GAME have no case of their own, so they land here and do
			// nothing.
			default:
				break;
			}
		}
	};
}
