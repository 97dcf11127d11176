/*
 * In-memory singleton holding the logged-in appkey and the session id; every method is
 * synchronized, so worker and UI threads see consistent values.
 */
package com.braveren.android.sdk.util;

import android.content.Context;

/** 登录状态和会话, 只保存在内存中 (每次 init 都重置登录状态) */
public class SessionManager
{
	private static final SessionManager instance = new SessionManager();

	private String loginedAppkey;
	private String sessionId = "";

	public static SessionManager getInstance()
	{
		return instance;
	}

	public synchronized boolean isLogined(Context context, String appkey)
	{
		return appkey != null && appkey.equals(loginedAppkey);
	}

	public synchronized void setLoginState(Context context, String appkey, boolean logined)
	{
		loginedAppkey = logined ? appkey : null;
		// Logging out also resets the session id to empty; logging in leaves it for setSessionId
		// to fill.
		if (!logined)
		{
			sessionId = "";
		}
	}

	public synchronized String getSessionId(Context context)
	{
		return sessionId;
	}

	public synchronized void setSessionId(Context context, String sessionId)
	{
		this.sessionId = sessionId;
	}
}
