/*
 * Does one of two jobs chosen by INTENT_TYPE: logout, which finishes at once, or an update prompt
 * built from the stored activation reply. For an optional update either button continues init; a
 * mandatory one shows only the update button and never continues init.
 */
package com.braveren.android.sdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braveren.android.sdk.apinterface.LogoutCallBack;
import com.braveren.android.sdk.util.DeviceUtils;
import com.braveren.android.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** INTENT_LOGOUT: 注销; INTENT_UPDATE: 显示激活应答带来的更新 */
public class UpdateActivity extends Activity
{
	/** 清除会话, 回调注销, 关闭界面 */
	static void logout(Activity activity)
	{
		PayManager manager = PayManager.getInstance();
		LogoutCallBack callBack = manager.getLogoutCallBack();
		manager.clearSession();
		if (callBack != null)
		{
			callBack.logoutCallBack();
		}
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (PayManager.INTENT_LOGOUT.equals(getIntent().getStringExtra(PayManager.INTENT_TYPE)))
		{
			logout(this);
			return;
		}
		final PayManager manager = PayManager.getInstance();
		JSONObject info;
		try
		{
			info = new JSONObject(manager.getUpdateInfo());
		}
		catch (JSONException e)
		{
			Logger.exception("UpdateActivity", manager.getUpdateInfo(), e);
			finish();
			return;
		}
		final boolean mustUpdate = info.optInt(PayManager.UPDATETYPE) == PayManager.MUST_UPDATE;
		final String url = info.optString(PayManager.UPDATEURL);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == DialogInterface.BUTTON_POSITIVE)
				{
					// Opens the url in whichever app handles ACTION_VIEW; for a mandatory update
					// this screen still finishes afterwards without resuming init.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				if (!mustUpdate)
				{
					manager.delayInitHandler();
				}
				finish();
			}
		};
		// Not cancelable, and a null negative text drops the second button, so a mandatory update
		// leaves only the update choice.
		DeviceUtils.showDialog(this, "更新提示", info.optString(PayManager.UPDATECONTENT), 0, listener, "立即更新", listener, mustUpdate ? null : "以后再说", false);
	}
}
