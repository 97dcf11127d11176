/*
 * Ordered form parameters for a recharge record, posted in insertion order; money is kept as a
 * String because PayCallBack recognises the open-screen record by comparing it with the text "-1".
 */
package com.braveren.android.sdk.model;

import java.util.LinkedHashMap;

/** 充值记录接口参数 */
public class PayParams extends LinkedHashMap<String, Object>
{
	public PayParams(Integer gameid, String partner, String referer, String sessionId, String type, int androidId, String dsid, Integer level, String userName, String outorderid, String role, String money, long time, String sign)
	{
		put("gameid", gameid);
		put("partner", partner);
		put("referer", referer);
		put("sessionid", sessionId);
		put("type", type);
		put("androidid", androidId);
		put("dsid", dsid);
		put("level", level);
		put("username", userName);
		put("outorderid", outorderid);
		put("role", role);
		put("money", money);
		put("time", time);
		put("sign", sign);
	}
}
