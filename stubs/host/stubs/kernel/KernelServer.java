/*
 * Stand-in for the native kernel libraries that InitBin loads (SdkKernel, OMGKernel, AVS_Android, JKW,
 * RSAWrapper, ...) and for the room and hall servers behind them. The Shadow* classes beside this one
 * take the place of the norvitec kernels' native methods under Robolectric and call in here.
 * State (users, balances, rooms with their members, stored rooms) is seeded from stubs/data/seed.json
 * (keys "users", "rooms", "anchors", "gifts", "words"; another path with -Dstubs.kernel.seed=...).
 * Each account is one record (balance, nick, face, sex, birthday, area, mood) that the web stand-in
 * reads and writes too (users()); it tells balanceChanged() when it moves a balance.
 * Answers are queued and announced through ISdkProcess/IOMGProcess.onNewTaskEvent(); the caller's
 * JRoomKernel.solveTask()/JOMGKernel.solveTask() delivers them, as the native SDK does.
 * A room client is the set of callbacks given to JRoomKernel.initRoomProcess (told apart by its
 * IBaseProcess); room requests act for the client set up last, or for the one named with as().
 * A room's server listens at the room's "ip" and "port" of the seed (the address the web stand-in gives
 * for it); a login sent to another address reaches no server and gets no answer. A gagged user's public
 * lines are refused until the user leaves the room.
 * Each room keeps its state bits (0x1 cheers allowed, 0x2 public chat allowed; both at the start), which
 * roomState() changes and a room login answers with; public lines and cheers are refused while closed.
 * Mics: seeded anchors sit on mics 1-3 and a room's "vipMics" on VIP mics (4-12); the media link
 * (JAvsMedia) sends a speaker's picture through IMedia when its stream is opened or resumed.
 * "avs" lists the media lines offered after a room login. Other users' devices act through as() and
 * asHall(); what the servers do by themselves is started with dropConnection() (a device's link
 * drops), redBagHour() (the hourly red bag is handed out), loudSpeaker(), roomState(),
 * userGeneralInfo(), seller() and broadCastNewID().
 * A gift's "property" marks it: 1 a big gift (announced in every room), 2 fireworks (what the anchor's
 * share "div" leaves is shared out to the others in the room), 4 lucky (its "luck" {every, multiple}:
 * each every-th one sent wins multiple times its price back); such gifts are announced as JSON notices.
 * A mic taken by applying has the room's "micTime" minutes (10 unless the seed says); applying with no
 * free mic puts the user in the room's mic order.
 */
package stubs.kernel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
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
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;

import norvitec.info.AvsInfo;
import norvitec.info.BigGiftNotifyExInfo;
import norvitec.info.CoRoomInfo;
import norvitec.info.LoudSpeakerNotify_2011Info;
import norvitec.info.MicInfo;
import norvitec.info.SpeakerAudioInfo;
import norvitec.info.SpeakerInfo;
import norvitec.info.SpeakerVideoInfo;
import norvitec.info.UserData;
import norvitec.info.UserInfoExt;
import norvitec.info.UserProfessionInfo;
import norvitec.info.UserValueInfo;
import norvitec.info.awardExtraData;
import norvitec.info.extraData;
import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMedia;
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

	/** Balances back to the seed's, as a new test class begins; the rest of the state stays. */
	public synchronized void resetBalances() {
		for (Map.Entry<Long, JSONObject> e : mUsers.entrySet()) {
			setBalance(e.getValue(), mSeedBalance.get(e.getKey()));
		}
	}

	/** The account records, the same objects this stand-in keeps, for the web stand-in to share. */
	public synchronized JSONArray users() {
		return new JSONArray(mUsers.values());
	}

	private static long balance(JSONObject user) {
		return user == null ? 0 : user.optLong("balance");
	}

	/** an account without a record (a seeded room member) keeps no balance */
	private static void setBalance(JSONObject user, long balance) {
		if (user == null) {
			return;
		}
		try {
			user.put("balance", balance);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An account's balance was moved (by the web services): its room clients are told the new figure. */
	public synchronized void balanceChanged(long uid) {
		final long balance = balance(mUsers.get(uid));
		for (final Client c : mClients) {
			if (c.uid == uid && mUsers.containsKey(uid) && c.room != null && c.value != null) {
				post(c, new Runnable() {
					public void run() {
						c.value.onBalanceNotify(balance);
					}
				});
			}
		}
	}

	/** a room client: the callbacks of one initRoomProcess and the user of initUserInfo */
	static class Client {
		ISdkProcess sdk;
		IBaseProcess base;
		IMediaProcess media;
		IValueAddedProcess value;
		long uid;
		String nick = "";
		String pwd = "";
		short photo;
		int source;
		boolean hermit;
		boolean gagged;
		Room room;
	}

	static class Room {
		int id;
		String name;
		String pwd;
		String ip;
		int port;
		long property;
		int max;
		int split;
		long owner;
		int micTime;
		/** 0x1 喝彩开，0x2 公聊开 */
		int state = 0x3;
		/** who waits for a mic; VIP -> viewers it lets watch */
		List<Long> order = new ArrayList<Long>();
		Map<Long, LinkedHashSet<Long>> watchers = new HashMap<Long, LinkedHashSet<Long>>();
		Map<Long, Client> members = new LinkedHashMap<Long, Client>();
		/** mic (1-based) -> speaker */
		Map<Integer, Long> mics = new TreeMap<Integer, Long>();
	}

	private final Map<Long, JSONObject> mUsers = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, Long> mSeedBalance = new HashMap<Long, Long>();
	private final Map<Integer, Room> mRooms = new HashMap<Integer, Room>();
	private final Map<Integer, JSONObject> mGifts = new HashMap<Integer, JSONObject>();
	private final List<String> mWords = new ArrayList<String>();
	private final List<JSONObject> mAvsLines = new ArrayList<JSONObject>();
	private final Map<Long, LinkedHashSet<Integer>> mStored = new HashMap<Long, LinkedHashSet<Integer>>();
	/** lucky gifts sent so far, by gift */
	private final Map<Integer, Integer> mLucky = new HashMap<Integer, Integer>();

	private final List<Client> mClients = new ArrayList<Client>();
	private Client mCur;
	private int mToken = 1000;
	private final ConcurrentLinkedQueue<Runnable> mRoomTasks = new ConcurrentLinkedQueue<Runnable>();

	/** the media link of this device and the room client it serves; streams showing pictures */
	private IMedia mAvs;
	private Client mAvsClient;
	private final Map<Integer, Boolean> mVideoOn = new HashMap<Integer, Boolean>();
	private final java.util.Set<Integer> mAudioOff = new java.util.HashSet<Integer>();
	private Thread mFrames;

	private IOMGProcess mOmg;
	private IOBaseProcess mOBase;
	private long mHallUid;
	/** hall clients logged in: callbacks -> user, to tell one it was logged in elsewhere */
	private final Map<IOBaseProcess, Long> mHallLogins = new HashMap<IOBaseProcess, Long>();
	private final Map<IOBaseProcess, IOMGProcess> mHallOmg = new HashMap<IOBaseProcess, IOMGProcess>();
	private final ConcurrentLinkedQueue<Runnable> mHallTasks = new ConcurrentLinkedQueue<Runnable>();

	KernelServer(File seedFile) {
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
			JSONArray a = seed.optJSONArray("users");
			for (int i = 0; a != null && i < a.length(); i++) {
				mUsers.put(a.getJSONObject(i).getLong("uid"), a.getJSONObject(i));
				mSeedBalance.put(a.getJSONObject(i).getLong("uid"), a.getJSONObject(i).optLong("balance"));
			}
			a = seed.optJSONArray("rooms");
			for (int i = 0; a != null && i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Room r = new Room();
				r.id = o.getInt("id");
				r.name = o.optString("name");
				r.pwd = o.optString("pwd");
				r.ip = o.optString("ip");
				r.port = o.optInt("port");
				r.property = o.optLong("property");
				r.max = o.optInt("max", 500);
				r.split = o.optInt("split");
				r.owner = o.optLong("owner");
				r.micTime = o.optInt("micTime", 10);
				mRooms.put(r.id, r);
				JSONObject vip = o.optJSONObject("vipMics");
				for (java.util.Iterator<String> it = vip == null ? null : vip.keys(); it != null && it.hasNext();) {
					String mic = it.next();
					JSONObject u = null;
					for (int j = 0; j < seed.getJSONArray("users").length(); j++) {
						if (seed.getJSONArray("users").getJSONObject(j).getLong("uid") == vip.getLong(mic)) {
							u = seed.getJSONArray("users").getJSONObject(j);
						}
					}
					Client c = new Client();
					c.uid = vip.getLong(mic);
					c.nick = u == null ? "" : u.optString("nick");
					c.room = r;
					r.members.put(c.uid, c);
					r.mics.put(Integer.valueOf(mic), c.uid);
				}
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
					r.mics.put(o.optInt("mic"), c.uid);
				}
			}
			a = seed.optJSONArray("avs");
			for (int i = 0; a != null && i < a.length(); i++) {
				mAvsLines.add(a.getJSONObject(i));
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
		c.media = media;
		c.value = value;
		mCur = c;
	}

	/** runs requests for the client of base (another user's device), then goes back to the current one */
	public synchronized void as(IBaseProcess base, Runnable requests) {
		Client keep = mCur;
		for (Client o : mClients) {
			if (o.base == base) {
				mCur = o;
			}
		}
		try {
			requests.run();
		} finally {
			mCur = keep == null ? mCur : keep;
		}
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

	/** the app's room login, sent to the address it looked up: nothing answers at another address */
	public synchronized void loginRoom(int roomId, String ip, int port, String pwd) {
		Room r = mRooms.get(roomId);
		if (r == null || (r.ip.equals(ip) && r.port == port)) {
			loginRoom(roomId, pwd);
		}
	}

	public synchronized void loginRoom(int roomId, String pwd) {
		final Client c = mCur;
		if (c == null || c.base == null) {
			return;
		}
		final Room r = mRooms.get(roomId);
		// 已在这个房间：再次回应登录(应用的登录线程可能重发)，不再通知别人
		final boolean again = r != null && c.room == r;
		if (c.room != null && !again) {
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
			final int state = r.state;
			post(c, new Runnable() {
				public void run() {
					c.base.onLoginSucc(token, state, r.property, r.name, "", roomPwd);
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
			if (c.media != null) {
				postMedia(c, r);
			}
			// 通知房间里的其他人
			final UserData[] enter = {userData(c)};
			final UserInfoExt[] enterExt = {userExt(c)};
			for (final Client o : again ? new ArrayList<Client>() : others(c)) {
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
		leave(c, (byte) 0);
	}

	/** reason 0 left, 1 put out by a manager; a speaker leaves the mic first */
	private void leave(final Client c, final byte reason) {
		Room r = c.room;
		if (r.order.remove(c.uid)) {
			micOrder(r, others(c));
		}
		for (Map.Entry<Integer, Long> e : new ArrayList<Map.Entry<Integer, Long>>(r.mics.entrySet())) {
			if (e.getValue() == c.uid) {
				if (e.getKey() > 3) {
					vipOff(c, e.getKey());
				}
				r.mics.remove(e.getKey());
				speakers(r, others(c), e.getKey());
			}
		}
		r.members.remove(c.uid);
		c.gagged = false;
		for (final Client o : others(c)) {
			post(o, new Runnable() {
				public void run() {
					o.base.onUserLeave(c.uid, reason, "");
				}
			});
		}
		c.room = null;
	}

	// ---------------------------------------------------------------- mics and media

	/** after a login: the media lines, the mics of the room and who speaks on them */
	private void postMedia(final Client c, Room r) {
		final AvsInfo[] lines = new AvsInfo[mAvsLines.size()];
		for (int i = 0; i < lines.length; i++) {
			JSONObject o = mAvsLines.get(i);
			long ip = 0;
			String[] parts = o.optString("ip", "127.0.0.1").split("\\.");
			for (int j = 3; j >= 0; j--) {
				ip = (ip << 8) | Long.parseLong(parts[j]); // 低字节在前，与 UtilPhone.parseIp 一致
			}
			lines[i] = new AvsInfo(ip, (short) o.optInt("port"), o.optString("name"));
		}
		TreeMap<Integer, Long> mics = new TreeMap<Integer, Long>(r.mics);
		for (int i = 1; i <= 3; i++) {
			if (!mics.containsKey(i)) {
				mics.put(i, 0L);
			}
		}
		final MicInfo[] micList = new MicInfo[mics.size() + 1];
		micList[0] = new MicInfo();
		final List<SpeakerInfo> speakers = new ArrayList<SpeakerInfo>();
		int i = 1;
		for (Map.Entry<Integer, Long> e : mics.entrySet()) {
			micList[i++] = new MicInfo(e.getKey().byteValue(), true, null, null, (short) 0, (byte) 0, 0, 0);
			if (e.getValue() != 0) {
				speakers.add(speaker(e.getKey(), e.getValue()));
			}
		}
		final int split = r.split;
		post(c, new Runnable() {
			public void run() {
				if (lines.length > 0) {
					c.media.onAVSChanged(0, lines.length, lines);
				}
				c.media.onMicListJson(micList, micList.length, 1, split, 0);
				c.media.onSpeakerList(speakers.toArray(new SpeakerInfo[speakers.size()]), speakers.size());
			}
		});
	}

	private static SpeakerInfo speaker(int mic, long uid) {
		return new SpeakerInfo(uid, (byte) mic, new SpeakerAudioInfo((byte) 1, 16000, (short) 24, (short) 1, (byte) 16, uid),
				new SpeakerVideoInfo((byte) 1, (byte) 10, (short) 160, (short) 120, (short) 16, uid));
	}

	/** tells the clients who speaks on one mic now (id 0: nobody) */
	private void speakers(Room r, List<Client> to, int mic) {
		Long uid = r.mics.get(mic);
		final SpeakerInfo[] list = {speaker(mic, uid == null ? 0 : uid)};
		for (final Client o : to) {
			if (o.media != null) {
				post(o, new Runnable() {
					public void run() {
						o.media.onSpeakerList(list, 1);
					}
				});
			}
		}
	}

	/** 麦序变了：排队的人 */
	private void micOrder(Room r, List<Client> to) {
		final long[] ids = new long[r.order.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = r.order.get(i);
		}
		for (final Client o : to) {
			if (o.media != null) {
				post(o, new Runnable() {
					public void run() {
						o.media.onMicOrderList(ids, ids.length);
					}
				});
			}
		}
	}

	/** 有人申请上了麦：全房间收到 1-3 号麦的列表、麦上的人和这个麦的麦时 */
	private void micTaken(final Room r, final int mic) {
		final MicInfo[] list = new MicInfo[4];
		final SpeakerInfo[] speakers = new SpeakerInfo[3];
		list[0] = new MicInfo();
		for (int i = 1; i <= 3; i++) {
			list[i] = new MicInfo((byte) i, true, null, null, (short) 0, (byte) 0, 0, 0);
			speakers[i - 1] = speaker(i, r.mics.containsKey(i) ? r.mics.get(i) : 0);
		}
		for (final Client o : r.members.values()) {
			if (o.media != null) {
				post(o, new Runnable() {
					public void run() {
						o.media.onMicList(list, list.length);
						o.media.onSpeakerList(speakers, speakers.length);
						o.media.onMicTimeChanged(r.owner, (byte) mic, (byte) r.micTime);
					}
				});
			}
		}
	}

	/** VIP 下了 VIP 麦：他允许观看的人不能再看，全房间知道他下麦(0) */
	private void vipOff(final Client c, final int mic) {
		final LinkedHashSet<Long> viewers = c.room.watchers.remove(c.uid);
		for (final Client o : others(c)) {
			if (o.media != null) {
				post(o, new Runnable() {
					public void run() {
						if (viewers != null && viewers.contains(o.uid)) {
							o.media.onVipCancleWatching(c.uid, o.uid);
						}
						o.media.onVipActorOperateID(c.uid, (byte) mic, (byte) 0);
					}
				});
			}
		}
	}

	/** 申请上麦：1-3 号麦有空位就上麦并通知全房间，回应麦序；没有空位回应 0 并排进麦序 */
	public synchronized void applyMic() {
		final Client c = mCur;
		if (c == null || c.room == null) {
			return;
		}
		int got = 0;
		for (Map.Entry<Integer, Long> e : c.room.mics.entrySet()) {
			if (e.getValue() == c.uid) {
				got = e.getKey();
			}
		}
		for (int i = 1; i <= 3 && got == 0; i++) {
			if (!c.room.mics.containsKey(i)) {
				got = i;
				c.room.mics.put(i, c.uid);
				c.room.order.remove(c.uid);
				micTaken(c.room, i);
			}
		}
		if (got == 0 && !c.room.order.contains(c.uid)) {
			c.room.order.add(c.uid);
			micOrder(c.room, new ArrayList<Client>(c.room.members.values()));
		}
		final int mic = got;
		if (c.media != null) {
			post(c, new Runnable() {
				public void run() {
					c.media.onApplyMicRs((byte) mic);
				}
			});
		}
	}

	/** 申请看VIP麦：对方不在VIP麦上 2，申请人是贵族或VIP 0(同意)，否则 1(拒绝) */
	public synchronized void applyWatchVipRQ(final long dest) {
		final Client c = mCur;
		if (c == null || c.room == null || c.media == null) {
			return;
		}
		int mic = 0;
		for (Map.Entry<Integer, Long> e : c.room.mics.entrySet()) {
			if (e.getValue() == dest && e.getKey() > 3 && e.getKey() < 13) {
				mic = e.getKey();
			}
		}
		final byte index = (byte) mic;
		final byte res = (byte) (mic == 0 ? 2 : userExt(c) != null ? 0 : 1);
		// 麦上的 VIP 收到观看申请
		final Client vip = c.room.members.get(dest);
		if (mic != 0 && vip.media != null) {
			post(vip, new Runnable() {
				public void run() {
					vip.media.onViewerApplyWatchRQ(c.uid, dest);
				}
			});
		}
		if (res == 0) {
			if (!c.room.watchers.containsKey(dest)) {
				c.room.watchers.put(dest, new LinkedHashSet<Long>());
			}
			c.room.watchers.get(dest).add(c.uid);
		}
		post(c, new Runnable() {
			public void run() {
				c.media.onApplyWatchVipRS(c.uid, dest, index, res);
			}
		});
	}

	public synchronized void initAvsMedia(IMedia media) {
		mAvs = media;
		mAvsClient = mCur;
	}

	/**
	 * a stream of the media link opened/resumed (on) or paused/closed: an open stream shows its
	 * speaker's picture at once and then five times a second
	 */
	public void avsVideo(int index, boolean on) {
		synchronized (this) {
			mVideoOn.put(index, on);
			if (mFrames == null) {
				mFrames = new Thread("avs frames") {
					public void run() {
						while (true) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								return;
							}
							for (Integer i : streamsOn()) {
								frame(i);
							}
						}
					}
				};
				mFrames.setDaemon(true);
				mFrames.start();
			}
		}
		if (on) {
			frame(index);
		}
	}

	/** the media link closed: no stream shows anything */
	public synchronized void avsClose() {
		mVideoOn.clear();
		mAudioOff.clear();
	}

	private synchronized List<Integer> streamsOn() {
		List<Integer> l = new ArrayList<Integer>();
		for (Map.Entry<Integer, Boolean> e : mVideoOn.entrySet()) {
			if (e.getValue()) {
				l.add(e.getKey());
			}
		}
		return l;
	}

	/** one picture of the speaker on stream index (mic index + 1), in the speaker's own colour */
	private void frame(int index) {
		IMedia avs;
		int[] frame = null;
		int w = 160, h = 120;
		synchronized (this) {
			avs = mAvs;
			Room r = mAvsClient == null ? null : mAvsClient.room;
			Long uid = r == null ? null : r.mics.get(index + 1);
			if (uid != null && uid != 0) {
				frame = new int[w * h];
				java.util.Arrays.fill(frame, 0xFF000000 | (int) (uid * 2654435761L) & 0xFFFFFF);
			}
		}
		if (avs != null && frame != null) {
			avs.video_data_cb((short) index, frame, frame.length, w, h);
		}
	}

	/** a stream's sound played (on) or suspended */
	public synchronized void avsAudio(int index, boolean on) {
		if (on) {
			mAudioOff.remove(index);
		} else {
			mAudioOff.add(index);
		}
	}

	public synchronized boolean isAudioOn(int index) {
		return !mAudioOff.contains(index);
	}

	public synchronized boolean isVideoOn(int index) {
		return Boolean.TRUE.equals(mVideoOn.get(index));
	}

	// ---------------------------------------------------------------- management

	/** 场控(等级 6 以上)管理等级比自己低的人：成功通知全房间，请出(14/15/16)时对方离开；否则回应失败 */
	public synchronized void manageUser(final long uid, final byte type, int time, final String reason) {
		final Client c = mCur;
		if (c == null || c.room == null) {
			return;
		}
		final Client to = c.room.members.get(uid);
		if (to == null || grade(c) < 6 || grade(to) >= grade(c)) {
			post(c, new Runnable() {
				public void run() {
					c.base.onManageUserResult(uid, type, (byte) 1, to == null ? "用户不在房间" : "权限不够");
				}
			});
			return;
		}
		for (final Client o : c.room.members.values()) {
			post(o, new Runnable() {
				public void run() {
					o.base.onUserBeOperatedNotify(c.uid, uid, type, reason);
				}
			});
		}
		if (type == 14 || type == 15 || type == 16) {
			leave(to, (byte) 1);
		}
		to.gagged |= type == 12;
	}

	private int grade(Client c) {
		JSONObject user = mUsers.get(c.uid);
		return user == null ? 0 : user.optInt("grade");
	}

	/** 场控的房间广播 */
	public synchronized void sendBroadCast(final String content) {
		final Client c = mCur;
		if (c == null || c.room == null || grade(c) < 6) {
			return;
		}
		for (final Client o : c.room.members.values()) {
			post(o, new Runnable() {
				public void run() {
					o.base.onBroadCast(c.uid, content);
				}
			});
		}
	}

	/** the hour strikes: the room server hands out the hourly red bag of this hour (its id: hours since 1970) */
	public synchronized void redBagHour(int roomId) {
		Room r = mRooms.get(roomId);
		final String html = "<input id=\"zd\" type=\"hidden\" value=\"" + System.currentTimeMillis() / 3600000L + "\"/>";
		for (final Client o : r == null ? new ArrayList<Client>() : r.members.values()) {
			post(o, new Runnable() {
				public void run() {
					o.base.onBroadCast(0, html);
				}
			});
		}
	}

	/** a device's connection to the room server drops: the others see the user leave, the device is told */
	public synchronized void dropConnection(long uid) {
		for (final Client o : new ArrayList<Client>(mClients)) {
			if (o.uid == uid && o.room != null) {
				leave(o);
				post(o, new Runnable() {
					public void run() {
						o.base.onConnetAborted();
					}
				});
			}
		}
	}

	public synchronized void sendChat(final byte type, final long toId, final String mood, final String control,
			final String content) {
		final Client c = mCur;
		if (type == 0 && c != null && (c.gagged || c.room != null && (c.room.state & 0x2) == 0)) {
			return; // 被禁言的人、关了公聊的房间不能公聊
		}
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
		if (c != null && c.room != null && (c.room.state & 0x1) == 0) {
			return; // 关了喝彩
		}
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
		long balance = balance(mUsers.get(c.uid));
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
		setBalance(mUsers.get(c.uid), left);
		post(c, new Runnable() {
			public void run() {
				c.value.onBalanceNotify(left);
			}
		});
		final String name = gift.optString("name");
		final int property = gift.optInt("property");
		for (final Client o : c.room.members.values()) {
			post(o, new Runnable() {
				public void run() {
					if (property == 0) {
						o.value.onGiftNotifyEx(c.uid, toId, giftId, name, count, 0, 1, 0, 0, c.nick, to.nick, secret, greetings);
					} else {
						o.value.onGiftNotifyJson(c.uid, toId, giftId, name, count, 0, 1, 0, 0, c.nick, to.nick, secret, greetings, property);
					}
				}
			});
		}
		if ((property & 1) != 0) {
			final BigGiftNotifyExInfo big = new BigGiftNotifyExInfo(c.uid, c.nick, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, toId, to.nick,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, giftId, count, name, (int) (System.currentTimeMillis() / 1000), greetings);
			for (final Client o : inRooms()) {
				post(o, new Runnable() {
					public void run() {
						o.value.onBigGiftNotifyEx(big);
					}
				});
			}
		}
		if ((property & 2) != 0) {
			List<Client> others = others(c);
			final long share = others.isEmpty() ? 0 : (long) (cost * (1 - gift.optDouble("div"))) / others.size();
			for (final Client o : c.room.members.values()) {
				final long gain = o == c ? 0 : share;
				setBalance(mUsers.get(o.uid), balance(mUsers.get(o.uid)) + gain);
				post(o, new Runnable() {
					public void run() {
						o.value.onFireWorksNotifyEx(c.uid, c.nick, giftId, count, gain, greetings);
					}
				});
			}
		}
		if ((property & 4) != 0) {
			lucky(c, gift, count);
		}
	}

	/** 幸运礼物：每送出 luck.every 个中一次 luck.multiple 倍，返还 倍数×单价；送礼人收到中奖信息，别人收到中奖通知 */
	private void lucky(final Client c, JSONObject gift, int count) {
		final int id = gift.optInt("id");
		JSONObject luck = gift.optJSONObject("luck");
		int before = mLucky.containsKey(id) ? mLucky.get(id) : 0;
		mLucky.put(id, before + count);
		final int wins = luck == null || luck.optInt("every") <= 0 ? 0 : (before + count) / luck.optInt("every") - before / luck.optInt("every");
		if (wins == 0) {
			return;
		}
		final int multiple = luck.optInt("multiple");
		setBalance(mUsers.get(c.uid), balance(mUsers.get(c.uid)) + (long) wins * multiple * gift.optLong("price"));
		final Object[] mine = {new extraData(multiple, wins)};
		final Object[] notice = new Object[wins];
		for (int i = 0; i < wins; i++) {
			notice[i] = new awardExtraData(multiple);
		}
		for (final Client o : c.room.members.values()) {
			post(o, new Runnable() {
				public void run() {
					if (o == c) {
						o.value.onAwardPropInfo(0, c.uid, c.nick, id, multiple, mine.length, mine);
					} else {
						o.value.onAwardPropNotify(0, c.uid, c.nick, id, multiple, notice.length, notice);
					}
				}
			});
		}
	}

	// ---------------------------------------------------------------- what the room server sends on its own

	private List<Client> inRooms() {
		List<Client> list = new ArrayList<Client>();
		for (Client o : mClients) {
			if (o.room != null) {
				list.add(o);
			}
		}
		return list;
	}

	/** 喇叭：每个房间里的人都收到(type 非 0 为中奖喇叭)；内容按 GBK 做 URL 编码，如服务器所发 */
	public synchronized void loudSpeaker(long from, byte type, String content) throws java.io.UnsupportedEncodingException {
		JSONObject user = mUsers.get(from);
		final LoudSpeakerNotify_2011Info info = new LoudSpeakerNotify_2011Info(from, 0, user == null ? "" : user.optString("nick"), "", (byte) 0,
				(byte) 0, (byte) 0, (byte) 0, (byte) 0, type, "", URLEncoder.encode(content, "GBK"), "");
		for (final Client o : inRooms()) {
			post(o, new Runnable() {
				public void run() {
					o.value.onLoudSpeakerNotify_2011(info);
				}
			});
		}
	}

	/** 管理员 manager 开(on)或关房间的喝彩(type 0)、公聊(type 1)：房间记下，全房间收到 */
	public synchronized void roomState(int roomId, final long manager, final int type, final boolean on) {
		Room r = mRooms.get(roomId);
		int bit = type == 0 ? 0x1 : type == 1 ? 0x2 : 0;
		if (r != null) {
			r.state = on ? r.state | bit : r.state & ~bit;
		}
		for (final Client o : r == null ? new ArrayList<Client>() : r.members.values()) {
			post(o, new Runnable() {
				public void run() {
					o.base.onRoomStateChangedNotify(manager, type, on);
				}
			});
		}
	}

	/** 告诉房间里的 uid：about 的设置(4102 屏蔽私聊，4103 拒绝任何聊天，4109 屏蔽公聊，4112 屏蔽对聊) */
	public synchronized void userGeneralInfo(long uid, final long about, final int type) {
		for (final Client o : inRooms()) {
			if (o.uid == uid) {
				post(o, new Runnable() {
					public void run() {
						o.base.onUserGeneralInfo(about, type);
					}
				});
			}
		}
	}

	/** uid 成了商人：他所在房间的人都收到 */
	public synchronized void seller(final long uid) {
		for (final Client o : inRooms()) {
			if (o.room.members.containsKey(uid)) {
				post(o, new Runnable() {
					public void run() {
						o.base.onSellerNotify(uid, false);
					}
				});
			}
		}
	}

	/** 按位置(1: 房间公聊)发往每个房间的广播，如代理充值消息 */
	public synchronized void broadCastNewID(final int location, final String content, final int template) {
		for (final Client o : inRooms()) {
			post(o, new Runnable() {
				public void run() {
					o.base.onBroadCastNewID(location, content, template);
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
		mHallOmg.put(oBase, omg);
	}

	/** runs hall requests for another device's hall callbacks, then goes back to this device's */
	public synchronized void asHall(IOMGProcess omg, IOBaseProcess oBase, Runnable requests) {
		IOMGProcess keepOmg = mOmg;
		IOBaseProcess keepBase = mOBase;
		long keepUid = mHallUid;
		initOMGProcess(omg, oBase);
		try {
			requests.run();
		} finally {
			mOmg = keepOmg;
			mOBase = keepBase;
			mHallUid = keepUid;
		}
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
		// 同一账号在别处登录的被挤下线
		for (final IOBaseProcess other : new ArrayList<IOBaseProcess>(mHallLogins.keySet())) {
			if (other != p && mHallLogins.get(other) == uid) {
				mHallLogins.remove(other);
				mHallTasks.add(new Runnable() {
					public void run() {
						other.onStatusChg(uid, (byte) 1);
					}
				});
				mHallOmg.get(other).onNewTaskEvent();
			}
		}
		mHallLogins.put(p, uid);
		JSONArray types = user.optJSONArray("types");
		final Object[] values = new UserValueInfo[types == null ? 0 : types.length()];
		for (int i = 0; i < values.length; i++) {
			JSONObject t = types.optJSONObject(i);
			values[i] = new UserValueInfo((byte) t.optInt("service_type"), (byte) t.optInt("user_level"), t.optInt("grow_value"));
		}
		final String nick = user.optString("nick");
		final int face = user.optInt("face");
		final int balance = (int) balance(user);
		// 资料按账号记录回应：性别 "1" 为 true，生日 "年-月-日"，地区 "省 市"，心情
		final boolean sex = "1".equals(user.optString("sex"));
		final String[] birthday = (user.optString("birthday").length() == 0 ? "0-0-0" : user.optString("birthday")).split("-");
		final String[] area = (user.optString("area") + " ").split(" ", 2);
		final String mood = user.optString("mood");
		postHall(new Runnable() {
			public void run() {
				p.onUserInfo(uid, nick, face, sex, 0, Integer.parseInt(birthday[0]),
						Byte.parseByte(birthday[1]), Byte.parseByte(birthday[2]), (byte) 0, area[0], area[1].trim(), "", mood, "");
				p.onUserValue(uid, balance, values, values.length);
			}
		});
	}

	public synchronized void logOutHall() {
		mHallUid = 0;
		mHallLogins.remove(mOBase);
	}

	/** An account made by the web stand-in (registration, third-party sign-in): it can log in from now on. */
	public synchronized void addUser(JSONObject user) {
		mUsers.put(user.optLong("uid"), user);
		mSeedBalance.put(user.optLong("uid"), user.optLong("balance"));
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
