/*
 * Process-wide singleton whose release empties UserCache, so later reads of the cached user return
 * null.
 */
package com.braveren.android.sdk.manager;

import com.braveren.android.sdk.util.UserCache;

/** 管理SDK在一次会话中持有的数据 */
public class SdkManager
{
	private static final SdkManager instance = new SdkManager();

	public static SdkManager getInstance()
	{
		return instance;
	}

	/** 释放会话中缓存的用户 */
	public void release()
	{
		UserCache.setUserData(null);
	}
}
