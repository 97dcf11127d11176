/*
 * Ordered form parameters for the activation request; LinkedHashMap keeps insertion order, so the
 * POST body lists fields exactly as put here.
 */
package com.braveren.android.sdk.model;

import java.util.LinkedHashMap;

/** 激活接口参数 */
public class ActiveParams extends LinkedHashMap<String, Object>
{
	public ActiveParams(Integer gameid, String partner, String referer, String deviceId, String mac, String imsi, String screen, String model, String os, String osVersion, int androidId, long time, String sign, String netType,
			String packName)
	{
		// Keys are the server's field names; a null value is posted as an empty field by
		// NetworkUtils.post.
		put("gameid", gameid);
		put("partner", partner);
		put("referer", referer);
		put("deviceid", deviceId);
		put("mac", mac);
		put("imsi", imsi);
		put("screen", screen);
		put("model", model);
		put("os", os);
		put("osver", osVersion);
		put("androidid", androidId);
		put("time", time);
		put("sign", sign);
		put("nettype", netType);
		put("packname", packName);
	}
}
