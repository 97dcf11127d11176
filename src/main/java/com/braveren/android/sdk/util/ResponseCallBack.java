/*
 * Result sink for sendRequest, which posts exactly one of these methods per request on the main
 * looper.
 */
package com.braveren.android.sdk.util;

import com.braveren.android.sdk.model.HttpRequest;

import org.json.JSONObject;

/** 接口请求的回调, 在主线程调用 */
public interface ResponseCallBack
{
	void onSuccess(HttpRequest request, JSONObject response);

	void onFailure(HttpRequest request, String errorMsg);
}
