/*
 * A reply without code counts as rejected, since optInt then yields -1; the thrown message reaches
 * onFailure as errorMsg.
 */
package com.braveren.android.sdk.parser;

import org.json.JSONObject;

/**
 * 解析接口的应答: {"code":0,"msg":"...",...}; code 不为 0 时服务器拒绝了请求, 以 msg 抛出
 */
public class PayResponseParser
{
	public JSONObject parse(String response) throws Exception
	{
		JSONObject json = new JSONObject(response);
		if (json.optInt("code", -1) != 0)
		{
			throw new Exception(json.optString("msg", "服务器返回错误"));
		}
		return json;
	}
}
