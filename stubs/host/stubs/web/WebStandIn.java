/*
 * Stands in for the app's web services: the hall, anchor, room-list, gift, game, chart, task,
 * red-bag, stage-space, profile (passport, photo upload), wallet, pay (orders and pay pages, never paid), activity pages, update and report hosts the code names (HTTP on ports 80, 9891, 12001,
 * 18020, 19000), WeChat's and Twitter's sign-in and Twitter's status update. One local HTTP server; a run points the code's host names at it through the
 * JVM's proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so every URL stays
 * as written and requests arrive in absolute form (GET http://host/path?q); they are routed by
 * path (get_listinfo.fcgi by its query). Answers are built from state seeded from
 * stubs/data/seed.json and changed by the requests; pictures named in the data are drawn.
 * Start: main [port], or start()/stop() from a test or the run's host class.
 */
package stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.game.GameSocketStandIn;
import stubs.kernel.KernelServer;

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
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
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
		for (String egg : new String[] { "get_useregg", "egg_check", "get_paycash" }) {
			mRoutes.put("/eggmobile/" + egg + ".php", WebStandIn::egg);
		}
		mRoutes.put("/egg/rule.html", WebStandIn::eggRules);
		for (String miner : new String[] { "status", "start", "gaming" }) {
			mRoutes.put("/goldminers/" + miner + ".php", WebStandIn::miner);
		}
		mRoutes.put("/guest/login", WebStandIn::gameCentre);
		mRoutes.put("/guest/callback", WebStandIn::gameCentre);
		mRoutes.put("/guest/Logining", r -> page("游戏中心", "<p>正在登录…</p>"));
		mRoutes.put("/goldminers/index.html", WebStandIn::minerGuide);
		mRoutes.put("/fcgi-bin/get_listinfo.fcgi", WebStandIn::listInfo);
		mRoutes.put("/interface/getgiftlist.php", WebStandIn::giftList);
		mRoutes.put("/interface/getUserInfo.php", WebStandIn::userInfo);
		mRoutes.put("/cgi-bin/get_userinfo.fcgi", WebStandIn::userLevel);
		mRoutes.put("/modify_userinfo.php", WebStandIn::modifyUser);
		mRoutes.put("/upload/upload_photo.php", WebStandIn::uploadPhoto);
		mRoutes.put("/wireRegList.php", WebStandIn::wallet);
		mRoutes.put("/ios/list/get_MicPhoto.php", WebStandIn::micPhotos);
		mRoutes.put("/FlashImageCropper/upload.php", WebStandIn::complaint);
		mRoutes.put("/cgi-bin/query_isp.fcgi", r -> "<isp>isp_nu=" + sub(mState, "isp").optInt(r.addr, 1) + "</isp>");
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
		mRoutes.put("/fcgi-bin/GiveRose.fcgi", WebStandIn::giveRose);
		mRoutes.put("/fcgi-bin/GrabTopRoseRank.fcgi", WebStandIn::grabRank);
		mRoutes.put("/interface/getUser.php", r -> String.valueOf(find("anchors", "id", r.n("uid", -1)) != null));
		mRoutes.put("/payeco/payecodetail.php", r -> pointsOrder(r, "payeco"));
		mRoutes.put("/wechat/wechatdetail.php", r -> pointsOrder(r, "wechat"));
		mRoutes.put("/interface/addMobileVip.php", WebStandIn::vipOrder);
		mRoutes.put("/phonepay.php", WebStandIn::payPage);
		mRoutes.put("/mobilelist.php", WebStandIn::vipCenter);
		mRoutes.put("/event/", WebStandIn::activityPage);
		mRoutes.put("/scanlogin.php", WebStandIn::scanLogin);
		mRoutes.put("/vcode.php", WebStandIn::vcode);
		mRoutes.put("/regist.php", WebStandIn::regist);
		mRoutes.put("/open_login.php", WebStandIn::openLogin);
		mRoutes.put("/sns/oauth2/access_token", WebStandIn::wechatToken);
		mRoutes.put("/oauth/request_token", WebStandIn::twitter);
		mRoutes.put("/oauth/authorize", WebStandIn::twitter);
		mRoutes.put("/oauth/access_token", WebStandIn::twitter);
		mRoutes.put("/1.1/statuses/update_with_media.json", WebStandIn::tweet);
		mRoutes.put("/ios_send_msg.php", WebStandIn::bindPhone);
		mRoutes.put("/IosCheckVcode.php", WebStandIn::bindPhone);
		mRoutes.put("/tk.php", WebStandIn::terms);
		mRoutes.put("/phoneService/phoneBaoD.html", WebStandIn::help);
		mRoutes.put("/site/autoLogin", WebStandIn::platformLogin);
		mRoutes.put("/authorize/mobile", WebStandIn::platformAuthorize);
		mRoutes.put("/authorize", WebStandIn::platformPage);
		mRoutes.put("/", WebStandIn::mall);
		for (String a : ("user/show user/praise user/create user/cancel user/follows photo/photos photo/photosofalbum photo/comments "
				+ "photo/leavecmt photo/replycmt photo/delcmt photo/praise space/visitors space/dynamics space/messages space/leavemsg "
				+ "space/replymsg space/delmsg blog/detail blog/comments blog/leavecmt blog/replycmt blog/delcmt blog/praise").split(" ")) {
			mRoutes.put("/m/Controller/" + a + ".php", WebStandIn::space);
		}
	}

	/** A request the service refuses (wrong sign, unknown user, wrong price): answered 403 with the reason. */
	static class Refused extends RuntimeException {
		Refused(String reason) {
			super(reason);
		}
	}

	/** One request: host, path and its query and form fields (still URL-encoded). */
	static class Req {
		String host, path, query, addr;
		byte[] body;
		final Map<String, String> raw = new HashMap<String, String>();
		com.sun.net.httpserver.Headers in;
		/** what a route answers besides its text: status, headers, a binary body */
		int status = 200;
		byte[] bin;
		String binType;
		final Map<String, String> outHeaders = new HashMap<String, String>();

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
			// one record per account, kept with the hall and room server's
			mState.put("users", KernelServer.get().users());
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

	/** What the server has recorded under key (e.g. "installs", "reports"), for a run or a test to look at. */
	public static synchronized List<JSONObject> records(String key) {
		return list(key);
	}

	/** What the server is set to under key (e.g. "update": the version it offers and how), for a test to change. */
	public static synchronized JSONObject settings(String key) {
		return mState.optJSONObject(key);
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
		Req r = new Req();
		try {
			URI u = ex.getRequestURI();
			r.in = ex.getRequestHeaders();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = u.getHost() != null ? u.getHost() : host == null ? "" : host.replaceAll(":.*", "");
			r.path = u.getRawPath();
			r.addr = ex.getRemoteAddress().getAddress().getHostAddress();
			r.query = u.getRawQuery() == null ? "" : u.getRawQuery();
			form(r, r.query);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			r.body = body;
			if (ct == null || ct.contains("urlencoded")) {
				form(r, new String(body, "UTF-8"));
			}
			Route route = mRoutes.get(r.path.startsWith("/event/") ? "/event/" : r.path);
			String name = r.path.toLowerCase();
			if (route != null) {
				String s = route.on(r);
				out = s.getBytes("UTF-8");
				type = s.startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : s.startsWith("<") ? "text/xml; charset=utf-8" : s.startsWith("{") || s.startsWith("[") ? "application/json; charset=utf-8" : type;
				code = r.status;
				out = r.bin != null ? r.bin : out;
				type = r.bin != null ? r.binType : type;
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
		} catch (Refused e) {
			code = 403;
			out = String.valueOf(e.getMessage()).getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		for (Map.Entry<String, String> h : r.outHeaders.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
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

	/** Adds amount (less than 0: takes it) to a balance; the room server tells the account's room clients. */
	private static void pay(JSONObject u, long amount) throws JSONException {
		u.put("balance", u.optLong("balance") + amount);
		KernelServer.get().balanceChanged(u.optLong("uid"));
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

	// ---------------------------------------------------------------- games: golden egg, miner, HTML5 game centre

	private static java.util.Random sGameRandom;
	private static JSONObject sGameRandomOf;

	/** The games' luck: draws repeat for a state read fresh from the seed ("gameSeed"). */
	private static int draw(int bound) {
		if (sGameRandomOf != mState) {
			sGameRandomOf = mState;
			sGameRandom = new java.util.Random(mState.optLong("gameSeed", 7));
		}
		return sGameRandom.nextInt(bound);
	}

	/** The player of a game request signed md5(user_id + key), and for what costs or pays with the RSA-encrypted password; null if not. */
	private static JSONObject player(Req r, String key, boolean paying) throws Exception {
		long uid = r.n("user_id", -1);
		JSONObject u = user(uid);
		boolean ok = u != null && md5(uid + key).equalsIgnoreCase(r.p("md"))
				&& (!paying || pwdOk(uid, null, URLDecoder.decode(r.p("pws"), "UTF-8")));
		return ok ? u : null;
	}

	/**
	 * The golden egg, one per user at level 0..maxegg: get_useregg shows it; egg_check pays the level's price
	 * and by the level's odds raises it one level (stat 1) or drops it one (stat 0), stat -2 when the balance
	 * is short; get_paycash pays the level's reward and starts a new egg at level 0.
	 */
	private static String egg(Req r) throws Exception {
		JSONObject rules = mState.getJSONObject("eggRules");
		JSONArray price = rules.getJSONArray("price"), pay = rules.getJSONArray("pay");
		int max = price.length();
		JSONObject u = player(r, "EGG_SIGN_KEY", !r.path.endsWith("get_useregg.php"));
		String uid = String.valueOf(r.n("user_id", -1));
		int level = sub(mState, "eggs").optInt(uid), stat = 1;
		if (u != null && r.path.endsWith("get_paycash.php")) {
			long paid = level > 0 ? pay.getLong(level) : -1;
			if (paid > 0) {
				pay(u, paid);
				sub(mState, "eggs").put(uid, 0);
			}
			return new JSONObject().put("eggid", level).put("paynum", Math.max(paid, 0)).put("result", paid > 0 ? "success" : "fail")
					.put("stat", paid > 0 ? 0 : -1).toString();
		}
		if (u == null || r.path.endsWith("egg_check.php") && level >= max) {
			stat = -1;
		} else if (r.path.endsWith("egg_check.php") && u.optLong("balance") < price.getLong(level)) {
			stat = -2;
		} else if (r.path.endsWith("egg_check.php")) {
			pay(u, -price.getLong(level));
			stat = draw(100) < rules.getJSONArray("odds").getInt(level) ? 1 : 0;
			level = stat == 1 ? level + 1 : Math.max(level - 1, 0);
			sub(mState, "eggs").put(uid, level);
		}
		return new JSONObject().put("nextpay", level < max ? pay.getLong(level + 1) : 0).put("paycash", pay.getLong(level))
				.put("price", level < max ? price.getLong(level) : 0).put("result", stat >= 0 ? "success" : "fail").put("stat", stat)
				.put("eggid", level).put("maxegg", max).toString();
	}

	/** The egg's rule page: each level's price, odds and reward. */
	private static String eggRules(Req r) throws Exception {
		JSONObject rules = mState.getJSONObject("eggRules");
		StringBuilder sb = new StringBuilder("<table><tr><th>等级</th><th>价格</th><th>成功率</th><th>收获</th></tr>");
		for (int i = 0; i <= rules.getJSONArray("price").length(); i++) {
			sb.append("<tr><td>").append(i).append("</td><td>").append(rules.getJSONArray("price").optString(i, "-")).append("</td><td>")
					.append(rules.getJSONArray("odds").optString(i, "-")).append("%</td><td>").append(rules.getJSONArray("pay").getLong(i)).append("</td></tr>");
		}
		return page("凿金蛋游戏规则", "<p>每砸一次花当前等级的价格：成功升一级，失败降一级。随时可以收获当前等级的奖励，收获后金蛋回到0级。</p>" + sb + "</table>");
	}

	/**
	 * The miner, one round per user: status gives a new game's three level costs (errcode 0) or the round in
	 * play (errcode 1); start pays the chosen level's cost and deals nine hidden cards (errcode 2 when the
	 * balance is short); gaming opens one card, and with the third the round's income (the prize times the
	 * multiple of each) is paid and the round is over. A bad sign, no round or a card opened twice: errcode 0.
	 */
	private static String miner(Req r) throws Exception {
		JSONObject costs = mState.getJSONObject("minerLevels");
		boolean status = r.path.endsWith("status.php");
		JSONObject u = player(r, "MINER_SIGN_KEY", !status);
		String uid = String.valueOf(r.n("user_id", -1));
		JSONObject round = sub(mState, "minerRounds").optJSONObject(uid);
		JSONObject reply = new JSONObject().put("errcode", "0");
		if (u == null) {
			return reply.put("errcode", status ? "-1" : "0").put("errmessage", "签名错误").toString();
		}
		if (status) {
			JSONObject levels = new JSONObject();
			for (String l : new String[] { "1", "2", "3" }) {
				levels.put(l, costs.getString(l));
			}
			return round == null ? reply.put("levels", levels).toString()
					: reply.put("errcode", "1").put("current_level", round.getString("level")).put("results", opened(round)).toString();
		}
		if (r.path.endsWith("start.php")) {
			long cost = costs.optLong(r.p("level"), -1);
			if (round != null || cost < 0) {
				return reply.put("errmessage", round != null ? "游戏进行中" : "没有这个级别").toString();
			}
			if (u.optLong("balance") < cost) {
				return reply.put("errcode", "2").put("errmessage", "U点不足，请充值").toString();
			}
			pay(u, -cost);
			JSONArray cards = new JSONArray();
			for (int i = 1; i <= 9; i++) {
				int type = 1 + draw(15);
				cards.put(new JSONObject().put("card_location", String.valueOf(i)).put("card", String.valueOf(type))
						.put("prize", String.valueOf(Math.max(1, cost * type / 30))).put("multiple", String.valueOf(1 + draw(3))));
			}
			sub(mState, "minerRounds").put(uid, new JSONObject().put("level", r.p("level")).put("cards", cards).put("opened", new JSONArray()));
			return reply.put("errcode", "1").put("total_money", String.valueOf(u.optLong("balance"))).toString();
		}
		long at = r.n("card_location", -1);
		if (round == null || at < 1 || at > 9 || indexOf(round.getJSONArray("opened"), at) >= 0) {
			return reply.put("errmessage", "不能翻这张牌").toString();
		}
		round.getJSONArray("opened").put(at);
		JSONArray results = opened(round);
		reply.put("errcode", "1").put("current_localtion", String.valueOf(at)).put("results", results);
		if (results.length() == 3) {
			long income = 0;
			for (JSONObject c : list(results)) {
				income += c.getLong("prize") * c.getLong("multiple");
			}
			pay(u, income);
			sub(mState, "minerRounds").remove(uid);
			reply.put("account", new JSONObject().put("income", String.valueOf(income)).put("total_money", String.valueOf(u.optLong("balance"))));
		}
		return reply.toString();
	}

	/** The miner's strategy page: what each level costs and how a round is won. */
	private static String minerGuide(Req r) throws Exception {
		JSONObject costs = mState.getJSONObject("minerLevels");
		return page("丛林矿工攻略", "<p>选一种矿开局：铜矿" + costs.getString("1") + "金，银矿" + costs.getString("2") + "金，金矿" + costs.getString("3")
				+ "金。九块石头里挖三块，每块的奖金乘以倍数，三块加起来就是这一局的收获。</p>");
	}

	/** The cards of a round opened so far, in the order opened. */
	private static JSONArray opened(JSONObject round) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray at = round.getJSONArray("opened");
		for (int i = 0; i < at.length(); i++) {
			out.put(new JSONObject(round.getJSONArray("cards").getJSONObject(at.getInt(i) - 1).toString()).put("card_status", "1"));
		}
		return out;
	}

	/**
	 * The HTML5 game centre: guest/login?platform&openid[&gameid] with an openid the open platform gave client
	 * 100003 for a user (platform 2), or guest/callback?code&state with a code it issued, opens the centre for
	 * that user; platform 1 (the centre's own players) opens it for the openid as a guest. Its games talk to the
	 * game socket stand-in. Any other openid is sent to sign in (play.example/guest/Logining?state=...).
	 */
	private static String gameCentre(Req r) throws Exception {
		JSONObject me = null;
		for (JSONObject u : list("users")) {
			boolean byCode = r.path.endsWith("callback") && sub(mState, "platformCodes").optLong(r.p("code"), -1) == u.optLong("uid");
			if (byCode || md5("100003:" + u.optLong("uid")).substring(0, 16).equals(r.p("openid"))) {
				me = u;
			}
		}
		sub(mState, "platformCodes").remove(r.p("code"));
		if (me == null && "1".equals(r.p("platform")) && r.p("openid").length() > 0) {
			me = new JSONObject().put("uid", 0).put("nick", "游客" + r.p("openid"));
		}
		if (me == null) {
			r.status = 302;
			r.outHeaders.put("Location", "http://play.example/guest/Logining?state=" + token("state").substring(0, 8));
			return "";
		}
		String openid = me.optLong("uid") > 0 ? md5("100003:" + me.optLong("uid")).substring(0, 16) : r.p("openid");
		StringBuilder sb = new StringBuilder("<p>").append(x(me.optString("nick"))).append("</p><ul>");
		for (JSONObject g : list("h5games")) {
			sb.append("<li><a href=\"http://games.example/guest/login?platform=").append(me.optLong("uid") > 0 ? 2 : 1).append("&openid=").append(openid).append("&gameid=").append(g.optInt("id"))
					.append("&isgame=1\">").append(x(g.optString("name"))).append("</a></li>");
		}
		sb.append("</ul><div id=\"log\"></div><script>function connectSocketSuccess(){home.sendData(JSON.stringify([[0,1],[")
				.append(me.optLong("uid")).append(",\"").append(x(me.optString("nick"))).append("\",\"join\"]]));}")
				.append("function getDataBySocket(h,c){document.getElementById('log').innerHTML+=c[1]+': '+c[2]+'<br>';}")
				.append("home.initSocket('[{\"head\":[\"int\",\"int\"],\"packet\":[\"int\",\"string\",\"string\"]}]');")
				.append("home.connectSocket('127.0.0.1',").append(GameSocketStandIn.start()).append(");</script>");
		return page(r.p("gameid").length() > 0 ? "游戏 " + r.p("gameid") : "游戏中心", sb.toString());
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
		// and the users on the room's VIP mics
		JSONObject room = find("rooms", "id", r.n("hall_id", -1));
		JSONObject vip = room == null ? null : room.optJSONObject("vipMics");
		for (Iterator<String> it = vip == null ? null : vip.keys(); it != null && it.hasNext();) {
			JSONObject u = user(vip.optLong(it.next()));
			if (u != null) {
				out.put(new JSONObject().put("user_id", u.optLong("uid")).put("pic", userPic(u)));
			}
		}
		return out.toString();
	}

	/** A user reported from a room: recorded when code is the MD5 of uid, picture size, room, reported user, type, time and the key. */
	private static String complaint(Req r) throws Exception {
		String code = md5(r.p("uid") + r.p("size") + r.p("hid") + r.p("suid") + r.p("type") + r.p("dt") + mState.optString("signKey"));
		if (!code.equalsIgnoreCase(r.p("code")) || person(r.n("suid", -1)) == null) {
			return new JSONObject().put("code", 0).put("msg", "举报失败").toString();
		}
		arr("complaints").put(new JSONObject().put("uid", r.n("uid", -1)).put("suid", r.n("suid", -1)).put("hid", r.n("hid", -1))
				.put("type", r.p("type")).put("size", r.n("size", 0)));
		return new JSONObject().put("code", 1).put("msg", "举报成功").toString();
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
			pay(u, can);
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

	/** modify_userinfo.php: one field of the user's profile (type 22 nick, 23 sex, 24 birthday, 25 area, 26 mood), signed with the RSA-encrypted password. */
	private static String modifyUser(Req r) throws Exception {
		long uid = r.n("user_id", -1);
		int type = (int) r.n("type", -1);
		String value = type == 25 ? r.p("province") + " " + r.p("city") : r.p("value");
		if (!pwdOk(uid, null, r.p("key")) || type < 22 || type > 26 || value.trim().length() == 0) {
			return new JSONObject().put("code", "0").put("message", type < 22 || type > 26 ? "no such field" : "wrong user, password or value").toString();
		}
		user(uid).put(new String[] { "nick", "sex", "birthday", "area", "mood" }[type - 22], value);
		return new JSONObject().put("code", "1").put("message", "ok").toString();
	}

	/** a multipart/form-data field of the request's body, its bytes as ISO-8859-1 characters; "" if it has none */
	private static String part(Req r, String name) throws Exception {
		String body = r.body == null ? "" : new String(r.body, "ISO-8859-1");
		String end = "\r\n--" + String.valueOf(r.in.getFirst("Content-Type")).replaceFirst(".*boundary=", "");
		int at = body.indexOf("name=\"" + name + "\"");
		int from = at < 0 ? -1 : body.indexOf("\r\n\r\n", at) + 4;
		int to = from < 4 ? -1 : body.indexOf(end, from);
		return to < from ? "" : body.substring(from, to);
	}

	/** upload_photo.php: the user's new photo (multipart field Filedata); it is kept under a photo number from 32001 on. */
	private static String uploadPhoto(Req r) throws Exception {
		long uid = r.n("uid", -1);
		JSONObject reply = new JSONObject().put("result", 0);
		if (!pwdOk(uid, null, r.p("key"))) {
			return reply.put("error", 1).toString();
		} else if (part(r, "Filedata").isEmpty()) {
			return reply.put("error", 2).toString();
		}
		int num = Math.max(32000, user(uid).optInt("face")) + 1;
		user(uid).put("face", num);
		return new JSONObject().put("result", 1).put("photo_num", num).toString();
	}

	/**
	 * wireRegList.php: the user's recharges ("wallet" in the seed), newest first, 10 at a time; month and pay_time of the
	 * last one shown give the next page. Signed with MD5(userid + key + username).
	 */
	private static String wallet(Req r) throws Exception {
		long uid = r.n("userid", -1);
		if (user(uid) == null || !md5(uid + mState.optString("signKey") + r.p("username")).equals(r.p("sign"))) {
			return new JSONObject().put("error", "wrong user or sign").toString();
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject w : list("wallet")) {
			String t = w.optString("time");
			if (w.optLong("uid") == uid && (r.p("month").length() == 0 || t.substring(0, 7).compareTo(r.p("month")) <= 0)
					&& (r.p("pay_time").length() == 0 || t.compareTo(r.p("pay_time")) < 0)) {
				l.add(w);
			}
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("time").compareTo(a.optString("time"));
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject w : page(l, 0, 10)) {
			String t = w.optString("time"), id = uid + t.replaceAll("\\D", "");
			out.put(new JSONObject().put("p_order_id", "P" + id).put("user_id", uid).put("money", w.optInt("money"))
					.put("point", w.optInt("money") * 10000).put("pay_type", w.optString("type")).put("insert_time", t)
					.put("pay_order_id", "T" + id).put("agentid", 0).put("agent_type", 0).put("state", "1").put("pay_time", t)
					.put("remark", "").put("hall_id", 0).put("cp_id", "").put("month", t.substring(0, 7)));
		}
		return out.toString();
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
			// the daily login task pays the bonus of the day the user has reached
			long bonus = t.optInt("taskid") == 1 ? arr("dayBonus").optLong(Math.max(0, user(uid).optInt("loginDays") - 1)) : t.optInt("bonus");
			data.put(new JSONObject().put("taskid", t.optInt("taskid")).put("name", t.optString("name")).put("finish", s.optInt("finish"))
					.put("isaward", s.optInt("isaward")).put("bonus", bonus).put("pageid", t.optInt("pageid")));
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
		pay(u, bonus);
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

	// ---------------------------------------------------------------- pay: orders for points and VIP months and their web pages; no payment is ever made here

	private static JSONObject newOrder(long uid, String kind, String payType, long money) throws Exception {
		long id = mState.optLong("nextId", 1000) + 1;
		mState.put("nextId", id);
		JSONObject o = new JSONObject().put("id", id).put("uid", uid).put("kind", kind).put("pay_type", payType).put("money", money)
				.put("time", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())).put("paid", false);
		arr("orders").put(o);
		return o;
	}

	/** An order as the pay plugins take it: WeChat's prepay fields (signed with the pay key) or Payeco's request XML. */
	private static String payRequest(JSONObject o, String desc) throws Exception {
		if ("wechat".equals(o.optString("pay_type"))) {
			JSONObject j = new JSONObject().put("partnerid", mState.optString("payMerchant")).put("prepayid", "wx" + o.optLong("id"))
					.put("noncestr", md5(o.optString("time") + o.optLong("id")).substring(0, 16)).put("timestamp", System.currentTimeMillis() / 1000)
					.put("package", "Sign=WXPay");
			return j.put("sign", md5(j.optString("partnerid") + j.optString("prepayid") + j.optString("noncestr") + j.optLong("timestamp")
					+ mState.optString("paySignKey")).toUpperCase()).toString();
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upPay><merchantId>" + x(mState.optString("payMerchant")) + "</merchantId><merchantOrderId>"
				+ o.optLong("id") + "</merchantOrderId><merchantOrderAmt>" + o.optLong("money") + ".00</merchantOrderAmt><merchantOrderTime>"
				+ o.optString("time") + "</merchantOrderTime><merchantOrderDesc>" + x(desc) + "</merchantOrderDesc></upPay>";
	}

	/** Points from the value centre by Payeco or WeChat, signed md5(user_id+money+time+pid+pay_type+pay key); 2000 points a yuan. */
	private static String pointsOrder(Req r, String payType) throws Exception {
		String signed = r.p("user_id") + r.p("money") + r.p("time") + r.p("pid") + r.p("pay_type") + mState.optString("paySignKey");
		if (!payType.equals(r.p("pay_type")) || !md5(signed).equalsIgnoreCase(r.p("sign"))) {
			throw new Refused("wrong sign");
		}
		if (user(r.n("user_id", -1)) == null || r.n("money", 0) <= 0) {
			throw new Refused("no such user or amount");
		}
		JSONObject o = newOrder(r.n("user_id", -1), "points", payType, r.n("money", 0)).put("points", r.n("money", 0) * mState.optLong("pointsPerYuan"))
				.put("agentid", r.p("agentid")).put("hallid", r.p("hallid"));
		return payRequest(o, o.optLong("points") + " 点");
	}

	private static long vipPrice(String vipType, String months) {
		JSONObject prices = sub(mState, "vipPrices").optJSONObject(vipType);
		return prices == null ? -1 : prices.optLong(months, -1);
	}

	/** VIP months from the member mall, signed md5(buytype|paytype|key|totalmoney|uid|payform): Payeco / WeChat get their pay request, the rest a page to pay on. */
	private static String vipOrder(Req r) throws Exception {
		String payType = r.p("paytype");
		String signed = r.p("buytype") + "|" + payType + "|" + mState.optString("signKey") + "|" + r.p("totalmoney") + "|" + r.p("uid") + "|" + r.p("payform");
		if (!md5(signed).equalsIgnoreCase(r.p("sign"))) {
			throw new Refused("wrong sign");
		}
		long to = "friend".equals(r.p("buytype")) ? r.n("starlist", -1) : r.n("uid", -1);
		if (user(r.n("uid", -1)) == null || person(to) == null) {
			throw new Refused("no such user");
		}
		if (vipPrice(r.p("viptype"), r.p("paymonths")) != r.n("totalmoney", -2)) {
			throw new Refused("wrong price");
		}
		JSONObject o = newOrder(r.n("uid", -1), "vip", payType, r.n("totalmoney", 0)).put("for", to).put("viptype", r.n("viptype", 0))
				.put("months", r.n("paymonths", 0));
		String desc = "VIP " + o.optLong("viptype") + "，" + o.optLong("months") + " 个月，给 " + to;
		return "payeco".equals(payType) || "wechat".equals(payType) ? payRequest(o, desc) : page("会员商城", "<p>" + x(desc) + "</p>" + payForm(o, "u.payments.example"));
	}

	/**
	 * The card pay pages: a new order (points: userid, upoint = points / 100, money; VIP: userid, viptype, months) shown with
	 * its pay link; the pay link (order), answered unpaid by a redirect to the result page phonepay.php?result=...&order=N
	 * that the app watches for.
	 */
	private static String payPage(Req r) throws Exception {
		if (r.raw.containsKey("result")) {
			return page("支付结果", "<p>" + x(r.p("order")) + ("succ".equals(r.p("result")) ? " 已支付" : " 未支付") + "</p>");
		}
		if (r.raw.containsKey("order")) {
			JSONObject o = find("orders", "id", r.n("order", -1));
			r.status = 302;
			r.outHeaders.put("Location", "http://" + r.host + "/phonepay.php?result=" + (o != null && o.optBoolean("paid") ? "succ" : "fail") + "&order=" + r.n("order", -1));
			return "";
		}
		long uid = r.n("userid", -1);
		long money = r.raw.containsKey("viptype") ? vipPrice(r.p("viptype"), r.p("months")) : r.n("money", 0);
		if (user(uid) == null || money <= 0 || !r.raw.containsKey("viptype") && r.n("upoint", -1) * 100 != money * mState.optLong("pointsPerYuan")) {
			throw new Refused("no such user or wrong amount");
		}
		JSONObject o = newOrder(uid, r.raw.containsKey("viptype") ? "vip" : "points", r.p("paytype"), money);
		if (r.raw.containsKey("viptype")) {
			o.put("for", uid).put("viptype", r.n("viptype", 0)).put("months", r.n("months", 0));
		} else {
			o.put("points", r.n("upoint", 0) * 100).put("hallid", r.p("roomid"));
		}
		return page("充值", "<p>" + money + " 元" + (o.has("points") ? " = " + o.optLong("points") + " 点" : "") + "</p>" + payForm(o, r.host));
	}

	private static String payForm(JSONObject o, String host) {
		return "<p><a href=\"http://" + host + "/phonepay.php?order=" + o.optLong("id") + "\">支付</a></p><p><a href=\"http://back\">返回</a></p>";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + x(title) + "</title></head><body><h3>" + x(title) + "</h3>" + body
				+ "</body></html>";
	}

	/** The user centre: the user's VIP state and the VIP months on sale, each linking to its card pay page. */
	private static String vipCenter(Req r) throws Exception {
		JSONObject u = user(r.n("userid", -1));
		if (u == null) {
			throw new Refused("no such user");
		}
		StringBuilder sb = new StringBuilder("<p>").append(x(u.optString("nick"))).append(" (").append(u.optLong("uid")).append(")</p><ul>");
		for (JSONObject t : list(u.optJSONArray("types"))) {
			sb.append("<li>VIP ").append(t.optInt("service_type")).append("，等级 ").append(t.optInt("user_level")).append("</li>");
		}
		sb.append("</ul>");
		JSONObject prices = sub(mState, "vipPrices");
		for (Iterator<String> types = prices.keys(); types.hasNext();) {
			String type = types.next();
			for (Iterator<String> months = prices.getJSONObject(type).keys(); months.hasNext();) {
				String m = months.next();
				sb.append("<p><a href=\"").append(x("http://u.vendor.example/phonepay.php?userid=" + u.optLong("uid") + "&viptype=" + type + "&months=" + m))
						.append("\">VIP ").append(type).append("，").append(m).append(" 个月，").append(vipPrice(type, m)).append(" 元</a></p>");
			}
		}
		return page("会员中心", sb.toString());
	}

	/** An activity's page: who reads it (the app's external.GetUserInfo()) and links in the app's schemes to the fullest rooms and its screens. */
	private static String activityPage(Req r) throws Exception {
		JSONObject act = null;
		for (JSONObject a : list("activities")) {
			act = a.optString("url").endsWith(r.host + r.path) ? a : act;
		}
		if (act == null) {
			throw new Refused("no such activity");
		}
		StringBuilder sb = new StringBuilder("<p id=\"me\"></p><script>var u = window.external && external.GetUserInfo ? external.GetUserInfo() : '';"
				+ "document.getElementById('me').textContent = u ? 'ID ' + u.split(',')[0] : '游客';</script><ul>");
		for (JSONObject room : roomsByUsers()) {
			sb.append("<li><a href=\"enterChatRoom://").append(room.optLong("id")).append(',').append(x(room.optString("name"))).append("\">")
					.append(x(room.optString("name"))).append("</a></li>");
		}
		sb.append("</ul><p><a href=\"enter://RechargeCenter\">充值</a> <a href=\"enterAppRW://\">任务</a> <a href=\"enterGameHJKG://1\">挖金矿</a> "
				+ "<a href=\"enterGameYXZX://3\">游戏中心</a> <a href=\"enterAppYJFK://\">返回</a></p>");
		return page(act.optString("name"), sb.toString());
	}

	/** The web login a QR code carries (http://u.show.sina.com.cn/scanlogin.php?token=T), opened by the app with the user's id and password; a token logs in once. */
	private static String scanLogin(Req r) throws Exception {
		JSONObject u = user(r.n("user_id", -1));
		JSONObject logins = sub(mState, "scanLogins");
		boolean ok = u != null && u.optString("pwd").equals(r.p("password")) && r.p("token").length() > 0 && !logins.has(r.p("token"));
		if (ok) {
			logins.put(r.p("token"), u.optLong("uid"));
		}
		return new JSONObject().put("loginState", ok ? 1 : 0).toString();
	}

	// ---------------------------------------------------------------- accounts: captcha, registration, third-party sign-in, bind phone, platform sign-in

	/** A new account (name unique), known to the hall kernel stand-in too, so that it can log in. */
	private static JSONObject newUser(String name, String pwd, String nick) throws Exception {
		long uid = 10000;
		for (JSONObject u : list("users")) {
			uid = Math.max(uid, u.optLong("uid"));
		}
		JSONObject u = new JSONObject().put("uid", uid + 1).put("name", name).put("pwd", pwd).put("nick", nick).put("balance", 0)
				.put("face", 0).put("grade", 0).put("types", new JSONArray());
		arr("users").put(u);
		KernelServer.get().addUser(u);
		return u;
	}

	private static JSONObject userNamed(String name) {
		for (JSONObject u : list("users")) {
			if (u.optString("name").equalsIgnoreCase(name)) {
				return u;
			}
		}
		return null;
	}

	private static String token(String seed) throws Exception {
		return md5(seed + ":" + System.nanoTime()).substring(0, 24);
	}

	/** 7-segment strokes of each digit (a b c d e f g). */
	private static final int[] SEGMENTS = {0x7e, 0x30, 0x6d, 0x79, 0x33, 0x5b, 0x5f, 0x70, 0x7f, 0x7b};

	/** The captcha picture: 4 digits remembered for the session the cookie names, PNG. */
	private static String vcode(Req r) throws Exception {
		String session = token("vcode");
		String text = String.valueOf(1000 + (int) (Math.random() * 9000));
		sub(mState, "captchas").put(session, text);
		mState.put("lastCaptcha", text);
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(0x2050a0));
		int[][] bars = {{3, 0, 12, 3}, {15, 0, 3, 17}, {15, 17, 3, 17}, {3, 34, 12, 3}, {0, 17, 3, 17}, {0, 0, 3, 17}, {3, 17, 12, 3}};
		for (int i = 0; i < 4; i++) {
			for (int s = 0; s < 7; s++) {
				if ((SEGMENTS[text.charAt(i) - '0'] >> (6 - s) & 1) != 0) {
					g.fillRect(8 + i * 23 + bars[s][0], 2 + bars[s][1], bars[s][2], bars[s][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		r.bin = bo.toByteArray();
		r.binType = "image/png";
		r.outHeaders.put("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		return "";
	}

	/** What the user reads: the SMS code sent to a phone, or with null the captcha picture last given out. */
	public static synchronized String shownCode(String phone) {
		return phone == null ? mState.optString("lastCaptcha", null) : sub(mState, "smsCodes").optString(phone, null);
	}

	/** Registration with the captcha of the session: code is the new user id, or -1 (name taken) / -2 (captcha) with a message. */
	private static String regist(Req r) throws Exception {
		String cookie = r.in.getFirst("Cookie");
		String session = cookie == null ? "" : cookie.replaceAll(".*PHPSESSID=([^;]*).*", "$1");
		String name = r.p("username").trim();
		JSONObject reply = new JSONObject();
		if (!r.p("vcode").trim().equals(sub(mState, "captchas").optString(session, null))) {
			return reply.put("code", "-2").put("message", "验证码错误").toString();
		}
		if (name.length() == 0 || r.p("password").length() == 0 || userNamed(name) != null) {
			return reply.put("code", "-1").put("message", "用户名已存在").toString();
		}
		JSONObject u = newUser(name, r.p("password"), r.p("nick").length() > 0 ? r.p("nick") : name);
		return reply.put("code", String.valueOf(u.optLong("uid"))).put("message", "注册成功").toString();
	}

	/** WeChat: an authorization code for this app gives a token and the openid of the phone's WeChat user. */
	private static String wechatToken(Req r) throws Exception {
		// WeChat also wants the app's secret and a grant type, and it takes only a code it issued
		// itself, once and for a short time. This accepts any non-empty code with any appid and
		// ignores the secret, so one code can be exchanged again, each time for a new token.
		if (r.p("code").length() == 0 || r.p("appid").length() == 0) {
			return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code").toString();
		}
		// WeChat gives each of its users a different openid for an app. Here the openid comes from
		// the appid alone, so every code exchanged for the same appid signs in as one and the same
		// WeChat user.
		String openid = "o" + md5("wechat:" + r.p("appid")).substring(0, 27);
		String at = token(r.p("code"));
		sub(mState, "openTokens").put(at, "wechat:" + openid);
		// expires_in says 7200 seconds, as WeChat does, but the token kept under openTokens is
		// never dropped, so openLogin still accepts it after that time.
		return new JSONObject().put("access_token", at).put("expires_in", 7200).put("refresh_token", token(at)).put("openid", openid)
				.put("scope", "snsapi_userinfo").toString();
	}

	/** the fields of a request's OAuth 1.0a Authorization header */
	private static Map<String, String> oauth(Req r) throws Exception {
		Map<String, String> oauth = new HashMap<String, String>();
		String auth = r.in.getFirst("Authorization");
		for (String kv : (auth == null ? "" : auth.replaceFirst("^OAuth ", "")).split(",\\s*")) {
			if (kv.indexOf('=') > 0) {
				oauth.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1).replace("\"", ""), "UTF-8"));
			}
		}
		return oauth;
	}

	/** Twitter OAuth 1.0a: request token, the approval page (redirects to the callback with a verifier), access token. */
	private static String twitter(Req r) throws Exception {
		Map<String, String> oauth = oauth(r);
		JSONObject pending = sub(mState, "twitterTokens");
		if (r.path.endsWith("request_token")) {
			// Twitter checks the request's oauth_signature against the secret of a registered
			// consumer. This checks only that a consumer key and a callback are present, so any
			// key and any signature pass.
			if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
				throw new Refused("no consumer");
			}
			String rt = token("rt");
			pending.put(rt, new JSONObject().put("callback", oauth.get("oauth_callback")).put("consumer", oauth.get("oauth_consumer_key")));
			return "oauth_token=" + rt + "&oauth_token_secret=" + token(rt) + "&oauth_callback_confirmed=true";
		}
		String rt = r.path.endsWith("authorize") ? r.p("oauth_token") : oauth.get("oauth_token");
		JSONObject t = rt == null ? null : pending.optJSONObject(rt);
		if (t == null) {
			throw new Refused("unknown token");
		}
		// Twitter's authorize page makes the user sign in and approve the app before it redirects.
		// This redirects at once with a verifier, as if a user had approved.
		if (r.path.endsWith("authorize")) {
			t.put("verifier", token(rt).substring(0, 12));
			r.status = 302;
			r.outHeaders.put("Location", t.optString("callback") + "?oauth_token=" + rt + "&oauth_verifier=" + t.optString("verifier"));
			return "";
		}
		// Twitter also checks the signature made with the consumer and request-token secrets; only
		// the verifier is compared here.
		if (!t.optString("verifier").equals(oauth.get("oauth_verifier"))) {
			throw new Refused("wrong verifier");
		}
		pending.remove(rt);
		// Twitter's user_id names the account that approved the app. Here it comes from the
		// consumer key alone, so every sign-in through the same app key becomes the same Twitter
		// user, and openLogin then gives the same account.
		String uid = String.valueOf(Long.parseLong(md5("twitter:" + t.optString("consumer")).substring(0, 12), 16) % 10000000000L);
		String at = uid + "-" + token(rt);
		sub(mState, "openTokens").put(at, "twitter:" + uid);
		return "oauth_token=" + at + "&oauth_token_secret=" + token(at) + "&user_id=" + uid + "&screen_name=tw" + uid;
	}

	/**
	 * Twitter's status update with a picture (multipart fields status and media[]) for an access token that
	 * /oauth/access_token gave: the tweet is kept under "tweets" (text, the picture in Base64) and answered.
	 */
	private static String tweet(Req r) throws Exception {
		// Twitter wants the whole request signed with the consumer and token secrets. This only
		// looks up oauth_token, so any request carrying an access token issued here is accepted.
		String user = sub(mState, "openTokens").optString(String.valueOf(oauth(r).get("oauth_token")));
		if (!user.startsWith("twitter:")) {
			throw new Refused("Invalid or expired token.");
		}
		String media = part(r, "media[]");
		if (media.isEmpty()) {
			throw new Refused("media[] missing");
		}
		// Twitter's tweet ids are large numbers it assigns; here they simply count up from 1 in
		// the order tweets arrive.
		long id = arr("tweets").length() + 1;
		String uid = user.substring("twitter:".length()), text = new String(part(r, "status").getBytes("ISO-8859-1"), "UTF-8");
		arr("tweets").put(new JSONObject().put("id", id).put("user_id", uid).put("text", text)
				.put("media", Base64.getEncoder().encodeToString(media.getBytes("ISO-8859-1"))));
		// Twitter answers a full tweet object, with its creation time, media URLs and much more.
		// This gives only the ids, the text, the user's id and screen name and one media entry of
		// type photo.
		return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text)
				.put("user", new JSONObject().put("id_str", uid).put("screen_name", "tw" + uid))
				.put("entities", new JSONObject().put("media", new JSONArray().put(new JSONObject().put("id", id).put("type", "photo")))).toString();
	}

	/**
	 * A third-party sign-in exchanged for a show account (made at the first sign-in): code 100 with user_id and user_pwd,
	 * else a reason. WeChat and Twitter tokens must be ones issued here for that openid.
	 */
	private static String openLogin(Req r) throws Exception {
		String type = r.p("type"), openid = r.p("openid"), tok = r.p("token");
		boolean issuedHere = "wechat".equals(type) || "twitter".equals(type);
		if (openid.length() == 0 || tok.length() == 0 || issuedHere && !(type + ":" + openid).equals(sub(mState, "openTokens").optString(tok))) {
			return new JSONObject().put("code", 101).put("reason", "授权无效").toString();
		}
		JSONObject u = userNamed(type + "_" + openid);
		if (u == null) {
			u = newUser(type + "_" + openid, token(openid).substring(0, 10), type + "用户");
		}
		return new JSONObject().put("code", 100).put("user_id", u.optLong("uid")).put("user_pwd", u.optString("pwd")).toString();
	}

	/** Bind phone: sign=2 sends a 6-digit code to the phone (code 1), IosCheckVcode binds it to the user (code 2). */
	private static String bindPhone(Req r) throws Exception {
		JSONObject u = user(r.n("user_id", -1));
		JSONObject codes = sub(mState, "smsCodes");
		JSONObject reply = new JSONObject();
		if (r.path.endsWith("ios_send_msg.php")) {
			String phone = r.p("phone_input");
			if (u == null || !phone.matches("1\\d{10}")) {
				return reply.put("code", "0").put("message", "手机号码不正确").toString();
			}
			for (JSONObject o : list("users")) {
				if (phone.equals(o.optString("phone")) && o != u) {
					return reply.put("code", "3").put("message", "该手机号已绑定其他账号").toString();
				}
			}
			codes.put(phone, String.valueOf(100000 + (int) (Math.random() * 900000)));
			return reply.put("code", "1").put("message", "验证码已发送").toString();
		}
		String phone = r.p("phone");
		if (u == null || !r.p("vcode").equals(codes.optString(phone, null))) {
			return reply.put("code", "4").put("message", "验证码错误").toString();
		}
		codes.remove(phone);
		u.put("phone", phone);
		return reply.put("code", "2").put("message", "绑定成功").toString();
	}

	/** The terms page (tk.php?con=2: registration). */
	private static String terms(Req r) throws Exception {
		return page("2".equals(r.p("con")) ? "用户注册协议" : "服务条款", "<p>注册即表示同意遵守本协议及相关法律法规。</p>");
	}

	/** The help centre's page: the service line, the QQ group and the service hall as the app's link kinds, and a link back. */
	private static String help(Req r) throws Exception {
		JSONObject h = mState.getJSONObject("help");
		JSONObject room = find("rooms", "id", h.getLong("room"));
		return page("帮助中心", "<p><a href=\"tel://" + h.getString("tel") + "\">客服电话 " + h.getString("tel") + "</a></p><p><a href=\"qqqun://"
				+ h.getString("qqGroup") + "\">QQ群 " + h.getString("qqGroup") + "</a></p><p><a href=\"hall://" + room.getLong("id") + "\">"
				+ x(room.getString("name")) + "</a></p><p><a href=\"back://\">返回</a></p>");
	}

	/** The open platform's sign-in of a show user (autoLogin, password RSA-encrypted): a session cookie and {"status":1|0}. */
	private static String platformLogin(Req r) throws Exception {
		long uid = r.n("userId", -1);
		boolean ok = pwdOk(uid, null, r.p("clientKey"));
		if (ok) {
			String session = token("platform" + uid);
			sub(mState, "platformSessions").put(session, uid);
			r.outHeaders.put("Set-Cookie", "psid=" + session + "; path=/");
		}
		return new JSONObject().put("status", ok ? 1 : 0).toString();
	}

	/** Authorization by the signed-in user (authorized=yes): redirects to ssopenapi://{type,client_id,openid,url with code and state}. */
	private static String platformAuthorize(Req r) throws Exception {
		String cookie = r.in.getFirst("Cookie");
		String session = cookie == null ? "" : cookie.replaceAll(".*psid=([^;]*).*", "$1");
		long uid = sub(mState, "platformSessions").optLong(session, -1);
		String redirect = r.p("redirect_uri");
		if (uid < 0 || !"yes".equals(r.p("authorized")) || r.p("client_id").length() == 0) {
			throw new Refused("not signed in");
		}
		String code = token("code" + uid);
		sub(mState, "platformCodes").put(code, uid);
		String url = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + r.p("state");
		r.status = 302;
		r.outHeaders.put("Location", "ssopenapi://" + new JSONObject().put("type", "redirect").put("client_id", r.p("client_id"))
				.put("openid", md5(r.p("client_id") + ":" + uid).substring(0, 16)).put("url", url).toString().replace("\\/", "/"));
		return "";
	}

	/**
	 * The mall (mall.example, m.mall.example, duobao.example; routed by the query): showlogin sends the browser to the platform's
	 * authorize page; its callback with a code issued there signs the mall in (the page's locahost() then loads slides and cart).
	 */
	private static String mall(Req r) throws Exception {
		String q = URLDecoder.decode(r.query, "UTF-8");
		if (q.startsWith("/api/showlogin/callback/")) {
			long uid = sub(mState, "platformCodes").optLong(r.p("code"), -1);
			if (uid < 0) {
				throw new Refused("bad code");
			}
			sub(mState, "platformCodes").remove(r.p("code"));
			return page("一元夺宝", "<p>" + x(user(uid).optString("nick")) + "</p><script>function locahost(){ajax('http://m.mall.example/?/mobile/ajax/slides');"
					+ "ajax('http://mall.example/?/mobile/ajax/cartnum');}</script>");
		}
		if (q.startsWith("/api/showlogin")) {
			r.status = 302;
			r.outHeaders.put("Location", "http://api.platform.example/authorize?response_type=code&client_id=100005"
					+ "&redirect_uri=http://mall.example/?/api/showlogin/callback/&state=" + token("state").substring(0, 8) + "&scope=");
			return "";
		}
		if (q.startsWith("/mobile/ajax/")) {
			return new JSONArray().toString();
		}
		StringBuilder sb = new StringBuilder("<ul>");
		for (JSONObject g : list("duobao")) {
			sb.append("<li>").append(x(g.optString("name"))).append("</li>");
		}
		return page("一元夺宝", sb.append("</ul>").toString());
	}

	/** The platform's own sign-in page, for a browser not signed in through the app. */
	private static String platformPage(Req r) throws Exception {
		return page("登录", "<form method=\"post\"><input name=\"user\"/><input name=\"pwd\" type=\"password\"/></form>");
	}

	// ---------------------------------------------------------------- update check and start-up reports

	/** Text the update check splits by lines: [update], 4 lines, type=, ver=, url=, then desc= last; an app older than "must" has to update (type 4). */
	private static String update(Req r) throws Exception {
		JSONObject u = mState.getJSONObject("update");
		if (u.optString("ver").equals(r.p("ver"))) {
			return "[none]\nver=" + r.p("ver") + "\n";
		}
		String url = u.optString("url").startsWith("/") ? "http://127.0.0.1:" + port() + u.optString("url") : u.optString("url");
		int type = older(r.p("ver"), u.optString("must", "0")) ? 4 : u.optInt("type");
		return "[update]\np_id=" + r.p("p_id") + "\ncur_ver=" + r.p("ver") + "\nsize=" + download(r).length + "\ndate=2015-08-01\ntype="
				+ type + "\nver=" + u.optString("ver") + "\nurl=" + url + "\ndesc=" + u.optString("desc");
	}

	/** Version a older than version b (dotted numbers): such an app has to update (type 4). */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(i < x.length ? Long.parseLong("0" + x[i].replaceAll("\\D", "")) : 0,
					i < y.length ? Long.parseLong("0" + y[i].replaceAll("\\D", "")) : 0);
			if (c != 0) {
				return c < 0;
			}
		}
		return false;
	}

	/** The package the update points at (fetched by UpdateService's HttpClient, so given with this server's own address). */
	private static byte[] download(Req r) {
		// A real update package is an Android package, a zip archive. These bytes are a short text
		// that only begins like one, so an installer given them cannot read it.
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
			pay(u, coin);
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
		pay(u, more);
		event("hongbao", uid, r.n("hall_id", -1), more);
		return reply.put("code", "1").put("result", new JSONObject().put("rate", String.valueOf(rate)).put("coin", String.valueOf(mine.optLong("coin")))
				.put("hour", String.valueOf((hour + 1) % 24))).toString();
	}

	// ---------------------------------------------------------------- stage: rose ranking and the anchors' spaces

	/** Anchors by this period's bid for a place, then by roses held; state "1" when the anchor has a space. */
	private static List<JSONObject> byRoses() {
		List<JSONObject> l = list("anchors");
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(b.optLong("bid"), a.optLong("bid"));
				return c != 0 ? c : Long.compare(b.optLong("roses"), a.optLong("roses"));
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

	/** Whose roses a person spends and receives: an anchor's record (its roses rank it), else the user's. */
	private static JSONObject roseHolder(long id) {
		JSONObject a = find("anchors", "id", id);
		return a != null ? a : user(id);
	}

	/** A rose account: roses held (amount), this period's bid (cur) and the highest bid (top1). */
	private static JSONObject roseAccount(long uid, JSONObject h) throws Exception {
		List<JSONObject> l = byRoses();
		return new JSONObject().put("user_id", String.valueOf(uid)).put("period", sub(mState, "stage").optString("period", "1"))
				.put("top1", String.valueOf(l.isEmpty() ? 0 : l.get(0).optLong("bid"))).put("cur", String.valueOf(h == null ? 0 : h.optLong("bid")))
				.put("amount", String.valueOf(h == null ? 0 : h.optLong("roses"))).put("dt", String.valueOf(System.currentTimeMillis() / 1000));
	}

	private static String roseRank(Req r) throws Exception {
		JSONObject h = roseHolder(r.n("uid", -1));
		return roseAccount(r.n("uid", -1), h).put("result", h != null).put("msg", h != null ? "ok" : "no such user").toString();
	}

	/** Text sent as 172-character Base64 blocks, each RSA/PKCS1 with the public half of stubs/data/rsa_private.txt. */
	private static String rsaDecrypt(String blocks) throws Exception {
		File f = new File(System.getProperty("stubs.web.rsakey", "stubs/data/rsa_private.txt"));
		byte[] der = Base64.getMimeDecoder().decode(new String(Files.readAllBytes(f.toPath()), "US-ASCII"));
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 172 <= blocks.length(); i += 172) {
			sb.append(new String(c.doFinal(Base64.getDecoder().decode(blocks.substring(i, i + 172))), "UTF-8"));
		}
		return sb.toString();
	}

	/** The user's password, given as its MD5 (rose orders) or RSA-encrypted (space pages). */
	private static boolean pwdOk(long uid, String md5, String rsa) {
		JSONObject u = user(uid);
		try {
			return u != null && (md5 != null ? md5(u.optString("pwd")).equals(md5) : u.optString("pwd").equals(rsaDecrypt(rsa)));
		} catch (Exception e) {
			return false;
		}
	}

	private static String roseFail(String why) throws Exception {
		return new JSONObject().put("result", false).put("msg", why).toString();
	}

	/** GiveRose.fcgi: f_user gives amount roses to t_user. */
	private static String giveRose(Req r) throws Exception {
		JSONObject o = new JSONObject(rsaDecrypt(r.p("msg")));
		JSONObject from = roseHolder(o.optLong("f_user")), to = roseHolder(o.optLong("t_user"));
		long n = o.optLong("amount");
		if (!pwdOk(o.optLong("f_user"), o.optString("pwd"), null) || to == null) {
			return roseFail(to == null ? "no such user" : "wrong password");
		} else if (n <= 0 || from.optLong("roses") < n) {
			return roseFail("not enough roses");
		}
		from.put("roses", from.optLong("roses") - n);
		to.put("roses", to.optLong("roses") + n);
		return new JSONObject().put("result", true).put("f_user", String.valueOf(o.optLong("f_user"))).put("t_user", String.valueOf(o.optLong("t_user")))
				.put("f_remain", String.valueOf(from.optLong("roses"))).put("t_remain", String.valueOf(to.optLong("roses"))).put("msg", "ok").toString();
	}

	/** GrabTopRoseRank.fcgi: an anchor bids roses for a place this period; type 0 is a first bid, 1 adds to it. */
	private static String grabRank(Req r) throws Exception {
		JSONObject o = new JSONObject(rsaDecrypt(r.p("msg")));
		long uid = o.optLong("user_id"), n = o.optLong("amount");
		JSONObject a = find("anchors", "id", uid);
		boolean add = o.optInt("type") == 1;
		if (!pwdOk(uid, o.optString("pwd"), null) || a == null) {
			return roseFail(a == null ? "not an anchor" : "wrong password");
		} else if (add != a.optLong("bid") > 0) {
			return roseFail(add ? "no bid to add to" : "already bid, add to it");
		} else if (n <= 0 || a.optLong("roses") < n) {
			return roseFail("not enough roses");
		}
		a.put("roses", a.optLong("roses") - n).put("bid", a.optLong("bid") + n);
		return roseAccount(uid, a).put("result", true).put("msg", "ok").toString();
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
		// a reply names whom it answers as "user" and its writer as "reply_uid"
		boolean reply = c.optLong("reply") != 0;
		String[][] roles = { { "space_user", String.valueOf(sid) }, { "user", c.optString(reply ? "reply" : "uid") }, { "reply_uid", reply ? c.optString("uid") : "0" } };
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
		boolean signed = pwdOk(uid, null, URLDecoder.decode(r.p("pws"), "UTF-8"));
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
		// Every picture is one flat colour at 64 by 64, whatever the real picture shows and
		// whatever its size. The colour comes from the address's hash, so the same address always
		// draws the same colour.
		g.setColor(new Color(address.hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, format, bo);
		return bo.toByteArray();
	}
}
