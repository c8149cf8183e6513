// Stand-in for the app's backend, its CAS sign-in and its websocket (a game's server, not rebuilt): one class
// on loopback ports chosen at start, reading accounts, questions and tasks from a JSON file that the caller names,
// keeping the session by a cookie. start() points HttpUrl's URL fields at it.
package standin;

import com.garvinex.url.HttpUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private final File file;
	private final JSONArray accounts, questions;
	private final Map<String, JSONObject> sessions = new HashMap<>(); // session cookie -> signed-in account
	private final Map<Long, Map<Long, Long>> papers = new HashMap<>(); // pkHistoryId -> question id -> picked option id
	/** Accepted friend requests, as "userId>applicantId". */
	public final Set<String> friends = ConcurrentHashMap.newKeySet();
	private HttpServer http;
	private WebSocketServer socket;

	public StandInServer(File file) throws IOException, JSONException {
		this.file = file;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), UTF_8));
		accounts = data.getJSONArray("accounts");
		questions = data.getJSONArray("questions");
	}

	/** Starts both servers and points HttpUrl at them. */
	public StandInServer start() throws Exception {
		http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
		http.createContext("/", this::handle);
		http.start();
		CountDownLatch started = new CountDownLatch(1);
		socket = new WebSocketServer(new InetSocketAddress(LOOPBACK, 0)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				conn.setAttachment(handshake.getResourceDescriptor().replace("/websocketMsg/", ""));
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
			}

			@Override
			public void onStart() {
				started.countDown();
			}
		};
		socket.start();
		started.await();
		String host = LOOPBACK.getHostAddress();
		for (Field field : HttpUrl.class.getFields())
			if (field.getType() == String.class && !Modifier.isFinal(field.getModifiers()))
				field.set(null, ((String) field.get(null)).replaceFirst("^http://[^/]+", "http://" + host + ":" + http.getAddress().getPort())
						.replaceFirst("^ws://[^/]+", "ws://" + host + ":" + socket.getPort()));
		return this;
	}

	public void stop() throws InterruptedException {
		http.stop(0);
		socket.stop();
	}

	/** Sends message to the open websocket of user userId; false when there is none. */
	public boolean push(long userId, String message) {
		boolean sent = false;
		for (WebSocket conn : socket.getConnections())
			if (conn.isOpen() && String.valueOf(userId).equals(conn.getAttachment())) {
				conn.send(message);
				sent = true;
			}
		return sent;
	}

	/** Drops every websocket connection. */
	public void disconnect() {
		for (WebSocket conn : socket.getConnections())
			conn.close();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		try {
			if (path.startsWith("/img/")) {
				body = Files.readAllBytes(new File(file.getParentFile(), path).toPath());
			} else {
				Map<String, String> params = new HashMap<>();
				String query = exchange.getRequestURI().getRawQuery();
				for (String pair : (query + "&" + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
					int i = pair.indexOf('=');
					if (i > 0)
						params.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
				}
				Matcher cookie = Pattern.compile("SID=([\\w-]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
				String session = cookie.find() ? cookie.group(1) : UUID.randomUUID().toString();
				exchange.getResponseHeaders().add("Set-Cookie", "SID=" + session + "; Path=/");
				body = reply(path, params, session).toString().getBytes(UTF_8);
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (IOException | JSONException | RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		}
		exchange.close();
	}

	private JSONObject reply(String path, Map<String, String> params, String session) throws JSONException {
		if (path.equals("/cas/login") && params.containsKey("username")) {
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject account = accounts.getJSONObject(i);
				if (account.getString("username").equals(params.get("username")) && account.getString("password").equals(params.get("password"))) {
					sessions.put(session, account);
					return new JSONObject().put("logined", true).put("errors", "");
				}
			}
			return new JSONObject().put("errors", "账号或密码错误");
		}
		JSONObject user = sessions.get(session);
		if (user == null || path.equals("/cas/login")) {
			JSONObject login = new JSONObject().put("loginTicket", "LT-" + UUID.randomUUID()).put("flowExecutionKey", "e1s1").put("errors", "");
			return user == null ? login : login.put("logined", true);
		}
		long userId = user.getLong("id");
		JSONObject reply = new JSONObject().put("success", true).put("msg", "");
		switch (path) {
		case "/user/user/findUserInfo":
			return reply.put("data", new JSONObject().put("id", userId));
		case "/user/select/select":
			return reply.put("data", new JSONObject().put("level", user.getInt("level")));
		case "/user/task/list":
			return reply.put("data", user.getJSONArray("tasks"));
		case "/user/practice/randowQuestion": {
			long paper = params.containsKey("pkHistoryId") ? Long.parseLong(params.get("pkHistoryId")) : papers.size() + 1;
			papers.putIfAbsent(paper, new HashMap<>());
			int num = Integer.parseInt(params.get("curNum"));
			if (num < 1 || num > questions.length())
				return reply.put("success", false);
			JSONObject question = questions.getJSONObject(num - 1);
			return reply.put("data", new JSONObject().put("question", question).put("options", question.getJSONArray("options"))
					.put("curQuestionNum", num).put("totalQuestionNum", questions.length()).put("pkHistoryId", paper));
		}
		case "/user/practice/answerQuestion":
			papers.get(Long.parseLong(params.get("pkHistoryId"))).put(Long.parseLong(params.get("questionId")), Long.parseLong(params.get("optionId")));
			return reply;
		case "/user/practice/resultQuestion": {
			JSONArray rows = new JSONArray();
			int right = score(Long.parseLong(params.get("pkHistoryId")), rows);
			return reply.put("data", new JSONObject().put("questions", rows)
					.put("pkresult", new JSONObject().put("rightAnswerNum", right).put("totalQuestionNum", questions.length())));
		}
		case "/user/practice/level": {
			if (score(Long.parseLong(params.get("pkHistoryId")), new JSONArray()) * 100 < questions.length() * 60)
				return reply.put("success", false).put("msg", "正确率不足60%，闯关失败");
			int level = Math.max(user.getInt("level"), Integer.parseInt(params.get("level")) + 1);
			user.put("level", level);
			push(userId, new JSONObject().put("code", "levelup").put("data", new JSONObject().put("level", level)).toString());
			return reply.put("msg", "闯关成功，升到" + level + "级");
		}
		}
		if (path.startsWith("/user/friend/agreeFriend/")) {
			friends.add(userId + ">" + path.substring("/user/friend/agreeFriend/".length()));
			return reply;
		}
		return reply.put("success", false).put("msg", "未知接口 " + path);
	}

	/** Puts a row per question of the paper into rows and returns how many picks were right. */
	private int score(long paper, JSONArray rows) throws JSONException {
		Map<Long, Long> picks = papers.get(paper);
		int right = 0;
		for (int i = 0; i < questions.length(); i++) {
			JSONObject question = questions.getJSONObject(i);
			JSONArray options = question.getJSONArray("options");
			String answer = question.getString("answer"), mine = "";
			for (int j = 0; j < options.length(); j++)
				if (options.getJSONObject(j).getLong("id") == picks.getOrDefault(question.getLong("id"), -1L))
					mine = options.getJSONObject(j).getString("value");
			if (mine.equals(answer))
				right++;
			rows.put(new JSONObject().put("myscore", mine.equals(answer) ? 1 : 0).put("myanswer", mine).put("rightanswer", answer)
					.put("question", question).put("options", options));
		}
		return right;
	}
}
