/*
 * Receives the enter-server statistics reply; both outcomes are only logged, so nothing reaches
 * the game.
 */
package com.braveren.android.sdk.ui;

import com.braveren.android.sdk.model.HttpRequest;
import com.braveren.android.sdk.util.Logger;
import com.braveren.android.sdk.util.ResponseCallBack;

import org.json.JSONObject;

/** 进入服务器统计的应答, 只记日志 */
class EnterServerCallBack implements ResponseCallBack
{
	private static final String TAG = "EnterServerCallBack";

	EnterServerCallBack(PayManager manager)
	{
	}

	@Override
	public void onSuccess(HttpRequest request, JSONObject response)
	{
		Logger.info(TAG, "进入服务器统计: " + response);
	}

	@Override
	public void onFailure(HttpRequest request, String errorMsg)
	{
		// Logged as a warning only; a failed statistic never interrupts play.
		Logger.warn(TAG, "进入服务器统计失败: " + errorMsg);
	}
}
