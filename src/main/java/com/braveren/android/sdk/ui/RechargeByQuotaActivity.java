/*
 * Reuses the recharge screen with its own layout and the manager's fixed amount; String.valueOf
 * never returns null, so onClick always submits.
 */
package com.braveren.android.sdk.ui;

import android.os.Bundle;
import android.widget.TextView;

import db.op.wan37.R;

/** 定额充值: 金额由游戏给出 (PayManager.getMoney) */
public class RechargeByQuotaActivity extends RechargeSelectActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.sq_recharge_quota_tips)).setText("充值金额: " + getAmount() + " 元");
	}

	@Override
	int getLayoutId()
	{
		return R.layout.sq_rechargebyquota_activity;
	}

	@Override
	String getAmount()
	{
		return String.valueOf(PayManager.getInstance().getMoney());
	}
}
