/*
 * Blocking GET with 10 s connect and read timeouts; must run off the main thread, and HTTP error
 * statuses surface as IOException.
 */
package db.op.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 网络请求
public class NetworkTool {
	// 取回 url 的内容
	public static String getContent(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			// Bytes are collected before decoding, so a UTF-8 character split across two 4 KB
			// reads stays intact.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
