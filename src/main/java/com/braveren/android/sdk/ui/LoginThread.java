/*
 * Polls isIniting every 100 ms off the main thread and then posts to loginHandler; an interrupt
 * abandons the login.
 */
package com.braveren.android.sdk.ui;

/** 等初始化结束后再登录 */
class LoginThread extends Thread
{
	private final PayManager manager;

	LoginThread(PayManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		while (PayManager.isIniting)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
		manager.loginHandler.sendEmptyMessage(0);
	}
}
