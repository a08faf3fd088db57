/*
 * A TCP client whose connect and send jobs run in call order on one daemon executor thread, with a
 * separate daemon reader thread that frames packets by their length prefix. Its lifetime is
 * one-shot: the closed flag, set once through shut(), stops reads and sends. It also makes sure at
 * most one close event is dispatched, whether the server closes, I/O fails or close() is called.
 * Listeners are called on these worker threads.
 */
package net;

import android.util.Log;

import com.zalveren.jsframework.events.EventDispatcher;
import com.zalveren.jsframework.events.ExEvent;
import com.zalveren.jsframework.events.PacketEvent;
import com.zalveren.jsframework.events.SocketEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网页游戏用的 TCP 客户端. 连接和发送在自己的线程里做 (调用方可能在 UI 线程),
 * 另有一个线程按包长 (首 4 字节) 切出完整的包. 连接成功、收到包、连接关闭都以事件派发,
 * 派发发生在这些工作线程里.
 */
public class SocketClient {
	private static final String TAG = "SocketClient";
	private static final int CONNECT_TIMEOUT = 10000;

	private final EventDispatcher eventD = new EventDispatcher();
	/** 连接与发送按调用顺序依次执行 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "SocketClient-send");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile Socket socket;
	private OutputStream out;
	/** close() 之后的断开不再通知 */
	private volatile boolean closed = false;

	public void addEventListener(String eventName, ExEvent listener) {
		eventD.addEventListener(eventName, listener);
	}

	public void connect(final String host, final int port) {
		sender.execute(new Runnable() {
			public void run() {
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
					// out is set on the sender thread, and every send runs on that same thread, so
					// sends queued after connect see it.
					out = new BufferedOutputStream(s.getOutputStream());
				} catch (IOException e) {
					Log.d(TAG, "connect " + host + ":" + port + " failed: " + e);
					closeQuietly(s);
					// Reports the failure only if the client was not already closed.
					if (shut()) {
						eventD.dispatchEvent(new SocketEvent(SocketClient.this, SocketEvent.SOCKET_ONCLOSEBYERROR));
					}
					return;
				}
				// Published before the closed check, so a concurrent close() either finds this
				// socket and closes it or is noticed just below.
				socket = s;
				if (closed) {
					closeQuietly(s);
					return;
				}
				final Socket connected = s;
				// Dispatched before the reader starts, so listeners learn of the connection before
				// any packet arrives.
				eventD.dispatchEvent(new SocketEvent(SocketClient.this, SocketEvent.SOCKET_ONCONNECT));
				Thread reader = new Thread(new Runnable() {
					public void run() {
						readLoop(connected);
					}
				}, "SocketClient-read");
				reader.setDaemon(true);
				reader.start();
			}
		});
	}

	public void sendBytes(final byte[] data) {
		// Drops sends after close; the check inside the job drops those already queued.
		if (closed) {
			return;
		}
		sender.execute(new Runnable() {
			public void run() {
				// out is still null if connect has not run yet or has failed.
				if (out == null || closed) {
					return;
				}
				try {
					out.write(data);
					out.flush();
				} catch (IOException e) {
					Log.d(TAG, "send failed: " + e);
					fail();
				}
			}
		});
	}

	public void close() {
		shut();
		closeQuietly(socket);
		// Queued jobs still run after shutdown, but each one stops at its closed check.
		sender.shutdown();
	}

	private void readLoop(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (!closed) {
				int len = in.readInt();
				// A length under 4 cannot even cover its own prefix, so the stream is treated as
				// broken.
				if (len < 4) {
					throw new IOException("bad packet length " + len);
				}
				byte[] data = new byte[len];
				// The prefix is put back so that the Packet holds the bytes exactly as on the
				// wire; e.g. len 16 reads 12 more bytes.
				data[0] = (byte) (len >>> 24);
				data[1] = (byte) (len >>> 16);
				data[2] = (byte) (len >>> 8);
				data[3] = (byte) len;
				in.readFully(data, 4, len - 4);
				// Listeners run on this reader thread, so a slow listener delays the next read.
				eventD.dispatchEvent(new PacketEvent(this, new Packet(data)));
			}
		} catch (EOFException e) {
			// End of stream counts as a server close and is reported only if nothing has closed
			// the client first.
			if (shut()) {
				closeQuietly(s);
				eventD.dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ONCLOSEBYSERVER));
			}
		} catch (IOException e) {
			Log.d(TAG, "read failed: " + e);
			fail();
		}
	}

	/** 读写任一方出错只通知一次 */
	private void fail() {
		// The first failure from reading or sending wins; later ones find closed already set and
		// stay silent.
		if (shut()) {
			closeQuietly(socket);
			eventD.dispatchEvent(new SocketEvent(this, SocketEvent.SOCKET_ONCLOSEBYERROR));
		}
	}

	/** 置为关闭; 返回之前是否未关闭 */
	private synchronized boolean shut() {
		// Synchronized test-and-set, so exactly one caller ever gets true.
		boolean wasOpen = !closed;
		closed = true;
		return wasOpen;
	}

	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// 已经关闭
			}
		}
	}
}
