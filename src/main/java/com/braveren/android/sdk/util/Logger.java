/*
 * Thin wrappers over android.util.Log; exception uses String.valueOf so a null message logs as
 * "null" rather than failing.
 */
package com.braveren.android.sdk.util;

import android.util.Log;

/** SDK日志 */
public class Logger
{
	public static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void exception(String tag, String msg, Throwable e)
	{
		Log.e(tag, String.valueOf(msg), e);
	}
}
