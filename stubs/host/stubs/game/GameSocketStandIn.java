/*
 * Stands in for the socket servers of the HTML5 games (game and chat), which a game page names by
 * host and port (home.connectSocket / home.startChatModel): one TCP server on 127.0.0.1 speaking the
 * framing of net.Packet (a 4-byte big-endian length that counts itself, then the fields). It is one
 * room: every packet a client sends goes, in the order received, to every client connected then
 * (the sender too). Start: main [port], or start()/stop() from a test or the run's host class
 * (port 0 or -Dstubs.game.port=... picks it; the game centre page tells the game where it is).
 */
package stubs.game;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameSocketStandIn {

	private static ServerSocket sServer;
	/** the clients connected, each with the stream packets are written to */
	private static final Map<Socket, DataOutputStream> sClients = new ConcurrentHashMap<Socket, DataOutputStream>();

	public static synchronized int start() throws IOException {
		return start(Integer.getInteger("stubs.game.port", 0));
	}

	/** Starts the server on 127.0.0.1:port (once; 0 = any free port) and returns its port. */
	public static synchronized int start(int port) throws IOException {
		if (sServer != null) {
			return port();
		}
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		sServer = server;
		daemon("game-socket", new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						serve(server.accept());
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return port();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			close(sServer);
			sServer = null;
			for (Socket s : sClients.keySet()) {
				close(s);
			}
			sClients.clear();
		}
	}

	public static synchronized int port() {
		return sServer == null ? -1 : sServer.getLocalPort();
	}

	/** how many clients are connected */
	public static int clients() {
		return sClients.size();
	}

	/** args: [port] (default: -Dstubs.game.port, else any free port) */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
		System.out.println("game socket stand-in on 127.0.0.1:" + port);
	}

	private static void serve(final Socket s) throws IOException {
		sClients.put(s, new DataOutputStream(new BufferedOutputStream(s.getOutputStream())));
		daemon("game-socket-client", new Runnable() {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
					for (int len; (len = in.readInt()) >= 4;) {
						byte[] fields = new byte[len - 4];
						in.readFully(fields);
						relay(len, fields);
					}
				} catch (IOException e) {
					// the client went away
				} finally {
					sClients.remove(s);
					close(s);
				}
			}
		});
	}

	/** one packet to every client; a client that can't take it is dropped */
	private static synchronized void relay(int len, byte[] fields) {
		for (Map.Entry<Socket, DataOutputStream> c : sClients.entrySet()) {
			try {
				c.getValue().writeInt(len);
				c.getValue().write(fields);
				c.getValue().flush();
			} catch (IOException e) {
				sClients.remove(c.getKey());
				close(c.getKey());
			}
		}
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
