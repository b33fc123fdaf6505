/*
 * Stand-in for the app's API server: serves every endpoint the app's screens call, from the seed
 * data in seed.json, and keeps what clients change (flowers, eggs, favourites, likes, posted
 * groups, logins) in memory. The images it names are placeholder PNGs it draws itself.
 * Run alone: java -cp <classes and fastjson> stubserver.StubServer [port] [seed.json]
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Every request passes through handle, which merges the query parameters with the form-body
 * parameters of a POST. Paths under /img/ get a generated PNG, and all other paths go to the
 * synchronized answer method, which routes on path and the action parameter. Answers are
 * serialised with fastjson, and each {server} in the text becomes the base URL, so seed data can
 * point at images on this server. A null answer gives 404 and a runtime exception gives 500. The
 * caller is the seed user whose verify value equals the cookie parameter.
 */
public class StubServer {

	public static final String DEFAULT_SEED = "stubs/server/seed.json";
	private static final int SINGLE_PAGE_SIZE = 10;

	private final HttpServer server;
	private final JSONObject seed;
	private final String base;
	private final Map<Long, JSONObject> items = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> avatars = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> groups = new LinkedHashMap<Long, JSONObject>();
	private final Map<String, Long> logins = new HashMap<String, Long>();
	private long nextGroupId = 1000;

	public StubServer(int port, String seedFile) throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8),
				Feature.OrderedField);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		for (Object o : seed.getJSONArray("touxiang")) {
			JSONObject item = (JSONObject) o;
			items.put(item.getLong("id"), item);
			// Avatar ids are the item id times ten plus a running count, and a comma-separated
			// image entry yields one avatar per URL. For example, item 3 with images "a,b" and "c"
			// gives avatars 31, 32 and 33.
			long avatarId = item.getLong("id") * 10;
			for (Object image : item.getJSONArray("images")) {
				for (String url : ((String) image).split(",")) {
					JSONObject avatar = new JSONObject(true);
					avatar.put("id", ++avatarId);
					avatar.put("url", url);
					avatar.put("parent_id", item.getLong("id"));
					avatar.put("flower_count", 0);
					avatar.put("egg_count", 0);
					avatar.put("favorite_count", 0);
					avatars.put(avatarId, avatar);
				}
			}
		}
		for (Object o : seed.getJSONArray("fenzu")) {
			groups.put(((JSONObject) o).getLong("id"), (JSONObject) o);
		}
		server.createContext("/", this::handle);
	}

	public static StubServer start(int port) throws IOException {
		StubServer stub = new StubServer(port, System.getProperty("gexing.seed", DEFAULT_SEED));
		stub.server.start();
		return stub;
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123,
				args.length > 1 ? args[1] : DEFAULT_SEED);
		stub.server.start();
		System.out.println("stub server at " + stub.url());
	}

	/** The base URL, for the gexing.server setting. */
	public String url() {
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", png(path));
				return;
			}
			Object answer = answer(path, q);
			if (answer == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
				send(exchange, 200, "application/json; charset=utf-8",
						text.replace("{server}", base).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized Object answer(String path, Map<String, String> q) {
		String action = q.get("action");
		JSONObject user = userOf(q.get("cookie"));
		if (path.equals("/index.php") && "label_list".equals(action)) {
			JSONObject labels = seed.getJSONObject("labels").getJSONObject(q.get("type"));
			return labels == null ? null : map("middle", tags(labels.getJSONArray("middle")), "small",
					tags(labels.getJSONArray("small")));
		}
		if (path.equals("/index.php") && "login".equals(action)) {
			for (Object o : seed.getJSONArray("users")) {
				JSONObject u = (JSONObject) o;
				if (u.getString("email").equals(q.get("email"))) {
					if (!u.getString("password").equals(q.get("password"))) {
						return fail("密码错误");
					}
					logins.put(u.getString("verify"), System.currentTimeMillis());
					return map("result", "ok", "data", map("id", u.get("id"), "nickname", u.get("nickname"),
							"avatar", u.get("avatar"), "verify", u.get("verify")));
				}
			}
			return fail("用户不存在");
		}
		if (path.matches("/v1\\.1/list\\.touxiang\\.php")) {
			JSONArray list = new JSONArray();
			for (JSONObject item : items.values()) {
				boolean mine = "myfav".equals(q.get("method")) ? user != null && isFavorite(user, item)
						: item.getJSONArray("labels").contains(q.get("label"));
				if (mine) {
					list.add(touxiang(item, user));
				}
			}
			return list;
		}
		if (path.equals("/v1.3/detail.touxiang.php")) {
			JSONObject item = items.get(Long.parseLong(q.get("id")));
			return item == null ? null : touxiang(item, user);
		}
		if (path.equals("/v1.1/detail.fenzu.php")) {
			return groups.get(Long.parseLong(q.get("id")));
		}
		if (path.equals("/hudong.php")) {
			JSONObject item = items.get(Long.parseLong(q.get("id")));
			if (item == null) {
				return fail("内容不存在");
			}
			return give(item, action, user, q.containsKey("cancel"));
		}
		if (path.equals("/v1.3/api.php") && action.startsWith("single")) {
			JSONObject avatar = avatars.get(Long.parseLong(q.get("id").split("\\|")[0]));
			if (avatar == null) {
				return fail("头像不存在");
			}
			String what = action.equals("singlelike") ? "flower" : action.equals("singleegg") ? "egg" : "collection";
			return give(avatar, what, user, action.equals("singleremovefavorite"));
		}
		if (path.equals("/v1.3/singletouxiang.fav.php")) {
			if (user == null) {
				return fail("请先登录");
			}
			List<Long> favorites = favorites(user);
			int page = Integer.parseInt(q.get("p"));
			JSONArray list = new JSONArray();
			// Pages start at 1 and hold ten favourites each, so p=2 returns favourites 10 to 19
			// when there are that many.
			for (int i = (page - 1) * SINGLE_PAGE_SIZE; i < favorites.size() && i < page * SINGLE_PAGE_SIZE; i++) {
				JSONObject avatar = (JSONObject) avatars.get(favorites.get(i)).clone();
				avatar.put("is_favorite", true);
				avatar.put("fav_time", 1700000000 + i);
				list.add(avatar);
			}
			return list;
		}
		if (path.equals("/publish_new.php") && "recommend_label".equals(action)) {
			return seed.getJSONObject("fenzu_labels");
		}
		if (path.equals("/publish_new.php") && "send_fenzu".equals(action)) {
			if (user == null) {
				return fail("请先登录");
			}
			JSONObject group = new JSONObject(true);
			group.put("id", ++nextGroupId);
			group.put("time", System.currentTimeMillis() / 1000);
			group.put("uid", user.get("id"));
			group.put("label", q.get("tag"));
			group.put("content", rows(q.get("content")));
			if (q.containsKey("content_ql")) {
				group.put("content_ql", rows(q.get("content_ql")));
			}
			groups.put(nextGroupId, group);
			return map("result", "ok", "data", nextGroupId);
		}
		if (path.equals("/v1.2/zhuanti.like.php")) {
			JSONObject zhuanti = zhuanti(q.get("id"));
			if (zhuanti == null) {
				return fail("专题不存在");
			}
			String key = "1".equals(q.get("like")) ? "like_count" : "dislike_count";
			zhuanti.put(key, zhuanti.getIntValue(key) + 1);
			return map("result", "ok");
		}
		if (path.matches("/v1\\.2/zhuanti\\.touxiang\\.php")) {
			JSONObject zhuanti = zhuanti(q.get("id"));
			if (zhuanti == null) {
				return null;
			}
			JSONObject answer = (JSONObject) zhuanti.clone();
			JSONArray list = new JSONArray();
			for (Object id : zhuanti.getJSONArray("items")) {
				list.add(touxiang(items.get(((Number) id).longValue()), user));
			}
			answer.remove("items");
			answer.put("list", list);
			return answer;
		}
		if (path.equals("/api/index.php") && "friend_get_group".equals(action)) {
			return map("circle", seed.getJSONArray("circles"));
		}
		if (path.equals("/api/index.php") && "friend_get_members".equals(action)) {
			return members(q);
		}
		return null;
	}

	private Object members(Map<String, String> q) {
		JSONObject circle = null;
		for (Object o : seed.getJSONArray("circles")) {
			if (((JSONObject) o).getString("id").equals(q.get("circle_id"))) {
				circle = (JSONObject) o;
			}
		}
		if (circle == null) {
			return null;
		}
		String keyword = q.get("keyword") == null ? "" : q.get("keyword");
		int size = Integer.parseInt(q.get("size"));
		long pid = q.containsKey("pid") ? Long.parseLong(q.get("pid")) : 0;
		JSONArray users = new JSONArray();
		for (int i = 1; i <= circle.getIntValue("count") && users.size() < size; i++) {
			long uid = circle.getLongValue("id") * 100 + i;
			String nickname = circle.getString("name") + i;
			if (uid > pid && nickname.contains(keyword)) {
				users.add(map("uid", uid, "nickname", nickname, "avatar", "{server}img/m" + uid + ".png"));
			}
		}
		return map("is_search", circle.getIntValue("count") > size ? 1 : 0, "search_type", "nickname", "user", users);
	}

	/** A flower, egg or favourite (or its removal) given to an item or avatar. */
	private Object give(JSONObject target, String what, JSONObject user, boolean cancel) {
		if (what.equals("collection")) {
			if (user == null) {
				return fail("请先登录");
			}
			List<Long> favorites = favorites(user);
			Long id = target.getLong("id");
			if (cancel) {
				favorites.remove(id);
			} else if (!favorites.contains(id)) {
				favorites.add(id);
			}
			target.put("favorite_count", target.getIntValue("favorite_count") + (cancel ? -1 : 1));
			return map("result", "ok");
		}
		if (!what.equals("flower") && !what.equals("egg")) {
			return fail("未知操作");
		}
		target.put(what + "_count", target.getIntValue(what + "_count") + 1);
		return map("result", "ok");
	}

	private JSONObject touxiang(JSONObject item, JSONObject user) {
		JSONObject answer = (JSONObject) item.clone();
		JSONObject poster = userById(item.getLongValue("uid"));
		answer.put("nickname", poster.get("nickname"));
		answer.put("avatar", poster.get("avatar"));
		answer.put("user", map("id", poster.get("id"), "nickname", poster.get("nickname"), "avatar", poster.get("avatar")));
		answer.put("label", String.join(",", item.getJSONArray("labels").toJavaList(String.class)));
		answer.put("is_favorite", user != null && isFavorite(user, item));
		JSONArray list = new JSONArray();
		int count = 0;
		for (JSONObject avatar : avatars.values()) {
			if (avatar.getLongValue("parent_id") == item.getLongValue("id")) {
				JSONObject copy = (JSONObject) avatar.clone();
				copy.put("is_favorite", user != null && favorites(user).contains(avatar.getLong("id")));
				list.add(copy);
				count++;
			}
		}
		answer.put("avatars", list);
		answer.put("image_count", count);
		return answer;
	}

	private boolean isFavorite(JSONObject user, JSONObject item) {
		return favorites(user).contains(item.getLong("id"));
	}

	private List<Long> favorites(JSONObject user) {
		JSONObject all = seed.getJSONObject("favorites");
		String key = user.getString("id");
		if (!all.containsKey(key)) {
			all.put(key, new JSONArray());
		}
		JSONArray ids = all.getJSONArray(key);
		for (int i = 0; i < ids.size(); i++) {
			ids.set(i, ids.getLong(i));
		}
		return (List<Long>) (List<?>) ids;
	}

	private JSONObject zhuanti(String id) {
		for (Object o : seed.getJSONArray("zhuanti")) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject userOf(String cookie) {
		for (Object o : seed.getJSONArray("users")) {
			if (((JSONObject) o).getString("verify").equals(cookie)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject userById(long id) {
		for (Object o : seed.getJSONArray("users")) {
			if (((JSONObject) o).getLongValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONArray tags(JSONArray names) {
		JSONArray tags = new JSONArray();
		for (Object name : names) {
			tags.add(map("name", name, "link", ""));
		}
		return tags;
	}

	/** The rows of posted content: joined by <br/>, spaces written as &n;. */
	private static JSONArray rows(String content) {
		JSONArray rows = new JSONArray();
		for (String row : content.split("<br/>", -1)) {
			rows.add(row.replace("&n;", " "));
		}
		return rows;
	}

	private static JSONObject fail(String massage) {
		return map("result", "error", "massage", massage);
	}

	private static JSONObject map(Object... pairs) {
		JSONObject map = new JSONObject(true);
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** A solid square whose colour comes from the image's name. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		Color color = new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 60; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
