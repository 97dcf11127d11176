/*
 * Told of a login result: the account, an error message, or a back-key cancel.
 */
package com.braveren.android.sdk.apinterface;

/** 登录回调 */
public interface LoginCallBack
{
	void loginSuccess(UserAccount userAccount);

	void loginFaile(String errorMsg);

	void backKey(String msg);
}
