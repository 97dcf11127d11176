/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project):
 * only what OP uses. It makes the game's DBUtility and hands initSDK on to it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import db.op.lib.DBUtility;

public class Cocos2dxActivity extends Activity {
	public static DBUtility dbUtility;
	private static String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbUtility = new DBUtility(this);
	}

	protected void setPackageName(String packageName) {
		Cocos2dxActivity.packageName = packageName;
	}

	public static void initSDK(Boolean gotoLogin) {
		dbUtility.initUCSDK(gotoLogin);
	}
}
