// Stands in for the chat server (msg-server.example:6000): HTTP-style framed requests in, replies by SessionId and pushes out.
package backend;

import static backend.Backend.b;
import static backend.Backend.bErr;
import static backend.Backend.bOk;
import static backend.Backend.enc;
import static backend.Backend.m;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class Chat {

	static final class Conn {
		final Socket socket;
		final OutputStream out;
		int uid = -1, room = -1;
		Conn(Socket s) throws Exception { socket = s; out = s.getOutputStream(); }
	}

	private final ServerSocket server;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	/** roomId -> userId -> {utc ms, seconds} of a mute. */
	private final Map<Integer, Map<Integer, long[]>> muted = new HashMap<>();

	Chat(InetAddress host, int port) throws Exception {
		server = new ServerSocket();
		server.bind(new InetSocketAddress(host, port));
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Conn c = new Conn(server.accept());
					conns.add(c);
					Thread r = new Thread(() -> read(c), "backend-chat");
					r.setDaemon(true);
					r.start();
				} catch (Exception e) {
					// closed
				}
			}
		}, "backend-chat-accept");
		t.setDaemon(true);
		t.start();
	}

	void close() {
		try {
			server.close();
			for (Conn c : conns) c.socket.close();
		} catch (Exception ignored) {
		}
		conns.clear();
	}

	/** Reads "POST <path> ...\r\nContent-Length: n\r\n[SessionId: s\r\n]...\r\n\r\n<form body>" messages one after another. */
	private void read(Conn c) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
			while (true) {
				String path = null, line;
				int length = 0, session = 0;
				while (!(line = line(in)).isEmpty() || path == null) {
					int p = line.indexOf("POST ");
					if (p >= 0) path = line.substring(p + 5).split(" ")[0];
					else if (line.startsWith("Content-Length:")) length = Integer.parseInt(line.substring(15).trim());
					else if (line.startsWith("SessionId:")) session = Integer.parseInt(line.substring(10).trim());
				}
				byte[] body = new byte[length];
				in.readFully(body);
				Map<String, String> f = new HashMap<>();
				Backend.form(f, new String(body, StandardCharsets.UTF_8));
				synchronized (Backend.LOCK) {
					try {
						on(c, path, f, session);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			conns.remove(c);
			synchronized (Backend.LOCK) {
				leave(c);
			}
		}
	}

	private static String line(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int ch; (ch = in.read()) != '\n'; ) {
			if (ch < 0) throw new java.io.EOFException();
			if (ch != '\r') b.write(ch);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private void on(Conn c, String path, Map<String, String> f, int session) {
		Store db = Backend.db;
		Store.User u = db.user(str(f, "userId"));
		switch (path) {
			case "/bcs/user/login":
				Map<String, Object> r = ApiBcs.login(f);
				if (r.get("result") != null) {
					c.uid = Integer.parseInt((String) ((Map<?, ?>) r.get("result")).get("id"));
					// a second login of the same user ends the session on the user's other sockets
					for (Conn o : conns) if (o != c && o.uid == c.uid) push(o, 800, m("reason", enc("signed in elsewhere")));
				}
				reply(c, session, r);
				break;
			case "/bcs/user/logout":
				leave(c);
				c.uid = -1;
				reply(c, session, bOk());
				break;
			case "/bcs/anchor/chat/room/enter": {
				Store.User a = db.user(str(f, "roomId"));
				if (u == null || a == null) {
					reply(c, session, bErr(-1, "no such room"));
					break;
				}
				if (c.room != a.id) leave(c);
				c.uid = u.id;
				c.room = a.id;
				if (a.status == 1 && u.id != a.id) a.watchCount++;
				long[] mute = mute(a.id, u.id);
				reply(c, session, b(m("micStatus", a.micOpen ? 1 : 0, "userShutupUtc", mute[0], "userShutupDuration", mute[1],
						"fansCnt", db.fans(a.id).size(), "onlineCnt", online(a.id), "myFocus", db.follows(u.id, a.id) ? 1 : 0)));
				List<Object> guest = new ArrayList<>();
				guest.add(m("userId", u.id, "nickname", enc(u.nickname), "fansLevel", enc("" + db.level(u.id)), "vipRes", "", "car", "", "carUrl", ""));
				toRoom(a.id, 700, guest);
				if (!a.micOn.isEmpty()) push(c, 404, onAir(a));
				break;
			}
			case "/bcs/anchor/chat/room/quit":
				leave(c);
				break;
			case "/bcs/chat/room/talk":
			case "/bcs/chat/screen/msg": {
				boolean danmu = path.endsWith("msg");
				Store.User a = db.user(str(f, "roomId"));
				if (u == null || a == null || c.room != a.id || mute(a.id, u.id)[1] > 0) {
					if (danmu) reply(c, session, bErr(-1, "not in the room"));
					break;
				}
				if (danmu) {
					if (u.coin < db.danmuPrice) {
						reply(c, session, bErr(-2, "star coins not enough"));
						break;
					}
					db.coins(u, -db.danmuPrice, "danmu", 4);
					reply(c, session, bOk());
				}
				List<Object> list = new ArrayList<>();
				list.add(msg(u, a.id, f.get("content"), 0));
				toRoom(a.id, danmu ? 102 : 100, m("onlineCount", online(a.id), "list", list));
				break;
			}
			case "/bcs/chat/private/talk": {
				Store.User to = db.user(str(f, "receiverId"));
				if (u == null || to == null) break;
				List<Object> list = new ArrayList<>();
				list.add(msg(u, to.id, f.get("content"), db.follows(to.id, u.id) ? 1 : 0));
				toUser(to.id, 101, list);
				break;
			}
			case "/bcs/anchor/room/praise": {
				Store.User a = db.user(str(f, "anchorId"));
				if (u == null || a == null) break;
				a.goodCount += Math.max(0, Integer.parseInt(str(f, "praiseCount")));
				toRoom(a.id, 301, m("goodCount", a.goodCount));
				break;
			}
			default:
				reply(c, session, bErr(-1, "unknown path"));
		}
	}

	private static String str(Map<String, String> f, String k) { return f.get(k) == null ? "" : f.get(k).trim(); }

	private Map<String, Object> msg(Store.User from, int to, String content, int related) {
		return m("userId", from.id, "receiverId", to, "utc", Store.now(), "nickname", enc(from.nickname), "content", enc(content),
				"photo", enc(from.photo), "related", related);
	}

	/** Takes the socket out of its room, off the mic queue and off the air. */
	private void leave(Conn c) {
		Store.User a = Backend.db.user(c.room);
		int uid = c.uid;
		c.room = -1;
		if (a == null || uid < 0 || inRoom(a.id, uid)) return;
		if (a.micQueue.remove((Integer) uid)) toRoom(a.id, 601, queue(a));
		if (a.micOn.remove(uid) != null) toRoom(a.id, 404, onAir(a));
	}

	private boolean inRoom(int room, int uid) {
		for (Conn c : conns) if (c.room == room && c.uid == uid) return true;
		return false;
	}

	/** Viewers in the room, the anchor not counted. */
	Set<Integer> members(int room) {
		Set<Integer> s = new LinkedHashSet<>();
		for (Conn c : conns) if (c.room == room && c.uid >= 0 && c.uid != room) s.add(c.uid);
		return s;
	}

	int online(int room) { return members(room).size(); }

	boolean online(Store.User u) {
		for (Conn c : conns) if (c.uid == u.id) return true;
		return false;
	}

	private long[] mute(int room, int uid) {
		Map<Integer, long[]> m = muted.get(room);
		long[] x = m == null ? null : m.get(uid);
		return x == null || x[0] + x[1] * 1000 < Store.now() ? new long[] { 0, 0 } : x;
	}

	void shutUp(int uid, int room, int seconds) {
		long[] x = { Store.now(), seconds };
		muted.computeIfAbsent(room, k -> new HashMap<>()).put(uid, x);
		for (Conn c : conns) if (c.uid == uid && c.room == room) push(c, 500, m("userId", uid, "duration", seconds, "utc", x[0]));
	}

	List<Object> queue(Store.User a) {
		List<Object> l = new ArrayList<>();
		for (int id : a.micQueue) {
			Store.User u = Backend.db.user(id);
			l.add(m("id", id, "nickname", enc(u.nickname), "photo", enc(u.photo)));
		}
		return l;
	}

	/** Everyone on the air, the anchor first; empty once the show is over. */
	List<Object> onAir(Store.User a) {
		List<Object> l = new ArrayList<>();
		if (a.status != 1) return l;
		l.add(m("userId", a.id, "nickname", enc(a.nickname), "photo", enc(a.photo), "url", enc(a.url)));
		for (Map.Entry<Integer, String> e : a.micOn.entrySet()) {
			Store.User u = Backend.db.user(e.getKey());
			l.add(m("userId", u.id, "nickname", enc(u.nickname), "photo", enc(u.photo), "url", enc(e.getValue())));
		}
		return l;
	}

	void toRoom(int room, int code, Object content) {
		for (Conn c : conns) if (c.room == room) push(c, code, content);
	}

	/** To the user's sockets; room pushes only reach sockets that are in a room. */
	void toUser(int uid, int code, Object content) {
		for (Conn c : conns) if (c.uid == uid && (code == 101 || c.room >= 0)) push(c, code, content);
	}

	private void push(Conn c, int code, Object content) { write(c, 0, m("code", code, "content", content)); }

	private void reply(Conn c, int session, Object o) { write(c, session, o); }

	private void write(Conn c, int session, Object o) {
		byte[] body = Backend.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.1 200 OK\r\nContent-Length: " + body.length + (session > 0 ? "\r\nSessionId: " + session : "") + "\r\n\r\n";
		try {
			synchronized (c) {
				c.out.write(head.getBytes(StandardCharsets.UTF_8));
				c.out.write(body);
				c.out.flush();
			}
		} catch (Exception e) {
			conns.remove(c);
		}
	}
}
