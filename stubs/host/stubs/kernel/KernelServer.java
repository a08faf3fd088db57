/*
 * Stand-in for the native kernel libraries that InitBin loads (SdkKernel, OMGKernel, AVS_Android, JKW,
 * RSAWrapper, ...) and for the room and hall servers behind them. The Shadow* classes beside this one
 * take the place of the norvitec kernels' native methods under Robolectric and call in here.
 * State (users, balances, rooms with their members, stored rooms) is seeded from stubs/data/seed.json
 * (keys "users", "rooms", "anchors", "gifts", "words"; another path with -Dstubs.kernel.seed=...).
 * Answers are queued and announced through ISdkProcess/IOMGProcess.onNewTaskEvent(); the caller's
 * JRoomKernel.solveTask()/JOMGKernel.solveTask() delivers them, as the native SDK does.
 * A room client is the set of callbacks given to JRoomKernel.initRoomProcess (told apart by its
 * IBaseProcess); room requests act for the client set up last.
 */
package stubs.kernel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;

import norvitec.info.CoRoomInfo;
import norvitec.info.UserData;
import norvitec.info.UserInfoExt;
import norvitec.info.UserProfessionInfo;
import norvitec.info.UserValueInfo;
import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IMpsProcess;
import norvitec.iroom.IOBaseProcess;
import norvitec.iroom.IOMGProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.iroom.IValueAddedProcess;

import org.json.JSONArray;
import org.json.JSONObject;

public class KernelServer {

	private static KernelServer sServer;

	public static synchronized KernelServer get() {
		if (sServer == null) {
			sServer = new KernelServer(new File(System.getProperty("stubs.kernel.seed", "stubs/data/seed.json")));
		}
		return sServer;
	}

	/** a room client: the callbacks of one initRoomProcess and the user of initUserInfo */
	static class Client {
		ISdkProcess sdk;
		IBaseProcess base;
		IValueAddedProcess value;
		long uid;
		String nick = "";
		String pwd = "";
		short photo;
		int source;
		boolean hermit;
		Room room;
	}

	static class Room {
		int id;
		String name;
		String pwd;
		long property;
		int max;
		Map<Long, Client> members = new LinkedHashMap<Long, Client>();
	}

	private final Map<Long, JSONObject> mUsers = new HashMap<Long, JSONObject>();
	private final Map<Long, Long> mBalance = new HashMap<Long, Long>();
	private final Map<Integer, Room> mRooms = new HashMap<Integer, Room>();
	private final Map<Integer, JSONObject> mGifts = new HashMap<Integer, JSONObject>();
	private final List<String> mWords = new ArrayList<String>();
	private final Map<Long, LinkedHashSet<Integer>> mStored = new HashMap<Long, LinkedHashSet<Integer>>();

	private final List<Client> mClients = new ArrayList<Client>();
	private Client mCur;
	private int mToken = 1000;
	private final ConcurrentLinkedQueue<Runnable> mRoomTasks = new ConcurrentLinkedQueue<Runnable>();

	private IOMGProcess mOmg;
	private IOBaseProcess mOBase;
	private long mHallUid;
	private final ConcurrentLinkedQueue<Runnable> mHallTasks = new ConcurrentLinkedQueue<Runnable>();

	KernelServer(File seedFile) {
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
			JSONArray a = seed.optJSONArray("users");
			for (int i = 0; a != null && i < a.length(); i++) {
				mUsers.put(a.getJSONObject(i).getLong("uid"), a.getJSONObject(i));
				mBalance.put(a.getJSONObject(i).getLong("uid"), a.getJSONObject(i).optLong("balance"));
			}
			a = seed.optJSONArray("rooms");
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Room r = new Room();
				r.id = o.getInt("id");
				r.name = o.optString("name");
				r.pwd = o.optString("pwd");
				r.property = o.optLong("property");
				r.max = o.optInt("max", 500);
				mRooms.put(r.id, r);
			}
			// 麦上主播在房间里
			a = seed.optJSONArray("anchors");
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Room r = mRooms.get(o.optInt("room"));
				if (r != null && o.optInt("mic") > 0) {
					Client c = new Client();
					c.uid = o.getLong("id");
					c.nick = o.optString("nick");
					c.room = r;
					r.members.put(c.uid, c);
				}
			}
			a = seed.optJSONArray("gifts");
			for (int i = 0; a != null && i < a.length(); i++) {
				mGifts.put(a.getJSONObject(i).getInt("id"), a.getJSONObject(i));
			}
			a = seed.optJSONArray("words");
			for (int i = 0; a != null && i < a.length(); i++) {
				mWords.add(a.getString(i));
			}
		} catch (Exception e) {
			throw new IllegalStateException("seed " + seedFile.getAbsolutePath(), e);
		}
	}

	// ---------------------------------------------------------------- room kernel

	public synchronized void initRoomProcess(ISdkProcess sdk, IBaseProcess base, IMediaProcess media,
			IValueAddedProcess value, IMpsProcess mps) {
		Client c = null;
		for (Client o : mClients) {
			if (o.base == base) {
				c = o;
			}
		}
		if (c == null) {
			c = new Client();
			mClients.add(c);
		}
		c.sdk = sdk;
		c.base = base;
		c.value = value;
		mCur = c;
	}

	public synchronized void initUserInfo(long uid, String nick, String pwd, short photo, boolean hermit, short versionNo) {
		if (mCur == null) {
			return;
		}
		if (mCur.room != null && mCur.uid != uid) {
			leave(mCur);
		}
		mCur.uid = uid;
		mCur.nick = nick;
		mCur.pwd = pwd == null ? "" : pwd;
		mCur.photo = photo;
		mCur.hermit = hermit;
		mCur.source = versionNo;
	}

	public void solveTask() {
		Runnable r;
		while ((r = mRoomTasks.poll()) != null) {
			r.run();
		}
	}

	public synchronized void loginRoom(int roomId, String pwd) {
		final Client c = mCur;
		if (c == null || c.base == null) {
			return;
		}
		final Room r = mRooms.get(roomId);
		if (r != null && c.room == r) {
			return; // 已在房间，重复的登录请求不再回应
		}
		if (c.room != null) {
			leave(c);
		}
		JSONObject user = mUsers.get(c.uid);
		if (r == null) {
			loginFailed(c, 2, "房间不存在");
		} else if (user != null && !user.optString("pwd").equals(c.pwd)) {
			loginFailed(c, 4, "用户验证失败");
		} else if (r.pwd.length() > 0 && !r.pwd.equals(pwd)) {
			loginFailed(c, 1, "房间密码错误");
		} else if (r.members.size() >= r.max) {
			loginFailed(c, 3, "");
		} else {
			r.members.put(c.uid, c);
			c.room = r;
			final int token = ++mToken;
			final String roomPwd = r.pwd;
			post(c, new Runnable() {
				public void run() {
					c.base.onLoginSucc(token, 0x3, r.property, r.name, "", roomPwd);
				}
			});
			final UserData[] list = new UserData[r.members.size()];
			List<UserInfoExt> ext = new ArrayList<UserInfoExt>();
			int i = 0;
			for (Client m : r.members.values()) {
				list[i++] = userData(m);
				if (userExt(m) != null) {
					ext.add(userExt(m));
				}
			}
			post(c, new Runnable() {
				public void run() {
					c.base.onUserListEx(list, (short) list.length, (byte) 0);
				}
			});
			final UserInfoExt[] exts = ext.toArray(new UserInfoExt[ext.size()]);
			if (exts.length > 0) {
				post(c, new Runnable() {
					public void run() {
						c.base.onUserDataExList(exts, (short) exts.length, (byte) 0);
					}
				});
			}
			// 通知房间里的其他人
			final UserData[] enter = {userData(c)};
			final UserInfoExt[] enterExt = {userExt(c)};
			for (final Client o : others(c)) {
				post(o, new Runnable() {
					public void run() {
						o.base.onUserListEx(enter, (short) 1, (byte) 1);
						if (enterExt[0] != null) {
							o.base.onUserDataExList(enterExt, (short) 1, (byte) 1);
						}
					}
				});
			}
		}
	}

	private void loginFailed(final Client c, final int code, final String msg) {
		post(c, new Runnable() {
			public void run() {
				c.base.onLoginFailed((byte) code, msg);
			}
		});
	}

	public synchronized void logOut(int roomId) {
		if (mCur != null && mCur.room != null && mCur.room.id == roomId) {
			leave(mCur);
		}
	}

	private void leave(final Client c) {
		c.room.members.remove(c.uid);
		for (final Client o : others(c)) {
			post(o, new Runnable() {
				public void run() {
					o.base.onUserLeave(c.uid, (byte) 0, "");
				}
			});
		}
		c.room = null;
	}

	public synchronized void sendChat(final byte type, final long toId, final String mood, final String control,
			final String content) {
		final Client c = mCur;
		for (final Client o : others(c)) {
			if (type == 2 && o.uid != toId) {
				continue; // 私聊只发给对方
			}
			post(o, new Runnable() {
				public void run() {
					o.base.onChatMessage(type, c.uid, toId, mood, control, content);
				}
			});
		}
	}

	public synchronized void sendFlower(final long toId, final byte index) {
		final Client c = mCur;
		for (final Client o : others(c)) {
			post(o, new Runnable() {
				public void run() {
					o.base.onFlower(c.uid, toId, index);
				}
			});
		}
	}

	public synchronized void changeHermitState(final boolean hermit) {
		final Client c = mCur;
		if (c == null || c.room == null) {
			return;
		}
		c.hermit = hermit;
		for (final Client o : c.room.members.values()) {
			post(o, new Runnable() {
				public void run() {
					o.base.onUserHermitStateChanged(c.uid, hermit);
				}
			});
		}
	}

	/** 送礼：1 成功(扣除 单价×数量)，0 失败 */
	public synchronized void sendGiftEx(final long toId, final int giftId, final String giftName, final int count,
			final byte secret, final String greetings) {
		final Client c = mCur;
		if (c == null || c.room == null) {
			return;
		}
		JSONObject gift = mGifts.get(giftId);
		final Client to = c.room.members.get(toId);
		long cost = gift == null ? 0 : gift.optLong("price") * count;
		long balance = mBalance.containsKey(c.uid) ? mBalance.get(c.uid) : 0;
		final boolean ok = gift != null && to != null && count > 0 && cost <= balance;
		post(c, new Runnable() {
			public void run() {
				c.value.onSendGiftResult((byte) (ok ? 1 : 0), toId, giftId, giftName, count);
			}
		});
		if (!ok) {
			return;
		}
		final long left = balance - cost;
		mBalance.put(c.uid, left);
		post(c, new Runnable() {
			public void run() {
				c.value.onBalanceNotify(left);
			}
		});
		final String name = gift.optString("name");
		for (final Client o : c.room.members.values()) {
			post(o, new Runnable() {
				public void run() {
					o.value.onGiftNotifyEx(c.uid, toId, giftId, name, count, 0, 1, 0, 0, c.nick, to.nick, secret, greetings);
				}
			});
		}
	}

	private List<Client> others(Client c) {
		List<Client> list = new ArrayList<Client>();
		if (c != null && c.room != null) {
			for (Client o : c.room.members.values()) {
				if (o != c) {
					list.add(o);
				}
			}
		}
		return list;
	}

	/** 排队并通知客户端；没有回调的(种子里的主播)不回应 */
	private void post(Client c, Runnable task) {
		if (c.sdk != null) {
			mRoomTasks.add(task);
			c.sdk.onNewTaskEvent();
		}
	}

	private UserData userData(Client c) {
		JSONObject user = mUsers.get(c.uid);
		int state = (c.source << 24) | (c.hermit ? 1 << 1 : 0);
		return new UserData(c.uid, c.nick, c.photo, state, (byte) 0, (byte) (user == null ? 0 : user.optInt("grade")));
	}

	private UserInfoExt userExt(Client c) {
		JSONObject user = mUsers.get(c.uid);
		JSONArray types = user == null ? null : user.optJSONArray("types");
		if (types == null || types.length() == 0) {
			return null;
		}
		int vip = 0, tycoon = 0;
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = types.optJSONObject(i);
			if (t.optInt("service_type") == 1) {
				vip = t.optInt("user_level");
			} else if (t.optInt("service_type") == 2) {
				tycoon = t.optInt("user_level");
			}
		}
		return new UserInfoExt(c.uid, tycoon, vip, 0, 0, 0, 0, 0, new UserProfessionInfo[0]);
	}

	// ---------------------------------------------------------------- hall kernel

	public synchronized void initOMGProcess(IOMGProcess omg, IOBaseProcess oBase) {
		mOmg = omg;
		mOBase = oBase;
	}

	public void solveHallTask() {
		Runnable r;
		while ((r = mHallTasks.poll()) != null) {
			r.run();
		}
	}

	private void postHall(Runnable task) {
		if (mOmg != null) {
			mHallTasks.add(task);
			mOmg.onNewTaskEvent();
		}
	}

	/** 大厅登录：0 成功，1 密码错误，2 账号不存在 */
	public synchronized void login(String account, String pwd) {
		JSONObject found = null;
		for (JSONObject u : mUsers.values()) {
			if (u.optString("name").equals(account) || String.valueOf(u.optLong("uid")).equals(account)) {
				found = u;
			}
		}
		final JSONObject user = found;
		final long uid = user == null ? 0 : user.optLong("uid");
		final byte ret = (byte) (user == null ? 2 : user.optString("pwd").equals(pwd) ? 0 : 1);
		final IOBaseProcess p = mOBase;
		postHall(new Runnable() {
			public void run() {
				p.onLoginRet(ret, uid, ret == 2 ? "账号不存在" : ret == 1 ? "密码错误" : "", (byte) 0);
			}
		});
		if (ret != 0) {
			return;
		}
		mHallUid = uid;
		JSONArray types = user.optJSONArray("types");
		final Object[] values = new UserValueInfo[types == null ? 0 : types.length()];
		for (int i = 0; i < values.length; i++) {
			JSONObject t = types.optJSONObject(i);
			values[i] = new UserValueInfo((byte) t.optInt("service_type"), (byte) t.optInt("user_level"), t.optInt("grow_value"));
		}
		final String nick = user.optString("nick");
		final int face = user.optInt("face");
		final int balance = mBalance.get(uid).intValue();
		postHall(new Runnable() {
			public void run() {
				p.onUserInfo(uid, nick, face, false, 0, 0, (byte) 0, (byte) 0, (byte) 0, "", "", "", "", "");
				p.onUserValue(uid, balance, values, values.length);
			}
		});
	}

	public synchronized void logOutHall() {
		mHallUid = 0;
	}

	private long hallUid() {
		return mHallUid != 0 || mCur == null ? mHallUid : mCur.uid;
	}

	public synchronized void getRoomList() {
		LinkedHashSet<Integer> ids = mStored.get(hallUid());
		final CoRoomInfo[] list = new CoRoomInfo[ids == null ? 0 : ids.size()];
		int i = 0;
		for (Integer roomId : ids == null ? new LinkedHashSet<Integer>() : ids) {
			list[i++] = new CoRoomInfo(roomId);
		}
		final IOBaseProcess p = mOBase;
		postHall(new Runnable() {
			public void run() {
				p.onRoomlist(list, list.length);
			}
		});
	}

	/** 1 收藏 -> 11，2 取消收藏 -> 12 */
	public synchronized void storeRoom(final byte type, final int roomId) {
		final long uid = hallUid();
		LinkedHashSet<Integer> ids = mStored.get(uid);
		if (ids == null) {
			ids = new LinkedHashSet<Integer>();
			mStored.put(uid, ids);
		}
		if (type == 1) {
			ids.add(roomId);
		} else {
			ids.remove(roomId);
		}
		Room r = mRooms.get(roomId);
		final String name = r == null ? "" : r.name;
		final IOBaseProcess p = mOBase;
		postHall(new Runnable() {
			public void run() {
				p.onStoreRoom(uid, roomId, (byte) (type == 1 ? 11 : 12), name);
			}
		});
	}

	// ---------------------------------------------------------------- word filter and RSA

	/** 0 含非法词，1 合法 */
	public int isLegal(String text) {
		for (String w : mWords) {
			if (text != null && text.contains(w)) {
				return 0;
			}
		}
		return 1;
	}

	/** 用保存的公钥(PEM/DER 公钥或证书)做 RSA/PKCS1 加密，返回 Base64；失败返回 null */
	public static String rsaEncrypt(String keyPath, String text) {
		try {
			byte[] raw = Files.readAllBytes(new File(keyPath).toPath());
			PublicKey key;
			try {
				key = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(raw)).getPublicKey();
			} catch (CertificateException e) {
				String pem = new String(raw, StandardCharsets.US_ASCII);
				byte[] der = pem.contains("-----") ? Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]*-----", "")) : raw;
				key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			}
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
