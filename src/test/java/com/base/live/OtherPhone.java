package com.base.live;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Another user's phone in a live room, beside the app under test: its own chat connection, signed in and in the
 * room as the app does it (RoomMsgHandler's framing), keeping every message pushed to it. Made once it is in the room.
 */
public class OtherPhone {
	private final Socket mSocket;
	private final List<String> mGot = new CopyOnWriteArrayList<String>();

	public OtherPhone(String phone, long userId, long roomId) throws Exception {
		mSocket = new Socket("127.0.0.1", 6000);
		send("/bcs/user/login", "type=2&id=" + phone + "&password=123456");
		send("/bcs/anchor/chat/room/enter", "userId=" + userId + "&roomId=" + roomId);
		Thread reader = new Thread(new Runnable() {
			public void run() {
				read();
			}
		});
		reader.setDaemon(true);
		reader.start();
		for (int i = 0; i < 500 && !got("\"code\":700"); i++) {
			Thread.sleep(20);
		}
	}

	private void send(String path, String body) throws Exception {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		OutputStream out = mSocket.getOutputStream();
		out.write(("POST " + path + " HTTP/1.1\r\nContent-Length: " + b.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(b);
		out.flush();
	}

	/** Reads "...Content-Length: n\r\n...\r\n\r\n" + n bytes of JSON, one message after another. */
	private void read() {
		try {
			InputStream in = mSocket.getInputStream();
			while (true) {
				StringBuilder head = new StringBuilder();
				while (!head.toString().endsWith("\r\n\r\n")) {
					int c = in.read();
					if (c < 0) {
						return;
					}
					head.append((char) c);
				}
				int n = Integer.parseInt(head.toString().replaceAll("(?s).*Content-Length: (\\d+).*", "$1"));
				byte[] body = new byte[n];
				for (int off = 0; off < n; ) {
					off += in.read(body, off, n - off);
				}
				mGot.add(new String(body, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// the connection closed
		}
	}

	/** Whether a message pushed to this phone contains the text, e.g. "\"code\":400". */
	public boolean got(String text) {
		for (String m : mGot) {
			if (m.contains(text)) {
				return true;
			}
		}
		return false;
	}

	public void close() throws Exception {
		mSocket.close();
	}
}
