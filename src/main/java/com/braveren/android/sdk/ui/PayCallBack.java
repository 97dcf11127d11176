/*
 * Handles recharge-record replies: records with money "-1" are only logged; real orders report
 * rechargeSuccess when paid is 1, else rechargeFaile.
 */
package com.braveren.android.sdk.ui;

import android.app.Activity;

import com.braveren.android.sdk.apinterface.RechargeCallBack;
import com.braveren.android.sdk.model.HttpRequest;
import com.braveren.android.sdk.util.Logger;
import com.braveren.android.sdk.util.ResponseCallBack;

import org.json.JSONObject;

/** 充值记录的应答: 订单的应答结束充值, 打开充值界面的记录 (money 为 -1) 只记日志 */
class PayCallBack implements ResponseCallBack
{
	private static final String TAG = "PayCallBack";

	private final PayManager manager;

	PayCallBack(PayManager manager)
	{
		this.manager = manager;
	}

	private static boolean isOpenRecord(HttpRequest request)
	{
		// A string comparison, so it matches only when money holds the text "-1", as PayParams
		// stores it.
		return "-1".equals(request.getParams().get("money"));
	}

	@Override
	public void onSuccess(HttpRequest request, JSONObject response)
	{
		Logger.info(TAG, response.toString());
		RechargeCallBack callBack = manager.getRechargeCallBack();
		if (isOpenRecord(request) || callBack == null)
		{
			return;
		}
		if (response.optInt("paid") == 1)
		{
			// Afterwards the request's context is cast to Activity and finished, so a paid order
			// must have been sent from the recharge screen.
			callBack.rechargeSuccess(manager.getUserData());
			((Activity) request.getContext()).finish();
		}
		else
		{
			callBack.rechargeFaile(response.optString("msg"));
		}
	}

	@Override
	public void onFailure(HttpRequest request, String errorMsg)
	{
		Logger.warn(TAG, errorMsg);
		if (!isOpenRecord(request) && manager.getRechargeCallBack() != null)
		{
			manager.getRechargeCallBack().rechargeFaile(errorMsg);
		}
	}
}
