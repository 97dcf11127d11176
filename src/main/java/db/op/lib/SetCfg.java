/*
 * Loads the server addresses at startup. It records the app version and the device model with all
 * whitespace removed, then reads the set.cfg JSON from the game resource folder, or from the
 * bundled assets if that file is absent. It takes control_ip as the server URL and then requests
 * that server for checkapp_url. toSubUrl and toAppUrl build their URLs from these static fields,
 * so initSetCfg must run first.
 */
package db.op.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

// 读取本地服务器地址
public class SetCfg {
	public static String mMobile; // 手机型号
	public static String mRes_v; // 资源版本
	public static String mApp_v;
	public static String mServerUrl;
	public static String mAppUrl;

	public static void initSetCfg(Context context) {
		SetCfg.setApp_v(Config.getVerName(context)); // 版本号
		SetCfg.setMobile(Build.MODEL.replaceAll("\\s*", ""));

		try {
			StringBuilder sb = new StringBuilder();
			String fullpath = PathConfig.getGameResPath() + "set.cfg";
			BufferedReader reader = null; // 按行读取
			File setcfgFile = new File(fullpath);
			if (setcfgFile.exists()) {
				reader = new BufferedReader(new FileReader(setcfgFile)); // 创建输入流
			} else {
				AssetManager am = context.getAssets();
				InputStream is = am.open("set.cfg");
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),
						8 * 1024);
			}

			if (reader != null) {
				String line = null;
				// 循环读取
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();
			}

			if (sb.length() > 0) {
				JSONObject jsonObj = new JSONObject(sb.toString());
				mServerUrl = jsonObj.getString("control_ip");
				if (mServerUrl.indexOf("http://") == -1 && mServerUrl.indexOf("https://") == -1) {
					mServerUrl = "http://" + mServerUrl;
				}

				// This request blocks the calling thread, and the reply must be a JSON object that
				// contains checkapp_url.
				String checkapp_json = NetworkTool
						.getContent(toSubUrl().replaceAll("\\s*", ""));
				jsonObj = new JSONObject(checkapp_json);
				mAppUrl = jsonObj.getString("checkapp_url");
				if (mAppUrl.indexOf("http://") == -1 && mAppUrl.indexOf("https://") == -1) {
					mAppUrl = "http://" + mAppUrl;
				}
			}
		} catch (IOException e) {
			// Each failure is only logged, so mServerUrl or mAppUrl keep their previous values,
			// which are null if they were never set.
			System.out.println("io error");
			e.printStackTrace();
		} catch (JSONException e) {
			System.out.println("json error");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String toSubUrl() {
		return mServerUrl
				+ "/RxhzwControl/servlet/GetUrlServlet?passport=uc_0&op=checkapp_url";
	}

	public static String toAppUrl() {
		// initSetCfg does not set mRes_v, so setRes_v must be called first, or the query will
		// carry the text null.
		String subUrl = mAppUrl + "?" + "app_v=" + mApp_v + "&res_v=" + mRes_v
				+ "&mobile=" + mMobile + "&platform=" + Config.PLATFORM;
		return subUrl;
	}

	public static String getServerUrl() {
		return mServerUrl;
	}

	public static void setServerUrl(String mServerUrl) {
		SetCfg.mServerUrl = mServerUrl;
	}

	public static String getAppUrl() {
		return mAppUrl;
	}

	public static void setAppUrl(String mAppUrl) {
		SetCfg.mAppUrl = mAppUrl;
	}

	public static String getMobile() {
		return mMobile;
	}

	public static void setMobile(String mMobile) {
		SetCfg.mMobile = mMobile;
	}

	public static String getRes_v() {
		return mRes_v;
	}

	public static void setRes_v(String mRes_v) {
		SetCfg.mRes_v = mRes_v;
	}

	public static String getApp_v() {
		return mApp_v;
	}

	public static void setApp_v(String mApp_v) {
		SetCfg.mApp_v = mApp_v;
	}

}
