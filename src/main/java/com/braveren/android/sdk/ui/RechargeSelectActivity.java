/*
 * Recharge screen: adds one radio button per selectable pay type, validates the typed amount and
 * passes it with the manager's order details to submitPayRecord. Subclasses change only the layout
 * and the amount source by overriding getLayoutId and getAmount, which onCreate and onClick call.
 */
package com.braveren.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braveren.android.sdk.util.Constants;
import com.braveren.android.sdk.util.DeviceUtils;

import db.op.wan37.R;

/** 充值: 选择支付方式和金额, 提交订单; 定额充值转到 RechargeByQuotaActivity */
public class RechargeSelectActivity extends Activity implements View.OnClickListener
{
	private RadioGroup mPayTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// An intent carrying the quota class name as an extra is forwarded to
		// RechargeByQuotaActivity and this instance closes without building its view.
		if (getIntent().hasExtra(RechargeByQuotaActivity.class.getName()))
		{
			startActivity(new Intent(this, RechargeByQuotaActivity.class));
			finish();
			return;
		}
		setContentView(getLayoutId());
		((TextView) findViewById(R.id.sq_recharge_select_username)).setText("充值帐号: " + PayManager.getInstance().getUserData().getUserName());
		mPayTypes = (RadioGroup) findViewById(R.id.sq_recharge_select_type_content_layout);
		// Starts at 1 so payTypes[0] is never offered; each button's id is its array index, which
		// onClick uses to look the type back up.
		for (int i = 1; i < Constants.payTypes.length; i++)
		{
			RadioButton button = new RadioButton(this);
			button.setId(i);
			button.setText(Constants.payTypes[i]);
			mPayTypes.addView(button);
		}
		// Preselects the first real pay type, id 1, so a choice always exists.
		mPayTypes.check(1);
		findViewById(R.id.sq_recharge_comfirm_btn).setOnClickListener(this);
	}

	int getLayoutId()
	{
		return R.layout.sq_recharge_select_activity;
	}

	/** 输入的金额, 不是 1 到 1000000 之间的数时为 null */
	String getAmount()
	{
		String text = ((EditText) findViewById(R.id.pay_recharge_money_custom)).getText().toString().trim();
		try
		{
			float money = Float.parseFloat(text);
			// Accepts 1 up to but not including 1000000: "0.5" and "1000000" give null, while "1"
			// and "99.9" are returned as typed, not reformatted.
			return money >= 1 && money < 1000000 ? text : null;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	@Override
	public void onClick(View v)
	{
		String money = getAmount();
		if (money == null)
		{
			DeviceUtils.showToast(this, "请输入正确的充值金额");
			return;
		}
		PayManager manager = PayManager.getInstance();
		manager.submitPayRecord(this, manager.getRole(), manager.getDsid(), manager.getOutorderid(), money, Constants.payTypes[mPayTypes.getCheckedRadioButtonId()]);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (PayManager.getInstance().getRechargeCallBack() != null)
		{
			PayManager.getInstance().getRechargeCallBack().backKey("用户取消充值");
		}
	}
}
