/*
 * Receives the outcome of init: success, or failure with its error message.
 */
package com.braveren.android.sdk.apinterface;

/** 初始化回调 */
public interface InitCallBack
{
	void initSuccess();

	void initFaile(String errorMsg);
}
