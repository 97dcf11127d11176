/*
 * Ends a successful init on the main looper: removes the overlay, clears isIniting to release a
 * waiting LoginThread, then calls initSuccess.
 */
package com.braveren.android.sdk.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 初始化结束: 去掉遮罩, 回调 initSuccess */
class InitHandler extends Handler
{
	private final PayManager manager;

	InitHandler(PayManager manager)
	{
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg)
	{
		manager.removeDecorView();
		PayManager.isIniting = false;
		manager.mInitCallBack.initSuccess();
	}
}
