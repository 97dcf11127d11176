/*
 * Login dialog in register mode; once the parent has set the layout, it prefills the username
 * field with the manager's easyRegisterUserName.
 */
package com.braveren.android.sdk.ui;

import android.app.Activity;
import android.widget.EditText;

import db.op.wan37.R;

/** 注册框, 填好激活时服务器建议的用户名 */
public class RegisterDialog extends LoginDialog
{
	public RegisterDialog(Activity activity)
	{
		super(activity, true);
		((EditText) findViewById(R.id.sq_login_et_username)).setText(PayManager.getInstance().getEasyRegisterUserName());
	}
}
