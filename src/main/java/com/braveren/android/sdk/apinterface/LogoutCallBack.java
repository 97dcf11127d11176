/*
 * Notified after logout has already cleared the session.
 */
package com.braveren.android.sdk.apinterface;

/** 注销回调 */
public interface LogoutCallBack
{
	void logoutCallBack();
}
