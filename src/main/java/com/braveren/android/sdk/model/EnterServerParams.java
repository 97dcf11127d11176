/*
 * Ordered form parameters for the enter-server statistics request, posted in insertion order; its
 * reply is only logged by EnterServerCallBack, so nothing here affects play.
 */
package com.braveren.android.sdk.model;

import java.util.LinkedHashMap;

/** 进入服务器统计接口参数 */
public class EnterServerParams extends LinkedHashMap<String, Object>
{
	public EnterServerParams(Integer gameid, String sessionId, String partner, String referer, String level, String userName, int androidId, String server, long time, String sign)
	{
		put("gameid", gameid);
		put("sessionid", sessionId);
		put("partner", partner);
		put("referer", referer);
		put("level", level);
		put("username", userName);
		put("androidid", androidId);
		put("server", server);
		put("time", time);
		put("sign", sign);
	}
}
