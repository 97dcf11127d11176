/*
 * Static game configuration: a slot for the current activity, fixed keys and labels, and
 * getVerName, which reads the manifest versionName and returns an empty string when the package
 * lookup fails.
 */
package db.op.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

// 游戏配置
public class Config {
	public static Activity curActivity; // 当前游戏Activity
	public static final String SDK_APPKEY = "op_wan37_sdk_appkey"; // SDK分配给游戏的appkey
	public static final String SDK_LOGIN_ACTION = "SdkLogin";
	public static final String PLATFORM = "wan37";
	public static final String PREFIX = "wan37";

	// 版本号(manifest 的 versionName)
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
