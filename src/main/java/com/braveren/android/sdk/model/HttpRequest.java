/*
 * Immutable bundle for one API call: NetworkUtils.sendRequest posts params to url on a worker
 * thread, feeds the reply body to parser, and passes this same object back to the ResponseCallBack
 * so handlers can inspect what was sent.
 */
package com.braveren.android.sdk.model;

import android.content.Context;

import com.braveren.android.sdk.parser.PayResponseParser;

import java.util.Map;

/** 一次接口请求: 地址, 参数和应答的解析器 */
public class HttpRequest
{
	private final String url;
	private final Context context;
	private final Map<String, ?> params;
	private final PayResponseParser parser;

	public HttpRequest(String url, Context context, Map<String, ?> params, PayResponseParser parser)
	{
		this.url = url;
		this.context = context;
		this.params = params;
		this.parser = parser;
	}

	public String getUrl()
	{
		return url;
	}

	public Context getContext()
	{
		return context;
	}

	public Map<String, ?> getParams()
	{
		return params;
	}

	public PayResponseParser getParser()
	{
		return parser;
	}
}
