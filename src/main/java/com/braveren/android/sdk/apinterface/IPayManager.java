/*
 * Public contract a game calls to drive the SDK; each operation reports its outcome through the
 * matching callback interface in this package.
 */
package com.braveren.android.sdk.apinterface;

import android.app.Activity;
import android.content.Context;

/** SDK对外接口 */
public interface IPayManager
{
	void init(Activity activity, String appKey, InitCallBack callBack, boolean isUseLocalUpdate);

	void login(Activity activity, LoginCallBack loginCallBack);

	void logout(Activity activity);

	void logout2(LogoutCallBack callBack);

	void recharge(Activity activity, String dsid, String role, String outorderid, String pext, RechargeCallBack callBack);

	/**
	 * Unlike recharge, the amount comes from the game as money rather than being typed by the
	 * user.
	 */
	void rechargeByQuota(Activity activity, String dsid, String role, String outorderid, String pext, Float money, RechargeCallBack callBack);

	void enterUserCenter(Activity activity, LogoutCallBack callBack);

	void enterBBS(Activity activity);

	void sendServerStatics(Activity activity, String server);

	void exitSDK(Context context);
}
