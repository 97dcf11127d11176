/*
 * Single static slot for the current user; null until set, and again after SdkManager.release.
 */
package com.braveren.android.sdk.util;

import com.braveren.android.sdk.model.UserData;

/** 当前登录用户的缓存 */
public class UserCache
{
	private static UserData userData;

	public static UserData getUserData()
	{
		return userData;
	}

	public static void setUserData(UserData data)
	{
		userData = data;
	}
}
