/*
 * Gathers helpers that the game calls through one instance bound to the activity Context: the
 * loading dialog, payment SDK setup, login and pay requests, and storage and network checks. Login
 * and pay do no SDK work here. They post a message to OP's mBackgroundHandler, which calls
 * PayManager, and the login callback writes the session string back through setSDK_SID for
 * getSDK_SID to return. OP.onPause reads the static s_isEnterSDKUI flag. The Context must be the
 * OP activity, because several methods cast it.
 */
package db.op.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import com.braveren.android.sdk.apinterface.InitCallBack;
import com.braveren.android.sdk.ui.PayManager;

import db.op.wan37.OP;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 这边存一些工具函数
 */
public class DBUtility {
	public static float unZipPercent = 0.0f;
	public static Boolean s_isEnterSDKUI = false; // 是否进入了SDK界面
	public static Boolean s_isHasInitSDK = false; // 是否初始化完成SDK
	public Boolean mHasLogined = false;
	private ProgressDialog progressDialog;

	public Context mContext;
	private String SDK_Sid = ""; // 用户登陆信息

	public DBUtility(Context context) {
		mContext = context;
	}

	/* SD根路径 */
	public static String getSDPath() {
		String path = "";
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡对应的路径是否存在
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
			System.out.println(sdDir.toString());
			path = sdDir.toString();
		}

		return path;
	}

	// 显示加载框
	public void showLoadingDlg() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("加载中......");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * This needs an earlier showLoadingDlg call, because progressDialog is only assigned there.
	 */
	public void closeLoadingDlg() {
		// 取消显示加载对话框
		progressDialog.dismiss();
	}

	/**
	 * The cast means this only works with an activity context. After a successful init the flag is
	 * set first, and then gotoLogin runs if it was requested. A failed init only prints a log line
	 * and leaves the flag false.
	 */
	public void initUCSDK(final Boolean gotoLogin) {
		System.out.println("initUCSDK");
		PayManager.getInstance().init((Activity) mContext, Config.SDK_APPKEY,
				new InitCallBack() {

					public void initSuccess() {
						s_isHasInitSDK = true;
						if (gotoLogin) {
							gotoLogin();
						}
					}

					public void initFaile(String errorMsg) {
						System.out.println("initFaile: " + errorMsg);
					}
				}, true);
	}

	// 消息传递到OP
	public void gotoLogin() {
		// The message is handled on the thread that owns mBackgroundHandler, where OP starts the
		// SDK login.
		Message msg = new Message();
		msg.what = ((OP) mContext).MSG_LOGIN_GAME;
		((OP) mContext).mBackgroundHandler.sendMessage(msg);
	}

	/**
	 * OP splits info on commas and joins the first two parts, so info must hold at least two
	 * fields; for example "100,gold" becomes "100gold".
	 */
	public void gotoPay(String info) {
		Message msg = new Message();
		msg.obj = info;
		msg.what = ((OP) mContext).MSG_PAY_GAME;
		((OP) mContext).mBackgroundHandler.sendMessage(msg);
	}

	public void cleanSDK_SID() {
		SDK_Sid = "";
	}

	public void setSDK_SID(Map<String, String> paramMap) {
		cleanSDK_SID();

		// Builds the JSON text by hand. Each entry becomes "key":"value" followed by a comma, and
		// the fixed _LoginAction_ pair closes the object, so there is no trailing comma. For
		// passport 42 and prefix P the result is
		// {"passport":"42","prefix":"P","_LoginAction_":...}, with the entry order set by the map.
		// An empty map yields only the _LoginAction_ pair.
		String temp = "{";
		Iterator<Map.Entry<String, String>> iter = paramMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			System.out.println(entry.getKey() + ":" + entry.getValue());
			temp = temp + "\"" + entry.getKey() + "\":\"" + entry.getValue()
					+ "\",";
		}
		temp = temp + "\"_LoginAction_\":\"" + Config.SDK_LOGIN_ACTION + "\"";

		temp = temp + "}";
		SDK_Sid = temp;
		System.out.println("SID: " + SDK_Sid);
	}

	public String getSDK_SID() {
		return SDK_Sid;
	}

	/**
	 * Sets the flag that OP.onPause checks. While it is true, pausing leaves the GL view running
	 * and keeps the wake lock.
	 */
	public void gotoHome() {
		s_isEnterSDKUI = true;
	}

	public String getMODEL() {
		System.out.println("getMODEL");
		String model = Build.MODEL;
		// Removes spaces, so "AB 12" becomes "AB12".
		model = model.replace(" ", "");
		return model;
	}

	public String getVerName() {
		return Config.getVerName(mContext);
	}

	/**
	 * 设置网络
	 * 
	 * @param context
	 */
	public static void setNetworkMethod(final Context context) {
		// 提示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Both branches open the wireless settings screen. Systems above API 10
						// use the settings action and older ones use an explicit component. The
						// process is then killed, so the game ends after the screen opens.
						Intent intent = null;
						// 判断手机系统的版本 即API大于10 就是3.0或以上版本
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}).show();

	}

	/**
	 * 获取当前网络类型: 0 无, 1 移动网络, 2 wifi
	 * 
	 * @param context
	 */
	public static int getConnectionType(Context context) {
		// Mobile is checked before Wi-Fi and a Wi-Fi match overwrites it, so the answer is 2 when
		// both are connected or connecting. A missing or unavailable active network returns 0
		// without checking either type.
		int iConnType = 0;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo n_info = conManager.getActiveNetworkInfo();
		if (n_info != null) {
			boolean bisConnFlag = conManager.getActiveNetworkInfo()
					.isAvailable();
			if (!bisConnFlag) {
				return iConnType;
			}
			try {
				NetworkInfo mobNetInfo = conManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobNetInfo != null) {
					NetworkInfo.State mobile = mobNetInfo.getState();
					if (mobile == NetworkInfo.State.CONNECTED
							|| mobile == NetworkInfo.State.CONNECTING) {
						iConnType = 1;
					}
				}
				NetworkInfo wifiNetInfo = conManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetInfo != null) {
					NetworkInfo.State wifi = wifiNetInfo.getState();
					if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
						iConnType = 2;
					}
				}
			} catch (SecurityException e) {
				// On a SecurityException the method keeps whatever type it found before the throw.
				e.printStackTrace();
			}
		}
		return iConnType;
	}

	/**
	 * 监测当前网络可用不
	 */
	public static boolean isConnectionAvailable(Context context) {
		// The flag starts true. It stays true when the manager is missing, when there is no active
		// network, or when that network is not connected. It is false only when the active network
		// reports connected.
		boolean isConnectionFail = true;

		// 监测网络设置
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != connectivityManager) {
			// 获取当前网络状态
			NetworkInfo networkinfo = connectivityManager
					.getActiveNetworkInfo();
			if (null == networkinfo || !networkinfo.isConnected()) {
				isConnectionFail = true;
			} else {
				isConnectionFail = false;
			}
		} else {
			System.out
					.println("Error: isConnectionAvailable - Can't get connectivitManager");
		}

		return isConnectionFail;
	}

	// 剩余空间
	public static float getAvailaleSize() {
		float size = 0;
		if (getSDPath().equals("")) {
			size = 0;
		} else {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());

			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// This reads Config.curActivity, which OP.onCreate sets, so it must not run earlier.
			SharedPreferences settings = Config.curActivity
					.getSharedPreferences("SETTING_INFOS", Context.MODE_PRIVATE);
			Log.v("UNZIP_INFOS",
					"get-----   "
							+ settings.getLong("UNZIP_INFOS", 0));
			// The result is the free bytes on the card plus the stored UNZIP_INFOS value. For
			// example, 4096-byte blocks times 1000 free blocks gives 4,096,000, to which the
			// stored number is added, and the long sum is returned as a float.
			size = blockSize * availableBlocks
					+ settings.getLong("UNZIP_INFOS", 0);
		}

		return size;
	}

	public float getUnzipPercent() {
		return unZipPercent;
	}

	// 判断SD 卡是否能写操作
	public static boolean isSDCardCanWrite() {
		File path = Environment.getExternalStorageDirectory();
		return path.canWrite();
	}

}
