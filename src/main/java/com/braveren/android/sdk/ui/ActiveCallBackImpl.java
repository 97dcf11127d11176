/*
 * Ends init from the activation reply: an update screen when the reply asks for one and useUpdate
 * is set, otherwise the delayed success path; any failure removes the overlay, clears isIniting
 * and calls initFaile.
 */
package com.braveren.android.sdk.ui;

import android.content.Intent;

import com.braveren.android.sdk.model.HttpRequest;
import com.braveren.android.sdk.util.Logger;
import com.braveren.android.sdk.util.ResponseCallBack;

import org.json.JSONObject;

/** 激活接口的应答: 记下新设备, 建议的用户名和更新信息, 然后结束初始化或转到更新界面 */
class ActiveCallBackImpl implements ResponseCallBack
{
	private static final String TAG = "ActiveCallBackImpl";

	private final PayManager manager;

	ActiveCallBackImpl(PayManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onSuccess(HttpRequest request, JSONObject response)
	{
		manager.setNewDevice(response.optInt("newdevice") == 1);
		manager.easyRegisterUserName = response.optString("username");
		// The whole reply is kept as text; UpdateActivity parses it again for type, url and
		// content.
		manager.updateInfo = response.toString();
		if (response.optInt(PayManager.UPDATETYPE, PayManager.NO_UPDATE) != PayManager.NO_UPDATE && manager.useUpdate)
		{
			manager.removeDecorView();
			Intent intent = new Intent(manager.getActivity(), UpdateActivity.class);
			intent.putExtra(PayManager.INTENT_TYPE, PayManager.INTENT_UPDATE);
			manager.getActivity().startActivity(intent);
		}
		else
		{
			manager.delayInitHandler();
		}
	}

	@Override
	public void onFailure(HttpRequest request, String errorMsg)
	{
		Logger.error(TAG, "激活失败: " + errorMsg);
		manager.removeDecorView();
		// Clearing isIniting releases any LoginThread still waiting in its sleep loop.
		PayManager.isIniting = false;
		manager.mInitCallBack.initFaile(errorMsg);
	}
}
