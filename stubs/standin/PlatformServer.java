/*
 * Stand-in, not part of the product: one small HTTP and HTTPS server on loopback for the SDK's platform
 * server (active, register, login, pay records, enter-server records) and the game's control server
 * (checkapp_url). start() points the JVM's proxy settings (http.proxyHost/Port, and https.proxyHost/Port
 * for a tunnel to its HTTPS side) at it, so the code's URLs stay as written; the HTTPS side's certificate,
 * made by keytool for sy.api.gamesdk.example, is the one HttpsURLConnection trusts. It keeps the devices,
 * users, sessions and records it is sent, each record with the scheme it came over.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class PlatformServer {
	/** The update that the active answer asks for: 0 none (default), 1 must, 2 ordinary. */
	public static int updateType = 0;
	/** Orders are answered unpaid unless a test's own call sets this. */
	public static boolean payPaid = false;
	public static final List<Map<String, String>> payRecords = new ArrayList<>();
	public static final List<Map<String, String>> enterRecords = new ArrayList<>();

	private static final Set<String> devices = new HashSet<>();
	private static final Map<String, String[]> users = new HashMap<>(); // name -> uid, password
	private static final Map<String, String> sessions = new HashMap<>(); // session id -> name
	private static HttpServer server;
	private static HttpsServer tlsServer;
	private static ServerSocket tunnel;

	/** Starts the server (once) with no devices, users or records, and sets the proxy to it. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", PlatformServer::handle);
			server.start();
			SSLContext tls = tlsContext();
			tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
			tlsServer.createContext("/", PlatformServer::handle);
			tlsServer.start();
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread accept = new Thread(PlatformServer::acceptTunnels);
			accept.setDaemon(true);
			accept.start();
		}
		updateType = 0;
		payPaid = false;
		payRecords.clear();
		enterRecords.clear();
		devices.clear();
		users.clear();
		sessions.clear();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
	}

	/** A key and certificate for sy.api.gamesdk.example, made by the JDK's keytool, as server key and trust. */
	private static SSLContext tlsContext() throws Exception {
		File store = new File(Files.createTempDirectory("standin").toFile(), "standin.p12");
		char[] password = "standin".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
				"-keyalg", "RSA", "-validity", "30", "-dname", "CN=sy.api.gamesdk.example", "-ext", "SAN=dns:sy.api.gamesdk.example",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin").inheritIO().start();
		if (keytool.waitFor() != 0) throw new IOException("keytool failed");
		KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return tls;
	}

	/** The HTTPS proxy: answers each CONNECT and then pipes its bytes to and from the HTTPS side. */
	private static void acceptTunnels() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				InputStream in = client.getInputStream();
				StringBuilder head = new StringBuilder();
				for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1;) head.append((char) b);
				Socket side = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort());
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
				pipe(in, side.getOutputStream(), client, side);
				pipe(side.getInputStream(), client.getOutputStream(), client, side);
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void pipe(InputStream from, OutputStream to, Socket a, Socket b) {
		new Thread(() -> {
			try {
				from.transferTo(to);
			} catch (IOException e) {
				// one end closed
			}
			try {
				a.close();
				b.close();
			} catch (IOException e) {
				// already closed
			}
		}).start();
	}

	private static synchronized JSONObject answer(String path, Map<String, String> p, String host) throws Exception {
		JSONObject json = new JSONObject().put("code", 0);
		String name = p.getOrDefault("username", "").trim();
		switch (path) {
		case "/sdk/active/active.php":
			json.put("newdevice", devices.add(p.get("deviceid")) ? 1 : 0);
			int n = devices.size();
			while (users.containsKey("sq" + (10000 + n))) n++;
			json.put("username", "sq" + (10000 + n)).put("updatetype", updateType);
			json.put("updateurl", "http://" + host + "/download/op.apk").put("updatecontent", "发现新版本, 请更新");
			return json;
		case "/sdk/user/register.php":
			if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) return refuse("用户名和密码不能为空");
			if (users.containsKey(name)) return refuse("用户名已被注册");
			users.put(name, new String[] { String.valueOf(10001 + users.size()), p.get("password") });
			return logined(json, name);
		case "/sdk/user/login.php":
			String[] user = users.get(name);
			if (user == null || !user[1].equals(p.get("password"))) return refuse("用户名或密码错误");
			return logined(json, name);
		case "/sdk/listen/pay.php":
			if (!sessions.containsKey(p.get("sessionid"))) return refuse("登录已失效, 请重新登录");
			payRecords.add(p);
			boolean paid = payPaid && !"-1".equals(p.get("money"));
			return json.put("paid", paid ? 1 : 0).put("msg", paid ? "充值成功" : "订单未支付");
		case "/sdk/ext/enter_server.php":
			enterRecords.add(p);
			return json.put("msg", "ok");
		case "/RxhzwControl/servlet/GetUrlServlet":
			return json.put("checkapp_url", host + "/RxhzwControl/checkapp");
		default:
			return null;
		}
	}

	private static JSONObject refuse(String msg) throws Exception {
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	private static JSONObject logined(JSONObject json, String name) throws Exception {
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, name);
		return json.put("uid", Integer.parseInt(users.get(name)[0])).put("username", name).put("level", 1).put("sessionid", sessionId);
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		params.put("scheme", ex instanceof HttpsExchange ? "https" : "http");
		byte[] out;
		try {
			JSONObject json = answer(ex.getRequestURI().getPath(), params, ex.getRequestHeaders().getFirst("Host"));
			out = json == null ? null : json.toString().getBytes("UTF-8");
		} catch (Exception e) {
			out = null;
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}
}
