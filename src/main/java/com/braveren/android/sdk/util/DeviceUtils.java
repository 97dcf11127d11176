/*
 * Static helpers that gather device details for request parameters, plus shortcuts for toasts,
 * dialogs and exiting; MAC, IMSI and network lookups swallow errors and return fallbacks.
 */
package com.braveren.android.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.UUID;

/** 设备信息和界面工具 */
public class DeviceUtils
{
	/** 由机型信息得出的设备号 */
	public static int getAndroidId()
	{
		// Derived only from build properties, so every device sharing board, brand, device,
		// manufacturer, model and product yields the same number.
		return Math.abs((Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT).hashCode());
	}

	/** ANDROID_ID, 没有时用首次生成并保存的随机号 */
	public static String getDeviceId(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id))
		{
			// The fallback id is saved on first use and reused later; commit writes synchronously,
			// so the id persists even if the process ends right after.
			SharedPreferences sp = context.getSharedPreferences("sq_device", Context.MODE_PRIVATE);
			id = sp.getString("deviceid", null);
			if (id == null)
			{
				id = UUID.randomUUID().toString();
				sp.edit().putString("deviceid", id).commit();
			}
		}
		return id;
	}

	public static String getMacAddress(Context context)
	{
		try
		{
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any exception, such as a missing service, yields an empty string instead.
			return wifi.getConnectionInfo().getMacAddress();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String getImsi(Context context)
	{
		try
		{
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static String getScreenSize(Activity activity)
	{
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Current orientation in pixels, e.g. a 1080 by 1920 portrait display gives "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/** 时间戳(秒) */
	public static long getStepTime()
	{
		// Whole seconds, truncated: 12345 ms becomes 12.
		return System.currentTimeMillis() / 1000;
	}

	public static String md5(String str)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")))
			{
				// %02x turns each byte, negative ones included, into two lowercase hex digits,
				// giving 32 characters; any failure returns an empty string.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** wifi 网卡在用时为 wifi, 否则为 mobile */
	public static String getNetworkType()
	{
		try
		{
			// Only checks that the wlan0 interface is up, not that traffic uses it; a missing
			// interface or any error reports mobile.
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			return wlan != null && wlan.isUp() ? "wifi" : "mobile";
		}
		catch (Exception e)
		{
			return "mobile";
		}
	}

	public static String getPackName(Context context)
	{
		return context.getPackageName();
	}

	public static void showToast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static AlertDialog showDialog(Context context, String title, String msg, int icon, DialogInterface.OnClickListener positiveListener, String positiveText, DialogInterface.OnClickListener negativeListener, String negativeText,
			boolean cancelable)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setIcon(icon).setCancelable(cancelable);
		// A null button text leaves that button out, so null negative text gives a single-button
		// dialog.
		if (positiveText != null)
		{
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null)
		{
			builder.setNegativeButton(negativeText, negativeListener);
		}
		return builder.show();
	}

	/** 结束应用: 关闭界面并结束进程 */
	public static void exitApp(Context context)
	{
		if (context instanceof Activity)
		{
			((Activity) context).finish();
		}
		// Ends the whole process after finishing the activity, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
