/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on loopback that
 * answers the app's login, upgrade, message, push and download calls from its own data files
 * (stubs/data). Started by the README's command and by the tests.
 */
package cn.pelvirio.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BackendStandIn {

	public static final int PORT = 18080;

	private final File dataDir;
	private final long holdMillis;
	private final HttpServer server;
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, BlockingQueue<String>> messages = new ConcurrentHashMap<>();
	private final Map<String, BlockingQueue<JSONObject>> pushes = new ConcurrentHashMap<>();
	private final List<Map<String, String>> receipts = Collections.synchronizedList(new ArrayList<>());

	/** java cn.pelvirio.stubs.BackendStandIn [data dir]: serves on 127.0.0.1:18080 until stopped. */
	public static void main(String[] args) throws IOException {
		start(new File(args.length > 0 ? args[0] : "stubs/data"), 20000);
		System.out.println("backend stand-in on http://127.0.0.1:" + PORT + "/");
	}

	/** holdMillis: how long a message or push poll waits for something queued. */
	public static BackendStandIn start(File dataDir, long holdMillis) throws IOException {
		return new BackendStandIn(dataDir, holdMillis);
	}

	private BackendStandIn(File dataDir, long holdMillis) throws IOException {
		this.dataDir = dataDir;
		this.holdMillis = holdMillis;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Queues a system message for the user that logged in as account. */
	public void queueMessage(String account, String content) {
		messages.computeIfAbsent(account, k -> new LinkedBlockingQueue<>()).add(content);
	}

	/** Queues a push message for a push user id. */
	public void queuePush(String userid, String title, String content) {
		JSONObject msg = new JSONObject();
		msg.put("messageid", UUID.randomUUID().toString());
		msg.put("title", title);
		msg.put("content", content);
		msg.put("platform", "android");
		msg.put("yymm", new SimpleDateFormat("yyMM").format(new Date()));
		pushes.computeIfAbsent(userid, k -> new LinkedBlockingQueue<>()).add(msg);
	}

	/** The receipts posted for push messages, each as its query parameters. */
	public List<Map<String, String>> receipts() {
		return new ArrayList<>(receipts);
	}

	public boolean isLoggedIn(String token) {
		return tokens.containsKey(token);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.startsWith("/files/")) {
				sendFile(ex, new File(new File(dataDir, "files"), new File(path).getName()));
			} else if (path.equals("/service/pelvirio/login/localauth")) {
				send(ex, login(JSON.parseObject(body)));
			} else if (path.equals("/service/pelvirio/login/quit")) {
				tokens.remove(query.get("token"));
				send(ex, answer("SUCCESS", "已退出", null));
			} else if (path.equals("/service/pelvirio/app/check")) {
				send(ex, checkUpgrade(JSON.parseObject(body)));
			} else if (path.equals("/service/pelvirio/message/send")) {
				send(ex, pollMessages(query.get("token")));
			} else if (path.equals("/push_service/PushServer")) {
				send(ex, pollPushes(JSON.parseObject(body)));
			} else if (path.equals("/push_service/service/pelvirio/push/recvstate")) {
				receipts.add(query);
				send(ex, answer("SUCCESS", "已接收", null));
			} else if (path.equals("/stub/message")) {
				queueMessage(query.get("user"), query.get("content"));
				send(ex, answer("SUCCESS", "queued", null));
			} else if (path.equals("/stub/push")) {
				queuePush(query.get("user"), query.get("title"), query.get("content"));
				send(ex, answer("SUCCESS", "queued", null));
			} else if (path.equals("/")) {
				send(ex, 200, "text/html; charset=UTF-8",
						"<html><body><h1>fadp backend stand-in</h1></body></html>");
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private String login(JSONObject account) throws IOException {
		String user = account == null ? null : account.getString("account");
		String entry = user == null ? null : load("users.properties").getProperty(user);
		if (entry == null) {
			return answer("FAIL", "账号不存在", null);
		}
		String[] fields = entry.split(",", 2);
		if (!fields[0].equals(account.getString("passwd"))) {
			return answer("FAIL", "密码错误", null);
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, user);
		JSONObject sysuser = new JSONObject();
		sysuser.put("personname", fields.length > 1 ? fields[1] : user);
		JSONObject login = new JSONObject();
		login.put("token", token);
		login.put("sysuser", sysuser);
		return answer("SUCCESS", "登录成功", login);
	}

	/** Offers upgrade.properties' version when it is above the asking one; below mandatory_below it must be taken. */
	private String checkUpgrade(JSONObject request) throws IOException {
		Properties offer = load("upgrade.properties");
		int asking = request.getIntValue("version");
		JSONObject upgrade = new JSONObject();
		upgrade.put("packagename", request.getString("packagename"));
		upgrade.put("version", asking);
		upgrade.put("downloadurl", "");
		if (Integer.parseInt(offer.getProperty("version")) > asking) {
			upgrade.put("version", Integer.parseInt(offer.getProperty("version")));
			upgrade.put("downloadurl", "http://127.0.0.1:" + PORT + "/files/" + offer.getProperty("file"));
			upgrade.put("demand", asking < Integer.parseInt(offer.getProperty("mandatory_below"))
					? "必选升级" : "可选升级");
			upgrade.put("content", offer.getProperty("content"));
		}
		return answer("SUCCESS", "", upgrade);
	}

	private String pollMessages(String token) throws InterruptedException {
		String user = token == null ? null : tokens.get(token);
		if (user == null) {
			return answer("FAIL", "未登录", null);
		}
		List<JSONObject> list = new ArrayList<>();
		for (Object content : drain(messages.computeIfAbsent(user, k -> new LinkedBlockingQueue<>()))) {
			JSONObject msg = new JSONObject();
			msg.put("content", content);
			list.add(msg);
		}
		JSONObject result = new JSONObject();
		result.put("messagelist", list);
		return answer("SUCCESS", "", result);
	}

	private String pollPushes(JSONObject config) throws InterruptedException {
		JSONArray list = new JSONArray();
		for (JSONObject msg : drain(pushes.computeIfAbsent(config.getString("userid"), k -> new LinkedBlockingQueue<>()))) {
			msg.put("appid", config.getString("appid"));
			list.add(msg);
		}
		return list.toJSONString();
	}

	/** Waits up to holdMillis for the first item, then takes all that are queued. */
	private <T> List<T> drain(BlockingQueue<T> queue) throws InterruptedException {
		List<T> list = new ArrayList<>();
		T first = queue.poll(holdMillis, TimeUnit.MILLISECONDS);
		if (first != null) {
			list.add(first);
			queue.drainTo(list);
		}
		return list;
	}

	private static String answer(String code, String desc, Object object) {
		JSONObject ret = new JSONObject();
		ret.put("resultcode", code);
		ret.put("resultdesc", desc);
		ret.put("object", object);
		return ret.toJSONString();
	}

	/** Serves the file whole, or the one byte range that a Range header asks for. */
	private static void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long start = 0;
		long end = file.length() - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		int status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", 2);
			start = Long.parseLong(bounds[0]);
			if (!bounds[1].isEmpty()) {
				end = Math.min(end, Long.parseLong(bounds[1]));
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length());
		}
		byte[] part = new byte[(int) (end - start + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(start);
			in.readFully(part);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, part.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(part);
		}
	}

	private static void send(HttpExchange ex, String json) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json);
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Properties load(String name) throws IOException {
		Properties props = new Properties();
		try (Reader in = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			props.load(in);
		}
		return props;
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}
}
