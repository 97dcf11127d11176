/*
 * Main-thread step that picks the first dialog: register when the manager flags a new device,
 * login otherwise.
 */
package com.braveren.android.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 在主线程弹出登录框, 新设备弹出注册框 */
class LoginHandler extends Handler
{
	private final PayManager manager;

	LoginHandler(PayManager manager)
	{
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (manager.isNewDevice())
		{
			manager.showRegisterDialog();
		}
		else
		{
			manager.showLoginDialog();
		}
	}
}
