/*
 * Stands in for the app's web services: the hall, anchor, room-list, gift, game, chart, task,
 * red-bag, stage-space, update and report hosts the code names (HTTP on ports 80, 9891, 12001,
 * 18020, 19000). One local HTTP server; a run points the code's host names at it through the
 * JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so every URL stays
 * as written and requests arrive in absolute form (GET http://host/path?q); they are routed by
 * path (get_listinfo.fcgi by its query). Answers are built from state seeded from
 * stubs/data/seed.json and changed by the requests; pictures named in the data are drawn.
 * Start: main [port], or start()/stop() from a test or the run's host class.
 */
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class WebStandIn {

	public static final int DEFAULT_PORT = 18080;

	private static HttpServer sServer;
	private static JSONObject mState;
	private static final Map<String, Route> mRoutes = new HashMap<String, Route>();

	interface Route {
		String on(Req r) throws Exception;
	}

	static {
		mRoutes.put("/html/urlMessage.json", WebStandIn::ad);
		mRoutes.put("/fcgi_bin/get_index.fcgi", WebStandIn::anchorClasses);
		mRoutes.put("/fcgi_bin/get_anchors_info.fcgi", WebStandIn::anchorsOfClass);
		mRoutes.put("/fcgi_bin/search_anchors.fcgi", WebStandIn::searchAnchors);
		mRoutes.put("/fcgi_bin/check_anchor_state.fcgi", WebStandIn::anchorState);
		mRoutes.put("/fcgi_bin/get_anchor_bookmarker.fcgi", WebStandIn::follows);
		mRoutes.put("/fcgi_bin/op_anchor_bookmarker.fcgi", WebStandIn::follow);
		mRoutes.put("/fcgi_bin/get_hot_words.fcgi", WebStandIn::hotWords);
		mRoutes.put("/fcgi_bin/get_hot_anchors.fcgi", WebStandIn::hotAnchors);
		mRoutes.put("/xml/client_event_11.json", WebStandIn::activities);
		mRoutes.put("/xml/recommend_hall_11.json", WebStandIn::hotRooms);
		mRoutes.put("/xml/android_recommend_app.xml", WebStandIn::apps);
		mRoutes.put("/html/android_gameinfo.json", WebStandIn::games);
		mRoutes.put("/fcgi-bin/get_listinfo.fcgi", WebStandIn::listInfo);
		mRoutes.put("/interface/getgiftlist.php", WebStandIn::giftList);
		mRoutes.put("/interface/getUserInfo.php", WebStandIn::userInfo);
		mRoutes.put("/cgi-bin/get_userinfo.fcgi", WebStandIn::userLevel);
		mRoutes.put("/ios/list/get_MicPhoto.php", WebStandIn::micPhotos);
		mRoutes.put("/chat/paychecks_v_3_xml.php", WebStandIn::wage);
		mRoutes.put("/android/list/get_recharge_list.php", r -> chart(r, "recharge", "user_id", "money"));
		mRoutes.put("/android/list/get_giftconsume_list.php", r -> chart(r, "gift", "user_id", "point"));
		mRoutes.put("/android/list/get_LoginTimes_list.php", r -> chart(r, "login", "hall_id", "LoginTimes"));
		mRoutes.put("/android/list/get_hongbao_list.php", r -> chart(r, "hongbao", "room".equals(r.p("type")) ? "hall_id" : "user_id", "coin"));
		mRoutes.put("/taskservice/querytask", WebStandIn::taskQuery);
		mRoutes.put("/taskservice/taskreport", WebStandIn::taskReport);
		mRoutes.put("/taskservice/getaward", WebStandIn::taskAward);
		mRoutes.put("/taskservice/querydays", WebStandIn::taskDays);
		mRoutes.put("/cgi-bin/get_update_info.fcgi", WebStandIn::update);
		mRoutes.put("/interface/clientlog/e.gig", WebStandIn::install);
		mRoutes.put("/mobileextend.php", WebStandIn::openReport);
		mRoutes.put("/extend.php", WebStandIn::openReport);
		mRoutes.put("/static/jso/phoneList.js", WebStandIn::duobao);
		mRoutes.put("/app/hongbao_mobile/interface/status.php", WebStandIn::redBag);
		mRoutes.put("/app/hongbao_mobile/interface/contendHongbaoZdCell.php", WebStandIn::redBag);
		mRoutes.put("/app/hongbao_mobile/interface/lottery.php", WebStandIn::redBag);
		mRoutes.put("/html/rankingNewMessage.json", WebStandIn::stageRanking);
		mRoutes.put("/fcgi-bin/QueryRoseRankingList.fcgi", WebStandIn::roseRank);
		mRoutes.put("/interface/getUser.php", r -> String.valueOf(find("anchors", "id", r.n("uid", -1)) != null));
		for (String a : ("user/show user/praise user/create user/cancel user/follows photo/photos photo/photosofalbum photo/comments "
				+ "photo/leavecmt photo/replycmt photo/delcmt photo/praise space/visitors space/dynamics space/messages space/leavemsg "
				+ "space/replymsg space/delmsg blog/detail blog/comments blog/leavecmt blog/replycmt blog/delcmt blog/praise").split(" ")) {
			mRoutes.put("/m/Controller/" + a + ".php", WebStandIn::space);
		}
	}

	/** One request: host, path and its query and form fields (still URL-encoded). */
	static class Req {
		String host, path, query;
		final Map<String, String> raw = new HashMap<String, String>();

		String p(String k) {
			return p(k, "UTF-8");
		}

		String p(String k, String charset) {
			try {
				return raw.get(k) == null ? "" : URLDecoder.decode(raw.get(k), charset);
			} catch (Exception e) {
				return raw.get(k);
			}
		}

		long n(String k, long d) {
			try {
				return Long.parseLong(p(k).trim());
			} catch (NumberFormatException e) {
				return d;
			}
		}
	}

	public static synchronized int start() throws IOException {
		return start(Integer.getInteger("stubs.web.port", Integer.getInteger("http.proxyPort", DEFAULT_PORT)));
	}

	/** Starts the server on 127.0.0.1:port (once) with state read fresh from the seed file. */
	public static synchronized int start(int port) throws IOException {
		if (sServer != null) {
			return port();
		}
		File seed = new File(System.getProperty("stubs.web.seed", "stubs/data/seed.json"));
		try {
			mState = new JSONObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException(seed + ": " + e.getMessage());
		}
		sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		sServer.createContext("/", WebStandIn::handle);
		sServer.start();
		return port();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	public static int port() {
		return sServer == null ? -1 : sServer.getAddress().getPort();
	}

	/** args: [port] (default: -Dstubs.web.port, else -Dhttp.proxyPort, else 18080). */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
		System.out.println("web stand-in on 127.0.0.1:" + port + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	private static void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out;
		String type = "text/plain; charset=utf-8";
		try {
			URI u = ex.getRequestURI();
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = u.getHost() != null ? u.getHost() : host == null ? "" : host.replaceAll(":.*", "");
			r.path = u.getRawPath();
			r.query = u.getRawQuery() == null ? "" : u.getRawQuery();
			form(r, r.query);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (ct == null || ct.contains("urlencoded")) {
				form(r, new String(body, "UTF-8"));
			}
			Route route = mRoutes.get(r.path);
			String name = r.path.toLowerCase();
			if (route != null) {
				String s = route.on(r);
				out = s.getBytes("UTF-8");
				type = s.startsWith("<") ? "text/xml; charset=utf-8" : s.startsWith("{") || s.startsWith("[") ? "application/json; charset=utf-8" : type;
			} else if (r.path.startsWith("/download/")) {
				out = download(r);
				type = "application/vnd.android.package-archive";
			} else if (name.matches(".*\\.(png|jpe?g|gif)$")) {
				String fmt = name.endsWith(".png") ? "png" : name.endsWith(".gif") ? "gif" : "jpeg";
				out = image(r.host + r.path, fmt);
				type = "image/" + fmt;
			} else {
				code = 404;
				out = ("no such path here: " + r.host + r.path).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static void form(Req r, String s) {
		for (String kv : s.split("&")) {
			if (kv.length() > 0) {
				int i = kv.indexOf('=');
				r.raw.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	// ---------------------------------------------------------------- state helpers

	private static JSONArray arr(String key) {
		return mState.has(key) ? mState.optJSONArray(key) : newIn(mState, key, new JSONArray());
	}

	/** Adds an empty list or map under key (org.json's put only throws for a null key). */
	private static <T> T newIn(JSONObject o, String key, T value) {
		try {
			o.put(key, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return value;
	}

	private static List<JSONObject> list(String key) {
		return list(arr(key));
	}

	private static JSONObject find(String key, String field, long value) {
		for (JSONObject o : list(key)) {
			if (o.optLong(field) == value) {
				return o;
			}
		}
		return null;
	}

	private static int indexOf(JSONArray a, long v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optLong(i, Long.MIN_VALUE) == v) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject sub(JSONObject o, String key) {
		return o.has(key) ? o.optJSONObject(key) : newIn(o, key, new JSONObject());
	}

	private static JSONObject user(long uid) {
		return find("users", "uid", uid);
	}

	private static String userPic(JSONObject u) {
		return "http://img.avatar.example/uc/client/3.0/face/80/" + u.optInt("face") + ".png";
	}

	private static String anchorPic(long id) {
		return "http://images.example/anchor/" + id + ".jpg";
	}

	private static String roomPic(long id) {
		return "http://images.example/upload/activities/" + id + ".jpg";
	}

	/** Audience of an anchor: the users in the anchor's room while the anchor is on a mic. */
	private static int people(JSONObject a) {
		JSONObject room = find("rooms", "id", a.optLong("room"));
		return a.optInt("mic") > 0 && room != null ? room.optInt("usercount") : 0;
	}

	private static <T> List<T> page(List<T> l, long index, long max) {
		int from = (int) Math.min(Math.max(index, 0), l.size());
		return l.subList(from, (int) Math.min(l.size(), from + Math.max(max, 0)));
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static String x(Object s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void event(String kind, long uid, long room, long amount) throws Exception {
		arr("events").put(new JSONObject().put("kind", kind).put("uid", uid).put("room", room).put("amount", amount).put("days", 0));
	}

	// ---------------------------------------------------------------- start and hall

	private static String ad(Req r) throws Exception {
		JSONObject a = mState.getJSONObject("ad");
		return new JSONObject().put("logourl", a.optString("logourl")).put("siteUrlMd5", md5(a.optString("logourl")))
				.put("updatetime", a.optString("updatetime")).put("status", a.optString("status"))
				.put("method", a.optString("method")).put("clicklink", a.optString("clicklink")).toString();
	}

	private static JSONObject anchorJson(JSONObject a) throws Exception {
		return new JSONObject().put("id", a.optLong("id")).put("hallid", a.optLong("room")).put("mic", a.optInt("mic"))
				.put("nk", a.optString("nick")).put("is_recom", a.optInt("recom")).put("people", people(a))
				.put("photo", new JSONObject().put("url", anchorPic(a.optLong("id"))));
	}

	/** Anchors of a class: on a mic first, then recommended, then by audience. */
	private static List<JSONObject> anchorsOf(long classId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject a : list("anchors")) {
			if (classId == 0 || indexOf(a.optJSONArray("classes"), classId) >= 0) {
				l.add(a);
			}
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Boolean.compare(b.optInt("mic") > 0, a.optInt("mic") > 0);
				c = c != 0 ? c : b.optInt("recom") - a.optInt("recom");
				c = c != 0 ? c : people(b) - people(a);
				return c != 0 ? c : Long.compare(a.optLong("id"), b.optLong("id"));
			}
		});
		return l;
	}

	private static String anchorClasses(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : list("anchorClasses")) {
			JSONArray preview = new JSONArray();
			for (JSONObject a : page(anchorsOf(c.optLong("class_id")), 0, 4)) {
				preview.put(anchorJson(a));
			}
			out.put(new JSONObject().put("class_id", c.optInt("class_id")).put("sort", c.optInt("sort"))
					.put("class_name", c.optString("class_name")).put("anchorslist", preview.toString()));
		}
		return out.toString();
	}

	private static String anchorsOfClass(Req r) throws Exception {
		JSONArray out = new JSONArray();
		boolean known = find("anchorClasses", "class_id", r.n("class_id", -1)) != null;
		for (JSONObject a : known ? page(anchorsOf(r.n("class_id", -1)), r.n("index", 0), r.n("max", 10)) : new ArrayList<JSONObject>()) {
			out.put(anchorJson(a));
		}
		return new JSONObject().put("anchors", out).toString();
	}

	private static String searchAnchors(Req r) throws Exception {
		String key = r.p("key").trim();
		countSearch(key);
		JSONArray out = new JSONArray();
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject a : anchorsOf(0)) {
			if (key.length() > 0 && (a.optString("nick").contains(key) || String.valueOf(a.optLong("id")).equals(key))) {
				hits.add(a);
			}
		}
		for (JSONObject a : page(hits, r.n("index", 0), r.n("max", 10))) {
			JSONObject j = anchorJson(a);
			j.remove("is_recom");
			out.put(j);
		}
		return out.toString();
	}

	private static void countSearch(String word) {
		if (word.length() > 0) {
			JSONObject counts = sub(mState, "searchCounts");
			newIn(counts, word, counts.optInt(word) + 1);
		}
	}

	/** Seed hot words plus searched words, the most searched first. */
	private static String hotWords(Req r) throws Exception {
		final JSONObject counts = sub(mState, "searchCounts");
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < arr("hotWords").length(); i++) {
			words.add(arr("hotWords").optString(i));
		}
		for (Iterator<String> it = counts.keys(); it.hasNext();) {
			String w = it.next();
			if (!words.contains(w)) {
				words.add(w);
			}
		}
		Collections.sort(words, new Comparator<String>() {
			public int compare(String a, String b) {
				return counts.optInt(b) - counts.optInt(a);
			}
		});
		return new JSONArray(page(words, 0, 10)).toString();
	}

	private static String anchorState(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (String id : r.p("id_list").replaceAll("[\\[\\]\\s]", "").split(",")) {
			JSONObject a = id.matches("\\d+") ? find("anchors", "id", Long.parseLong(id)) : null;
			if (a != null) {
				out.put(new JSONObject().put("id", a.optLong("id")).put("hallid", a.optLong("room")).put("mic", a.optInt("mic")));
			}
		}
		return out.toString();
	}

	private static JSONArray followsOf(long uid) {
		JSONObject f = sub(mState, "follows");
		return f.has(String.valueOf(uid)) ? f.optJSONArray(String.valueOf(uid)) : newIn(f, String.valueOf(uid), new JSONArray());
	}

	private static String follows(Req r) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray f = followsOf(r.n("uid", 0));
		for (int i = 0; i < f.length(); i++) {
			JSONObject a = find("anchors", "id", f.optLong(i));
			if (a != null) {
				out.put(new JSONObject().put("id", a.optLong("id")).put("hall_id", a.optLong("room")).put("mic_num", a.optInt("mic"))
						.put("name", a.optString("nick")).put("pic", new JSONObject().put("url", anchorPic(a.optLong("id")))));
			}
		}
		return out.toString();
	}

	private static String follow(Req r) throws Exception {
		JSONArray f = followsOf(r.n("uid", 0));
		JSONObject a = find("anchors", "id", r.n("aid", -1));
		String op = r.p("optype");
		int at = indexOf(f, r.n("aid", -1));
		if (a == null || user(r.n("uid", 0)) == null) {
			return new JSONObject().put("error_code", 2).put("error", "no such user or anchor").toString();
		} else if ("add".equals(op) && at < 0) {
			f.put(a.optLong("id"));
			return new JSONObject().put("error_code", 1).put("optype", "add").put("aid", a.optLong("id")).put("mic_num", a.optInt("mic"))
					.put("name", a.optString("nick")).put("hall_id", a.optLong("room"))
					.put("pic", new JSONObject().put("url", anchorPic(a.optLong("id")))).toString();
		} else if ("del".equals(op) && at >= 0) {
			f.remove(at);
			return new JSONObject().put("error_code", 1).put("optype", "del").put("aid", a.optLong("id")).toString();
		}
		return new JSONObject().put("error_code", 3).put("error", "add".equals(op) ? "already followed" : "not followed").toString();
	}

	private static String hotAnchors(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : anchorsOf(0)) {
			if (a.optInt("mic") > 0) {
				int fans = 0;
				JSONObject f = sub(mState, "follows");
				for (Iterator<String> it = f.keys(); it.hasNext();) {
					fans += indexOf(f.getJSONArray(it.next()), a.optLong("id")) >= 0 ? 1 : 0;
				}
				out.put(new JSONObject().put("nickname", a.optString("nick")).put("mic", a.optInt("mic")).put("hid", a.optLong("room"))
						.put("uid", a.optLong("id")).put("applaud", fans).put("upic", new JSONObject().put("url", anchorPic(a.optLong("id")))
						.put("width", 120).put("height", 120).toString()));
			}
		}
		return out.toString();
	}

	private static String activities(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : list("activities")) {
			out.put(new JSONObject().put("id", a.optInt("id")).put("name", a.optString("name")).put("url", a.optString("url"))
					.put("pic", a.has("pic") ? a.get("pic") : JSONObject.NULL).put("icon", a.has("icon") ? a.get("icon") : JSONObject.NULL));
		}
		return out.toString();
	}

	private static List<JSONObject> roomsByUsers() {
		List<JSONObject> l = list("rooms");
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("usercount") - a.optInt("usercount");
			}
		});
		return l;
	}

	private static String hotRooms(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject room : roomsByUsers()) {
			if ((room.optInt("property") & 2) == 0) {
				out.put(new JSONObject().put("id", room.optLong("id")).put("name", room.optString("name")));
			}
		}
		return out.toString();
	}

	private static String apps(Req r) throws Exception {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><apps>");
		for (JSONObject a : list("apps")) {
			sb.append("<app ID=\"").append(a.optInt("id")).append("\" ASC=\"").append(a.optInt("asc")).append("\"><app_name>")
					.append(x(a.optString("name"))).append("</app_name><pic_url>").append(x("http://images.example/app/" + a.optInt("id") + ".png"))
					.append("</pic_url><down_url>").append(x(a.optString("down"))).append("</down_url><intro>").append(x(a.optString("intro")))
					.append("</intro><asc>").append(a.optInt("asc")).append("</asc></app>");
		}
		return sb.append("</apps>").toString();
	}

	private static String games(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject g : list("games")) {
			out.put(new JSONObject().put("game_id", String.valueOf(g.opt("game_id"))).put("game_name", g.optString("game_name"))
					.put("picurl", "http://images.example/game/" + g.opt("game_id") + ".png").put("descript", g.optString("descript"))
					.put("url", g.optString("url")).put("insert_time", g.optString("insert_time")));
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- rooms (get_listinfo.fcgi, one path, many questions)

	private static String hall(JSONObject room, boolean picAttr) {
		return "<hall id=\"" + room.optLong("id") + "\" name=\"" + x(room.optString("name")) + "\" usercount=\"" + room.optInt("usercount")
				+ "\" max_count=\"" + room.optInt("max") + "\" property=\"" + room.optInt("property") + "\""
				+ (picAttr ? " pic=\"" + x(roomPic(room.optLong("id"))) + "\"/>" : "><pic>" + x(roomPic(room.optLong("id"))) + "</pic></hall>");
	}

	private static String listInfo(Req r) throws Exception {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		if (r.raw.containsKey("room_id")) {
			// the room address asked before each room login; it also counts as a visit of the room
			JSONObject room = find("rooms", "id", r.n("room_id", -1));
			if (room == null) {
				return sb.append("<result code=\"1\">no such room</result>").toString();
			}
			event("login", 0, room.optLong("id"), 1);
			return sb.append("<addr_info name=\"").append(x(room.optString("name"))).append("\"><addr>").append(room.optString("ip"))
					.append("</addr><port>").append(room.optInt("port")).append("</port><property>").append(room.optInt("property"))
					.append("</property></addr_info>").toString();
		}
		if (r.raw.containsKey("search_name")) {
			String word = r.p("search_name", "GBK").trim();
			countSearch(word);
			sb.append("<find_room>");
			for (JSONObject room : roomsByUsers()) {
				if (word.length() > 0 && (room.optString("name").contains(word) || String.valueOf(room.optLong("id")).equals(word))) {
					sb.append(hall(room, true));
				}
			}
			return sb.append("</find_room>").toString();
		}
		if (r.raw.containsKey("search_id")) {
			JSONObject room = find("rooms", "id", r.n("search_id", -1));
			return sb.append("<find_room>").append(room == null ? "" : hall(room, false)).append("</find_room>").toString();
		}
		if (r.raw.containsKey("get_hall_name")) {
			sb.append("<rooms>");
			for (String id : r.p("get_hall_name").split(",")) {
				JSONObject room = id.trim().matches("\\d+") ? find("rooms", "id", Long.parseLong(id.trim())) : null;
				if (room != null) {
					sb.append("<room_node id=\"").append(room.optLong("id")).append("\" name=\"").append(x(room.optString("name"))).append("\"/>");
				}
			}
			return sb.append("</rooms>").toString();
		}
		if (r.raw.containsKey("guess") || r.raw.containsKey("peak")) {
			// rooms to try: the fullest rooms, without the one the user is in
			sb.append("<halls>");
			for (JSONObject room : roomsByUsers()) {
				if (room.optLong("id") != r.n("guess", -1)) {
					sb.append(hall(room, true));
				}
			}
			return sb.append("</halls>").toString();
		}
		if (r.raw.containsKey("node_id")) {
			sb.append("<node id=\"").append(r.n("node_id", -1)).append("\">");
			for (JSONObject room : roomsByUsers()) {
				if (room.optLong("node") == r.n("node_id", -1)) {
					sb.append("<room_node id=\"").append(room.optLong("id")).append("\" name=\"").append(x(room.optString("name")))
							.append("\" usercount=\"").append(room.optInt("usercount")).append("\" max_users=\"").append(room.optInt("max"))
							.append("\"><property standard=\"").append(room.optInt("property")).append("\"/><pic>")
							.append(x(roomPic(room.optLong("id")))).append("</pic></room_node>");
				}
			}
			return sb.append("</node>").toString();
		}
		sb.append("<nodes>");
		for (JSONObject node : list("nodes")) {
			int users = 0;
			for (JSONObject room : list("rooms")) {
				users += room.optLong("node") == node.optLong("id") ? room.optInt("usercount") : 0;
			}
			sb.append("<node id=\"").append(node.optInt("id")).append("\" name=\"").append(x(node.optString("name"))).append("\" usercount=\"")
					.append(users).append("\" icon=\"").append(node.optInt("icon")).append("\" order=\"").append(node.optInt("order")).append("\"/>");
		}
		return sb.append("</nodes>").toString();
	}

	private static String giftList(Req r) throws Exception {
		if (find("rooms", "id", r.n("hall_id", -1)) == null) {
			return "null";
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : list("giftCategories")) {
			JSONArray items = new JSONArray();
			for (JSONObject g : list("gifts")) {
				if (g.optInt("category") == c.optInt("id")) {
					String image = "http://images.example/gift/" + g.optInt("id") + ".png";
					items.put(new JSONObject().put("gift_id", g.optLong("id")).put("gift_name", g.optString("name")).put("gift_image", image)
							.put("gift_desc", g.optString("desc")).put("gift_price", g.optInt("price")).put("gift_unit", g.optString("unit"))
							.put("ap_pic_md5", md5(image + "#ap")).put("at_pic_md5", md5(image + "#at"))
							.put("gift_property", g.optInt("property")).put("div", g.optDouble("div", 0.5)));
				}
			}
			out.put(new JSONObject().put("category_id", c.optInt("id")).put("category_name", c.optString("name"))
					.put("category_type", c.optInt("type")).put("gift_item", items));
		}
		return out.toString();
	}

	private static String micPhotos(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : list("anchors")) {
			if (a.optLong("room") == r.n("hall_id", -1) && a.optInt("mic") > 0) {
				out.put(new JSONObject().put("user_id", a.optLong("id")).put("pic", anchorPic(a.optLong("id"))));
			}
		}
		return out.toString();
	}

	/** Room wage: what the room earned and what its owner has taken; recive=1 pays the rest to the owner. */
	private static String wage(Req r) throws Exception {
		boolean take = "1".equals(r.p("recive"));
		JSONObject room = find("rooms", "id", take ? r.n("hid", -1) : r.n("hall", -1));
		long uid = take ? r.n("uid", -1) : r.n("user", -1);
		String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		if (room == null) {
			return head + (take ? "<wage recode=\"0\" msg=\"no such room\"/>" : "<none/>");
		}
		long can = room.optLong("fund") - room.optLong("received");
		if (!take) {
			return head + "<wage total_room_fund=\"" + room.optLong("fund") + "\" can_receive_fund=\"" + can + "\" today_new_fund=\"" + can
					+ "\" today_may_receive=\"" + can + "\" yesterday_online=\"" + room.optInt("online") + "\" today_online=\"" + room.optInt("online")
					+ "\" is_wage=\"" + (room.optLong("owner") == uid ? 1 : 0) + "\" is_receive=\"" + (can > 0 ? 0 : 1) + "\"/>";
		}
		if (room.optLong("owner") != uid || can <= 0) {
			return head + "<wage recode=\"0\" msg=\"" + (can <= 0 ? "nothing to receive" : "not the room owner") + "\"/>";
		}
		room.put("received", room.optLong("fund"));
		JSONObject u = person(uid);
		if (u != null) {
			u.put("balance", u.optLong("balance") + can);
		}
		return head + "<wage recode=\"1\" msg=\"" + can + "\"/>";
	}

	// ---------------------------------------------------------------- users

	/** A user or an anchor by id (anchors have no account here, only a nick). */
	private static JSONObject person(long id) {
		JSONObject u = user(id);
		return u != null ? u : find("anchors", "id", id);
	}

	private static String userInfo(Req r) throws Exception {
		JSONObject u = person(r.n("user_id", -1));
		JSONObject j = u == null ? new JSONObject().put("result", "0").put("reason", 1)
				: new JSONObject().put("user_id", r.n("user_id", -1)).put("nick_nm", u.optString("nick")).put("photo_num", u.optInt("face"))
						.put("use_selfdefine_photo", 0).put("result", "1");
		return r.p("callback") + "(" + j + ")";
	}

	private static String userLevel(Req r) throws Exception {
		JSONObject u = person(r.n("dest_id", -1));
		if (u == null) {
			return new JSONObject().put("ecode", 1).put("msg", "no such user").toString();
		}
		JSONArray types = new JSONArray();
		JSONArray ut = u.has("types") ? u.getJSONArray("types") : new JSONArray();
		for (int i = 0; i < ut.length(); i++) {
			JSONObject o = ut.getJSONObject(i);
			types.put(new JSONObject().put("service_type", String.valueOf(o.opt("service_type")))
					.put("user_level", String.valueOf(o.opt("user_level"))).put("grow_value", String.valueOf(o.opt("grow_value"))));
		}
		return new JSONObject().put("ecode", 0).put("dest_id", String.valueOf(r.n("dest_id", -1)))
				.put("nick_nm", URLEncoder.encode(u.optString("nick"), "GBK")).put("mbyGrade", String.valueOf(u.optInt("grade")))
				.put("UserTypes", types).toString();
	}

	// ---------------------------------------------------------------- charts: sums of events within the period

	private static String chart(Req r, String kind, String idKey, String valueKey) throws Exception {
		String type = r.p("type");
		int days = "week".equals(type) ? 7 : "month".equals(type) ? 30 : "year".equals(type) ? 365 : 1;
		final Map<Long, Long> sums = new HashMap<Long, Long>();
		boolean byRoom = "hall_id".equals(idKey);
		for (JSONObject e : list("events")) {
			if (kind.equals(e.optString("kind")) && ("rich".equals(type) || "room".equals(type) || e.optInt("days") < days)) {
				long id = byRoom ? e.optLong("room") : e.optLong("uid");
				sums.put(id, (sums.containsKey(id) ? sums.get(id) : 0) + e.optLong("amount"));
			}
		}
		List<Long> ids = new ArrayList<Long>(sums.keySet());
		Collections.sort(ids, new Comparator<Long>() {
			public int compare(Long a, Long b) {
				return Long.compare(sums.get(b), sums.get(a));
			}
		});
		JSONArray out = new JSONArray();
		for (Long id : ids) {
			JSONObject o = byRoom ? find("rooms", "id", id) : user(id);
			if (o != null) {
				out.put(new JSONObject().put(idKey, id).put(byRoom ? "name" : "nick_nm", o.optString(byRoom ? "name" : "nick"))
						.put("pic", byRoom ? roomPic(id) : userPic(o)).put(valueKey, sums.get(id)));
			}
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- tasks

	private static JSONObject taskOf(long uid, long taskId) {
		return sub(sub(sub(mState, "taskState"), String.valueOf(uid)), String.valueOf(taskId));
	}

	private static JSONObject taskReply(long uid, int retcode, String msg) throws Exception {
		return new JSONObject().put("retcode", retcode).put("uid", uid).put("retmsg", msg);
	}

	private static String taskQuery(Req r) throws Exception {
		long uid = r.n("uid", -1);
		if (user(uid) == null) {
			return taskReply(uid, 0, "no such user").toString();
		}
		JSONArray data = new JSONArray();
		for (JSONObject t : list("tasks")) {
			JSONObject s = taskOf(uid, t.optLong("taskid"));
			data.put(new JSONObject().put("taskid", t.optInt("taskid")).put("name", t.optString("name")).put("finish", s.optInt("finish"))
					.put("isaward", s.optInt("isaward")).put("bonus", t.optInt("bonus")).put("pageid", t.optInt("pageid")));
		}
		return taskReply(uid, 1, "ok").put("data", data).toString();
	}

	private static String taskReport(Req r) throws Exception {
		long uid = r.n("uid", -1);
		JSONObject t = find("tasks", "taskid", r.n("taskid", -1));
		if (user(uid) == null || t == null) {
			return taskReply(uid, 0, "no such user or task").put("taskid", r.n("taskid", -1)).toString();
		}
		JSONObject s = taskOf(uid, t.optLong("taskid"));
		if (s.optInt("finish") == 0 && t.optInt("taskid") == 1) {
			JSONObject u = user(uid);
			u.put("loginDays", Math.min(7, u.optInt("loginDays") + 1));
		}
		s.put("finish", 1);
		return taskReply(uid, 1, "ok").put("taskid", t.optInt("taskid")).toString();
	}

	/** Award of a finished task (the daily one: the bonus of the day reached); the password is checked as MD5. */
	private static String taskAward(Req r) throws Exception {
		long uid = r.n("uid", -1);
		long taskId = r.n("taskid", -1);
		JSONObject u = user(uid);
		JSONObject t = find("tasks", "taskid", taskId);
		JSONObject reply = taskReply(uid, 0, "").put("taskid", taskId);
		if (u == null || t == null || !md5(u.optString("pwd")).equalsIgnoreCase(r.p("pwd"))) {
			return reply.put("retmsg", "wrong user or password").toString();
		}
		JSONObject s = taskOf(uid, taskId);
		long bonus = taskId == 1 ? arr("dayBonus").optLong(Math.max(0, u.optInt("loginDays") - 1)) : t.optLong("bonus");
		if (s.optInt("finish") == 0 || s.optInt("isaward") == 1 || r.n("number", -1) != bonus) {
			return reply.put("retmsg", s.optInt("isaward") == 1 ? "already awarded" : "not finished").toString();
		}
		s.put("isaward", 1);
		u.put("balance", u.optLong("balance") + bonus);
		return reply.put("retcode", 1).put("retmsg", "ok").toString();
	}

	private static String taskDays(Req r) throws Exception {
		long uid = r.n("uid", -1);
		JSONObject u = user(uid);
		JSONObject t = find("tasks", "taskid", r.n("taskid", 1));
		if (u == null || t == null) {
			return taskReply(uid, 0, "no such user or task").put("taskid", r.n("taskid", 1)).toString();
		}
		JSONObject s = taskOf(uid, t.optLong("taskid"));
		JSONArray data = new JSONArray();
		int days = u.optInt("loginDays");
		for (int i = 0; i < arr("dayBonus").length(); i++) {
			boolean today = i + 1 == days;
			data.put(new JSONObject().put("ordernum", i + 1).put("finish", i < days ? 1 : 0)
					.put("isaward", i + 1 < days || today && s.optInt("isaward") == 1 ? 1 : 0).put("bonus", arr("dayBonus").optInt(i)));
		}
		return taskReply(uid, 1, "ok").put("taskid", t.optInt("taskid")).put("pageid", t.optInt("pageid")).put("data", data).toString();
	}

	// ---------------------------------------------------------------- update check and start-up reports

	/** Text the update check splits by lines: [update], 4 lines, type=, ver=, url=, then desc= last. */
	private static String update(Req r) throws Exception {
		JSONObject u = mState.getJSONObject("update");
		if (u.optString("ver").equals(r.p("ver"))) {
			return "[none]\nver=" + r.p("ver") + "\n";
		}
		String url = u.optString("url").startsWith("/") ? "http://127.0.0.1:" + port() + u.optString("url") : u.optString("url");
		return "[update]\np_id=" + r.p("p_id") + "\ncur_ver=" + r.p("ver") + "\nsize=" + download(r).length + "\ndate=2015-08-01\ntype="
				+ u.optInt("type") + "\nver=" + u.optString("ver") + "\nurl=" + url + "\ndesc=" + u.optString("desc");
	}

	/** The package the update points at (fetched by UpdateService's HttpClient, so given with this server's own address). */
	private static byte[] download(Req r) {
		return ("PK update " + mState.optJSONObject("update").optString("ver")).getBytes();
	}

	/** First-install report: clientapp||0||ver||install||qid1||qid2||imei||date||ms, answered 1 when recorded. */
	private static String install(Req r) throws Exception {
		String[] f = URLDecoder.decode(r.query, "UTF-8").split("\\|\\|");
		if (f.length != 9 || !"install".equals(f[3])) {
			return "0";
		}
		arr("installs").put(new JSONObject().put("ver", f[2]).put("qid1", f[4]).put("qid2", f[5]).put("imei", f[6]).put("time", f[7]));
		return "1";
	}

	/** Open-app / online-time report: recorded when m is the MD5 of the fields and the sign key. */
	private static String openReport(Req r) throws Exception {
		String signed = "userid=" + r.p("userid") + "&mac=" + r.p("mac") + "&ip=" + r.p("ip") + "&ontime=" + r.p("ontime") + "&product="
				+ r.p("product") + "&qid1=" + r.p("qid1") + "&qid2=" + r.p("qid2") + "&version=" + r.p("version") + mState.optString("signKey");
		if (!md5(signed).equalsIgnoreCase(r.p("m"))) {
			return "0";
		}
		arr("reports").put(new JSONObject().put("path", r.path).put("userid", r.p("userid")).put("mac", r.p("mac")).put("ontime", r.n("ontime", 0)));
		return "1";
	}

	/** The one-yuan treasure goods on the home list: places taken and left. */
	private static String duobao(Req r) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject g : list("duobao")) {
			out.put(new JSONObject().put("thumb", "http://images.example/duobao/" + g.optInt("id") + ".png").put("name", g.optString("name"))
					.put("href", "http://duobao.example/goods/" + g.optInt("id") + ".html").put("canyurenshu", g.optInt("joined"))
					.put("zongrenshu", g.optInt("total")).put("residue", g.optInt("total") - g.optInt("joined")));
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- hourly red bag: one grab per user and hour, a lucky card multiplies it once

	private static String redBag(Req r) throws Exception {
		long uid = r.n("user_id", -1);
		JSONObject u = user(uid);
		JSONObject rb = sub(mState, "redbag");
		long hour = System.currentTimeMillis() / 3600000L;
		long nextSeconds = 3600 - System.currentTimeMillis() / 1000 % 3600;
		JSONObject reply = new JSONObject().put("code", "0");
		if (u == null || r.p("pwd").length() == 0) {
			return reply.put("result", "please log in").toString();
		}
		JSONObject grabs = sub(rb, "grabs");
		JSONObject mine = grabs.optJSONObject(uid + "_" + hour);
		if (r.path.endsWith("status.php")) {
			return mine != null ? reply.put("code", "2").put("result", "taken this hour").toString()
					: reply.put("code", "1").put("result", new JSONObject().put("boon_id", String.valueOf(hour)).put("time", String.valueOf(nextSeconds))).toString();
		}
		if (r.n("boon_id", -1) != hour || find("rooms", "id", r.n("hall_id", -1)) == null) {
			return reply.put("code", "3").put("result", "this red bag is over").toString();
		}
		if (r.path.endsWith("contendHongbaoZdCell.php")) {
			if (mine != null) {
				return reply.put("code", "2").put("result", "taken this hour").toString();
			}
			long coin = rb.optLong("coin", 100);
			long seg = mState.optLong("nextId", 1000) + 1;
			mState.put("nextId", seg);
			grabs.put(uid + "_" + hour, new JSONObject().put("seg_id", seg).put("coin", coin));
			u.put("balance", u.optLong("balance") + coin);
			event("hongbao", uid, r.n("hall_id", -1), coin);
			return reply.put("code", "1").put("result", new JSONObject().put("coin", String.valueOf(coin)).put("userid", String.valueOf(uid))
					.put("hall_id", String.valueOf(r.n("hall_id", -1))).put("boon_id", String.valueOf(hour)).put("seg_id", String.valueOf(seg))
					.put("nexttime", String.valueOf(nextSeconds))).toString();
		}
		if (mine == null || mine.optLong("seg_id") != r.n("seg_id", -1) || mine.optBoolean("card")) {
			return reply.put("code", "2").put("result", mine != null && mine.optBoolean("card") ? "card already used" : "no such red bag").toString();
		}
		long rate = rb.optLong("rate", 2);
		long more = mine.optLong("coin") * (rate - 1);
		mine.put("card", true).put("coin", mine.optLong("coin") + more);
		u.put("balance", u.optLong("balance") + more);
		event("hongbao", uid, r.n("hall_id", -1), more);
		return reply.put("code", "1").put("result", new JSONObject().put("rate", String.valueOf(rate)).put("coin", String.valueOf(mine.optLong("coin")))
				.put("hour", String.valueOf((hour + 1) % 24))).toString();
	}

	// ---------------------------------------------------------------- stage: rose ranking and the anchors' spaces

	/** Anchors by roses received; state "1" when the anchor has a space. */
	private static List<JSONObject> byRoses() {
		List<JSONObject> l = list("anchors");
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("roses"), a.optLong("roses"));
			}
		});
		return l;
	}

	private static String stageRanking(Req r) throws Exception {
		JSONArray info = new JSONArray();
		for (JSONObject a : byRoses()) {
			info.put(new JSONObject().put("user_id", String.valueOf(a.optLong("id"))).put("user_nick", a.optString("nick"))
					.put("photo_path", anchorPic(a.optLong("id"))).put("rose_amount", String.valueOf(a.optLong("roses")))
					.put("state", find("spaces", "sid", a.optLong("id")) != null ? "1" : "0"));
		}
		return new JSONObject().put("period", sub(mState, "stage").optString("period", "1")).put("info", info).toString();
	}

	private static String roseRank(Req r) throws Exception {
		List<JSONObject> l = byRoses();
		JSONObject a = find("anchors", "id", r.n("uid", -1));
		JSONObject j = new JSONObject().put("user_id", String.valueOf(r.n("uid", -1))).put("period", sub(mState, "stage").optString("period", "1"))
				.put("top1", l.isEmpty() ? "0" : String.valueOf(l.get(0).optLong("roses"))).put("dt", String.valueOf(System.currentTimeMillis() / 1000));
		return j.put("cur", String.valueOf(l.indexOf(a) + 1)).put("amount", String.valueOf(a == null ? 0 : a.optLong("roses")))
				.put("result", a != null).put("msg", a != null ? "ok" : "not an anchor").toString();
	}

	/** uid, rid, nick, avatar, isspace of anyone. */
	private static JSONObject who(long id) throws Exception {
		JSONObject p = person(id);
		JSONObject a = find("anchors", "id", id);
		return new JSONObject().put("uid", String.valueOf(id)).put("rid", String.valueOf(a == null ? 0 : a.optLong("room")))
				.put("nick", p == null ? String.valueOf(id) : p.optString("nick")).put("avatar", user(id) != null ? userPic(user(id)) : anchorPic(id))
				.put("isspace", find("spaces", "sid", id) != null ? "1" : "0");
	}

	/** The space holding an album / blog / message / comment with this id, and the item: {space, item, list it is in}. */
	private static Object[] item(String listKey, String idKey, long id) {
		for (JSONObject sp : list("spaces")) {
			List<JSONArray> lists = new ArrayList<JSONArray>();
			lists.add(sp.optJSONArray(listKey));
			for (String k : new String[] { "albums", "blogs" }) {
				for (int i = 0; "comments".equals(listKey) && sp.optJSONArray(k) != null && i < sp.optJSONArray(k).length(); i++) {
					lists.add(sp.optJSONArray(k).optJSONObject(i).optJSONArray("comments"));
				}
			}
			for (JSONArray l : lists) {
				int i = indexOf(l, idKey, id);
				if (i >= 0) {
					return new Object[] { sp, l.optJSONObject(i), l };
				}
			}
		}
		return null;
	}

	private static int indexOf(JSONArray l, String idKey, long id) {
		for (int i = 0; l != null && i < l.length(); i++) {
			if (l.optJSONObject(i).optLong(idKey) == id) {
				return i;
			}
		}
		return -1;
	}

	/** A comment or message as the lists show it: its space, its writer and whom it answers. */
	private static JSONObject said(long sid, JSONObject c, String idName, String idKey, String textName, String timeName) throws Exception {
		JSONObject j = new JSONObject().put(idName, String.valueOf(c.optLong(idKey))).put(textName, c.optString("text")).put(timeName, String.valueOf(c.optLong("time")));
		String[][] roles = { { "space_user", String.valueOf(sid) }, { "user", c.optString("uid") }, { "reply_uid", c.optString("reply", "0") } };
		for (String[] role : roles) {
			JSONObject w = who(Long.parseLong(role[1]));
			String pre = role[0].equals("reply_uid") ? "reply_uid_" : role[0] + "_";
			j.put(role[0].equals("reply_uid") ? "reply_uid" : role[0] + "_id", role[1]).put(pre + "nick", "0".equals(role[1]) ? "" : w.optString("nick"))
					.put(pre + "avatar", "0".equals(role[1]) ? "" : w.optString("avatar"));
		}
		return j;
	}

	private static String ok(JSONObject msg) throws Exception {
		return new JSONObject().put("code", "A00006").put("msg", msg).toString();
	}

	private static String fail(String text) throws Exception {
		return new JSONObject().put("code", "A00001").put("msg", text).toString();
	}

	private static JSONArray toggle(JSONObject o, String key, long id, boolean on) {
		JSONArray l = o.has(key) ? o.optJSONArray(key) : newIn(o, key, new JSONArray());
		int at = indexOf(l, id);
		if (on && at < 0) {
			l.put(id);
		} else if (!on && at >= 0) {
			l.remove(at);
		}
		return l;
	}

	/** One handler for the space pages: who it is, photos, blogs, messages, visitors, follows, praise and comments. */
	private static String space(Req r) throws Exception {
		String act = r.path.substring("/m/Controller/".length(), r.path.length() - 4);
		long uid = r.n("uid", -1);
		long now = System.currentTimeMillis() / 1000;
		String text = URLDecoder.decode(r.p("c"), "UTF-8");
		JSONObject sp = find("spaces", "sid", r.n("sid", -1));
		boolean signed = person(uid) != null && r.p("pws").length() > 0;
		if (act.matches("user/(praise|create|cancel)|space/leavemsg") && (sp == null || !signed)) {
			return fail(sp == null ? "no such space" : "please log in");
		}
		JSONObject out = new JSONObject().put("sid", String.valueOf(r.n("sid", -1)));
		JSONArray rows = new JSONArray();
		long idx = r.n("idx", 0), num = r.n("num", 20);
		switch (act) {
		case "user/show":
			if (sp == null) {
				return new JSONObject().put("code", "A00001").put("msg", new JSONObject()).toString();
			}
			if (uid != sp.optLong("sid") && person(uid) != null) {
				JSONArray v = toggle(sp, "visitors", uid, false);
				v.put(uid);
			}
			JSONObject me = who(sp.optLong("sid"));
			return ok(out.put("nick", me.optString("nick")).put("rid", me.optString("rid")).put("avatar", me.optString("avatar"))
					.put("signature", sp.optString("signature")).put("utype", String.valueOf(sp.optInt("utype")))
					.put("pnum", String.valueOf(toggle(sp, "praisers", 0, false).length())).put("fans", String.valueOf(toggle(sp, "fans", 0, false).length()))
					.put("isfollow", indexOf(sp.optJSONArray("fans"), uid) >= 0 ? "1" : "0")
					.put("ispraised", indexOf(sp.optJSONArray("praisers"), uid) >= 0 ? "1" : "0").put("isspace", "1"));
		case "user/praise":
			if (indexOf(sp.optJSONArray("praisers"), uid) >= 0) {
				return fail("already praised");
			}
			return ok(out.put("num", String.valueOf(toggle(sp, "praisers", uid, true).length())));
		case "user/create":
		case "user/cancel":
			return ok(out.put("num", String.valueOf(toggle(sp, "fans", uid, act.endsWith("create")).length())));
		case "user/follows":
			for (JSONObject other : list("spaces")) {
				if (indexOf(other.optJSONArray("fans"), r.n("sid", -1)) >= 0) {
					rows.put(who(other.optLong("sid")));
				}
			}
			return ok(out.put("follows", new JSONArray(page(list(rows), idx, num))));
		case "space/visitors":
			JSONArray v = sp == null ? new JSONArray() : toggle(sp, "visitors", 0, false);
			for (int i = v.length() - 1; i >= 0; i--) {
				rows.put(who(v.optLong(i)));
			}
			return ok(out.put("visitors", new JSONArray(page(list(rows), idx, num))));
		case "photo/photos":
		case "photo/photosofalbum":
			boolean one = act.endsWith("album");
			for (JSONObject sp2 : list("spaces")) {
				for (JSONObject al : list(sp2.optJSONArray("albums"))) {
					if (one ? al.optLong("aid") == r.n("aid", -1) : sp2 == sp) {
						for (int i = 0; i < al.optJSONArray("photos").length(); i++) {
							long pid = al.optJSONArray("photos").optLong(i);
							rows.put(new JSONObject().put(one ? "sid" : "aid", String.valueOf(one ? sp2.optLong("sid") : al.optLong("aid")))
									.put("pid", String.valueOf(pid)).put("description", al.optString("description"))
									.put("photo_path", "http://images.example/space/" + pid + ".jpg")
									.put("comments", String.valueOf(list(al.optJSONArray("comments")).size())).put("upload_dt", String.valueOf(al.optLong("time"))));
						}
					}
				}
			}
			return ok((one ? new JSONObject().put("aid", String.valueOf(r.n("aid", -1))) : out).put("photos", new JSONArray(page(list(rows), idx, num))));
		case "space/dynamics":
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (String k : new String[] { "blogs", "albums" }) {
				for (JSONObject it : list(sp == null ? null : sp.optJSONArray(k))) {
					JSONArray content = new JSONArray();
					for (int i = 0; k.equals("albums") && i < it.optJSONArray("photos").length(); i++) {
						long pid = it.optJSONArray("photos").optLong(i);
						content.put(new JSONObject().put("pid", String.valueOf(pid)).put("aid", String.valueOf(it.optLong("aid")))
								.put("url", "http://images.example/space/" + pid + ".jpg"));
					}
					all.add(new JSONObject().put("type", k.equals("blogs") ? "1" : "2").put("id", String.valueOf(it.optLong(k.equals("blogs") ? "bid" : "aid")))
							.put("content", k.equals("blogs") ? new JSONArray().put(it.optString("text")) : content).put("time", String.valueOf(it.optLong("time")))
							.put("cnum", String.valueOf(list(it.optJSONArray("comments")).size()))
							.put("pnum", String.valueOf(toggle(it, "praisers", 0, false).length()))
							.put("ispraised", indexOf(it.optJSONArray("praisers"), uid) >= 0 ? "1" : "0"));
				}
			}
			Collections.sort(all, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(Long.parseLong(b.optString("time")), Long.parseLong(a.optString("time")));
				}
			});
			return ok(out.put("nick", who(r.n("sid", -1)).optString("nick")).put("dynamics", new JSONArray(page(all, idx, num))));
		case "space/messages":
			List<JSONObject> msgs = list(sp == null ? null : sp.optJSONArray("messages"));
			Collections.reverse(msgs);
			for (JSONObject m : page(msgs, idx, num)) {
				rows.put(said(sp.optLong("sid"), m, "message_id", "mid", "message", "publish_dt"));
			}
			return ok(out.put("messages", rows));
		case "photo/comments":
		case "blog/comments":
		case "blog/detail":
			String key = act.startsWith("photo") ? "aid" : "bid";
			Object[] at = item(key.equals("aid") ? "albums" : "blogs", key, r.n(key, -1));
			if (at == null) {
				return fail("not found");
			}
			JSONObject it = (JSONObject) at[1];
			out = new JSONObject().put(key, String.valueOf(r.n(key, -1))).put("cnum", String.valueOf(list(it.optJSONArray("comments")).size()))
					.put("pnum", String.valueOf(toggle(it, "praisers", 0, false).length()));
			if (act.equals("blog/detail")) {
				return ok(out.put("nick", who(((JSONObject) at[0]).optLong("sid")).optString("nick")).put("content", it.optString("text"))
						.put("ispraised", indexOf(it.optJSONArray("praisers"), uid) >= 0 ? "1" : "0"));
			}
			for (JSONObject c : page(list(it.optJSONArray("comments")), idx, num)) {
				rows.put(said(((JSONObject) at[0]).optLong("sid"), c, "cid", "cid", "content", "comment_dt"));
			}
			return ok(out.put("comments", rows));
		default:
			break;
		}
		// what is left writes: a message, a comment or a praise on an item, or deletes one
		if (!signed) {
			return fail("please log in");
		}
		String key = act.startsWith("photo") ? "aid" : act.startsWith("blog") ? "bid" : "sid";
		if (act.endsWith("delmsg") || act.endsWith("delcmt")) {
			Object[] at = act.endsWith("delmsg") ? item("messages", "mid", r.n("mid", -1)) : item("comments", "cid", r.n("cid", -1));
			if (at == null || ((JSONObject) at[1]).optLong("uid") != uid && ((JSONObject) at[0]).optLong("sid") != uid) {
				return fail(at == null ? "not found" : "not yours");
			}
			((JSONArray) at[2]).remove(indexOf((JSONArray) at[2], act.endsWith("delmsg") ? "mid" : "cid", ((JSONObject) at[1]).optLong(act.endsWith("delmsg") ? "mid" : "cid")));
			return new JSONObject().put("code", "A00006").put("msg", "deleted").toString();
		}
		Object[] at = key.equals("sid") ? new Object[] { sp, sp } : item(key.equals("aid") ? "albums" : "blogs", key, r.n(key, -1));
		if (at == null || at[1] == null) {
			return fail("not found");
		}
		JSONObject it = (JSONObject) at[1];
		out = new JSONObject().put(key, String.valueOf(r.n(key, -1)));
		if (act.endsWith("praise")) {
			if (indexOf(it.optJSONArray("praisers"), uid) >= 0) {
				return fail("already praised");
			}
			return ok(out.put("num", String.valueOf(toggle(it, "praisers", uid, true).length())));
		}
		Object[] to = act.endsWith("replymsg") ? item("messages", "mid", r.n("mid", -1)) : act.endsWith("replycmt") ? item("comments", "cid", r.n("cid", -1)) : null;
		long id = mState.optLong("nextId", 1000) + 1;
		mState.put("nextId", id);
		JSONObject c = new JSONObject().put(key.equals("sid") ? "mid" : "cid", id).put("uid", uid).put("text", text).put("time", now)
				.put("reply", to == null ? 0 : ((JSONObject) to[1]).optLong("uid"));
		(key.equals("sid") ? toggle(it, "messages", 0, false) : toggle(it, "comments", 0, false)).put(c);
		return ok(key.equals("sid") ? out.put("mid", String.valueOf(id)) : out.put("cid", String.valueOf(id)));
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	/** Pictures named in the data: a small image whose colour comes from its address. */
	private static byte[] image(String address, String format) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(address.hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, format, bo);
		return bo.toByteArray();
	}
}
