/*
 * Immutable user record built from the login reply; the game sees it only as UserAccount, while
 * the SDK screens also read its name and level.
 */
package com.braveren.android.sdk.model;

import com.braveren.android.sdk.apinterface.UserAccount;

/** 登录用户的数据 */
public class UserData implements UserAccount
{
	private final int uid;
	private final String userName;
	private final Integer level;

	public UserData(int uid, String userName, Integer level)
	{
		this.uid = uid;
		this.userName = userName;
		this.level = level;
	}

	@Override
	public int getUserUid()
	{
		return uid;
	}

	public String getUserName()
	{
		return userName;
	}

	public Integer getLevel()
	{
		return level;
	}
}
