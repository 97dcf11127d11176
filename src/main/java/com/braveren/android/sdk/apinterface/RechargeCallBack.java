/*
 * Told of a recharge result: success with the account, failure message, or back-key cancel.
 */
package com.braveren.android.sdk.apinterface;

/** 充值回调 */
public interface RechargeCallBack
{
	void rechargeSuccess(UserAccount account);

	void rechargeFaile(String errorMsg);

	void backKey(String msg);
}
