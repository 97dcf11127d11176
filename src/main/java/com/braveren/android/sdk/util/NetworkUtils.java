/*
 * Runs each API call on a new thread: post sends the params as a form body and reads the whole
 * reply, then the request's parser turns it into JSON. Exactly one of onSuccess or onFailure is
 * then posted to the main looper, so callbacks may touch views.
 */
package com.braveren.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.braveren.android.sdk.model.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/** 网络工具: 请求在后台线程发出, 应答在主线程回调 */
public class NetworkUtils
{
	private static final String TAG = "NetworkUtils";

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// No connectivity service or no active network both count as unavailable.
		return info != null && info.isConnected();
	}

	public static void sendRequest(Context context, final HttpRequest request, final ResponseCallBack callBack)
	{
		// Bound to the main looper, not the caller's, so callbacks land on the UI thread even when
		// sendRequest is called from another thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread()
		{
			@Override
			public void run()
			{
				String errorMsg;
				try
				{
					final JSONObject response = request.getParser().parse(post(request));
					handler.post(new Runnable()
					{
						public void run()
						{
							callBack.onSuccess(request, response);
						}
					});
					// Returning skips the failure post below, keeping to one callback per request.
					return;
				}
				catch (IOException e)
				{
					Logger.exception(TAG, request.getUrl(), e);
					// IOException covers connection failures, timeouts and HTTP error statuses and
					// gets a fixed message; parser rejections fall to the next catch and keep the
					// server's msg.
					errorMsg = "网络连接失败，请稍后再试";
				}
				catch (Exception e)
				{
					errorMsg = e.getMessage();
				}
				final String msg = errorMsg;
				handler.post(new Runnable()
				{
					public void run()
					{
						callBack.onFailure(request, msg);
					}
				});
			}
		}.start();
	}

	/** 以表单 POST 参数, 返回应答的正文 */
	private static String post(HttpRequest request) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, ?> e : request.getParams().entrySet())
		{
			// Form encoding: {a=1, b=x y} becomes a=1&b=x+y, and a null value becomes b=.
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			body.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue().toString(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try
		{
			// Both limits make a stalled server end in IOException instead of blocking the worker
			// thread indefinitely.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				response.append(line);
			}
			reader.close();
			return response.toString();
		}
		finally
		{
			conn.disconnect();
		}
	}
}
