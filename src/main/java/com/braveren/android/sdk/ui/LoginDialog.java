/*
 * Login and register dialog in one class: the register flag picks the layout, the secondary button
 * and the endpoint, while both modes post the same fields and finish through the same
 * ResponseCallBack methods. Success stores the user with the manager, marks the appKey as logged
 * in, saves the session id, closes the dialog and then calls loginSuccess; failure goes to
 * loginFaile, or to a toast when no login callback is set.
 */
package com.braveren.android.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.braveren.android.sdk.apinterface.LoginCallBack;
import com.braveren.android.sdk.model.HttpRequest;
import com.braveren.android.sdk.model.UserData;
import com.braveren.android.sdk.parser.PayResponseParser;
import com.braveren.android.sdk.util.DeviceUtils;
import com.braveren.android.sdk.util.NetworkUtils;
import com.braveren.android.sdk.util.ResponseCallBack;
import com.braveren.android.sdk.util.SessionManager;

import db.op.wan37.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** 登录框; 注册框 (RegisterDialog) 与它同样提交, 只是布局和接口不同 */
public class LoginDialog extends Dialog implements View.OnClickListener, ResponseCallBack
{
	/**
	 * Fixed at construction; RegisterDialog passes true, the public constructor false.
	 */
	private final boolean register;
	private final EditText mUserName;
	private final EditText mPassword;

	public LoginDialog(Activity activity)
	{
		this(activity, false);
	}

	LoginDialog(Activity activity, boolean register)
	{
		super(activity);
		this.register = register;
		setContentView(register ? R.layout.sq_register_activity : R.layout.sq_login_activity);
		setCanceledOnTouchOutside(false);
		mUserName = (EditText) findViewById(R.id.sq_login_et_username);
		mPassword = (EditText) findViewById(R.id.sq_login_et_userPwd);
		findViewById(R.id.sq_login_btnLogin).setOnClickListener(this);
		// Only one secondary button is wired per layout: back-to-login in register mode,
		// quick-register in login mode; onClick treats either as the switch-mode branch.
		findViewById(register ? R.id.sq_login_btnBack2LoginActivity : R.id.sq_login_btnEasyRegister).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		PayManager manager = PayManager.getInstance();
		// Any click other than submit swaps modes: this dialog closes and the opposite one is
		// shown in its place.
		if (v.getId() != R.id.sq_login_btnLogin)
		{
			dismiss();
			if (register)
			{
				manager.showLoginDialog();
			}
			else
			{
				manager.showRegisterDialog();
			}
			return;
		}
		// Only the name is trimmed; the password is sent exactly as typed, spaces included.
		String userName = mUserName.getText().toString().trim();
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
		{
			DeviceUtils.showToast(getContext(), "用户名和密码不能为空");
			return;
		}
		// Insertion order fixes the order of fields in the form body.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("gameid", manager.getGameid());
		params.put("partner", manager.getPartner());
		params.put("referer", manager.getReferer());
		params.put("username", userName);
		params.put("password", password);
		params.put("deviceid", DeviceUtils.getDeviceId(getContext()));
		String url = "http://sy.api.gamesdk.example/sdk/user/" + (register ? "register.php" : "login.php");
		NetworkUtils.sendRequest(getContext(), new HttpRequest(url, getContext(), params, new PayResponseParser()), this);
	}

	@Override
	public void onSuccess(HttpRequest request, JSONObject response)
	{
		PayManager manager = PayManager.getInstance();
		UserData userData = new UserData(response.optInt("uid"), response.optString("username"), response.optInt("level"));
		// The user is stored before loginSuccess, so it is already available from the manager when
		// the game's callback runs.
		manager.setUserData(userData);
		SessionManager.getInstance().setLoginState(getContext(), manager.getAppkey(), true);
		SessionManager.getInstance().setSessionId(getContext(), response.optString("sessionid"));
		dismiss();
		if (manager.getLoginCallBack() != null)
		{
			manager.getLoginCallBack().loginSuccess(userData);
		}
	}

	@Override
	public void onFailure(HttpRequest request, String errorMsg)
	{
		// The dialog stays open on failure, so the user can correct input and retry.
		LoginCallBack callBack = PayManager.getInstance().getLoginCallBack();
		if (callBack != null)
		{
			callBack.loginFaile(errorMsg);
		}
		else
		{
			DeviceUtils.showToast(getContext(), errorMsg);
		}
	}

	@Override
	public void onBackPressed()
	{
		dismiss();
		LoginCallBack callBack = PayManager.getInstance().getLoginCallBack();
		if (callBack != null)
		{
			callBack.backKey("用户取消登录");
		}
	}
}
