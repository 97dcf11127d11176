/*
 * Narrow view of the logged-in user handed to the game; only the numeric uid is exposed.
 */
package com.braveren.android.sdk.apinterface;

/** 登录用户 */
public interface UserAccount
{
	int getUserUid();
}
