/*
 * Build values are captured once at class load; payTypes indexes double as recharge radio button
 * ids.
 */
package com.braveren.android.sdk.util;

import android.os.Build;

/** SDK常量 */
public class Constants
{
	public static final String deviceModel = Build.MODEL;
	public static final String systemVersion = Build.VERSION.RELEASE;
	/** 支付方式, payTypes[0] 标记打开充值界面的记录, 不供选择 */
	public static final String[] payTypes = { "open", "alipay", "tenpay", "mobilecard" };
}
