package com.sina.show.activity;

import com.sina.show.sroom.SdkProcess;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IValueAddedProcess;

import stubs.kernel.KernelServer;

/**
 * Another user's device in the same room: a second client of the room server stand-in whose
 * callbacks only record what the server sent it.
 */
final class RoomPeer {

	/**
	 * Given to initUserInfo on enter; the app keys this user by this number.
	 */
	final long uid;
	private final String mNick;
	private final String mPwd;
	/** what the server sent, as {method name, args...} */
	final List<Object[]> got = Collections.synchronizedList(new ArrayList<Object[]>());
	private final IBaseProcess mBase;
	private final IValueAddedProcess mValue;
	private final IMediaProcess mMedia;

	RoomPeer(long uid, String nick, String pwd) {
		this.uid = uid;
		mNick = nick;
		mPwd = pwd;
		InvocationHandler h = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				// The handler answers Object's own methods itself: identity equals, identity hash
				// and "peer" for toString. Otherwise they would be recorded like callbacks and
				// hashCode would get a null it cannot unbox.
				if (m.getDeclaringClass() == Object.class) {
					return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "peer";
				}
				// One slot more than the arguments for the name; a call with no arguments has null
				// args and gives a record holding only the name.
				Object[] rec = new Object[(args == null ? 0 : args.length) + 1];
				rec[0] = m.getName();
				for (int i = 1; i < rec.length; i++) {
					rec[i] = args[i - 1];
				}
				got.add(rec);
				return null;
			}
		};
		ClassLoader cl = getClass().getClassLoader();
		// All three proxies share h, so got mixes their callbacks in the order they arrived.
		mBase = (IBaseProcess) Proxy.newProxyInstance(cl, new Class<?>[] { IBaseProcess.class }, h);
		mValue = (IValueAddedProcess) Proxy.newProxyInstance(cl, new Class<?>[] { IValueAddedProcess.class }, h);
		mMedia = (IMediaProcess) Proxy.newProxyInstance(cl, new Class<?>[] { IMediaProcess.class }, h);
	}

	private void as(Runnable requests) {
		KernelServer.get().as(mBase, requests);
	}

	void enter(final int roomId, final String roomPwd) {
		as(new Runnable() {
			public void run() {
				KernelServer ks = KernelServer.get();
				ks.initRoomProcess(new SdkProcess(), mBase, mMedia, mValue, null);
				ks.initUserInfo(uid, mNick, mPwd, (short) 0, false, (short) 11);
				ks.loginRoom(roomId, roomPwd);
			}
		});
	}

	void leave(final int roomId) {
		as(new Runnable() {
			public void run() {
				KernelServer.get().logOut(roomId);
			}
		});
	}

	/** a public (type 0) or private (type 2) line without faces, as the app sends it */
	void say(final int type, final long to, final String text) {
		as(new Runnable() {
			public void run() {
				// The style field starts with the text's length in hex; for "快来抢红包 runapp63" (14
				// characters) it is "e:,B,0,0".
				KernelServer.get().sendChat((byte) type, to, "%1对%2说: ", Integer.toHexString(text.length()) + ":,B,0,0", text);
			}
		});
	}

	void broadcast(final String html) {
		as(new Runnable() {
			public void run() {
				KernelServer.get().sendBroadCast(html);
			}
		});
	}

	void gift(final long to, final int giftId, final int count) {
		as(new Runnable() {
			public void run() {
				// The other fields are left empty or zero.
				KernelServer.get().sendGiftEx(to, giftId, "", count, (byte) 0, "");
			}
		});
	}

	void applyMic() {
		as(new Runnable() {
			public void run() {
				KernelServer.get().applyMic();
			}
		});
	}

	void manage(final long to, final int type, final String reason) {
		as(new Runnable() {
			public void run() {
				KernelServer.get().manageUser(to, (byte) type, 0, reason);
			}
		});
	}

	/** the calls of one callback the server made, newest last */
	List<Object[]> calls(String method) {
		// Matching records are copied out under the lock, so later callbacks do not change the
		// list the caller reads.
		List<Object[]> l = new ArrayList<Object[]>();
		synchronized (got) {
			for (Object[] o : got) {
				if (o[0].equals(method)) {
					l.add(o);
				}
			}
		}
		return l;
	}
}
