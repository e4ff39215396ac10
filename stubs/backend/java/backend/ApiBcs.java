// Stands in for service "bcs" (port 5000, /bcs/*, {retcode, retmsg, result}; 0 = ok), incl. the msg-server HTTP paths.
package backend;

import static backend.Backend.b;
import static backend.Backend.bErr;
import static backend.Backend.bOk;
import static backend.Backend.enc;
import static backend.Backend.m;
import static backend.Backend.page;
import static backend.Backend.paged;

import backend.Backend.Req;
import backend.Backend.Route;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class ApiBcs {
	private static final String MEDIA = "rtmp://127.0.0.1:1935/live/";

	static void routes(Map<String, Route> r) {
		r.put("/bcs/gift/list", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Gift g : db().gifts)
				l.add(m("id", g.id, "name", g.name, "icon", g.icon, "value", "" + g.value, "speed", g.speed, "limit", g.limit,
						"visible", g.visible, "isMovie", g.isMovie, "res", g.res));
			return b(m("list", q.p.containsKey("pagesize") ? page(l, q.i("pageindex"), q.i("pagesize")) : l, "totalCount", l.size()));
		});
		r.put("/bcs/PIN/get", q -> {
			String phone = q.s("phone");
			if (!phone.matches("1\\d{10}")) return bErr(-4, "bad phone number");
			boolean known = db().byPhone(phone) != null;
			if (q.i("type") == 1 && known) return bErr(-2, "phone already registered");
			if (q.i("type") == 2 && !known) return bErr(-3, "phone not registered");
			db().pins.put(phone, String.format("%06d", new Random().nextInt(1000000)));
			return bOk();
		});
		r.put("/bcs/user/register", q -> {
			String phone = q.s("id");
			if (db().byPhone(phone) != null) return bErr(-1, "user exists");
			if (q.s("PIN").isEmpty() || !q.s("PIN").equals(db().pins.get(phone))) return bErr(-2, "wrong PIN");
			if (q.s("password").isEmpty()) return bErr(-3, "no password");
			db().pins.remove(phone);
			return b(info(db().addUser(2, phone, q.s("password"), q.s("nickname"), q.s("photo"), 0)));
		});
		r.put("/bcs/user/password/set", q -> {
			User u = db().byPhone(q.s("phone"));
			if (u == null) return bErr(-1, "phone not registered");
			if (q.s("PIN").isEmpty() || !q.s("PIN").equals(db().pins.get(u.phone))) return bErr(-2, "wrong PIN");
			db().pins.remove(u.phone);
			u.password = q.s("passwdNew");
			return bOk();
		});
		r.put("/bcs/user/password/change", q -> {
			User u = db().user(q.s("id"));
			if (u == null || q.s("passwdNew").isEmpty()) return bErr(-2, "not changed");
			if (!u.password.equals(q.s("passwdOld"))) return bErr(-1, "wrong password");
			if (!q.s("passwdNew").equals(q.s("passwdConfirm"))) return bErr(-3, "passwords differ");
			u.password = q.s("passwdNew");
			return bOk();
		});
		r.put("/bcs/user/login", q -> login(q.p));
		r.put("/bcs/user/info", q -> {
			User u = db().user(q.s("id"));
			return u == null ? bErr(-1, "no such user") : b(info(u));
		});
		r.put("/bcs/user/modify", q -> {
			User u = db().user(q.s("id"));
			if (u == null) return bErr(-1, "no such user");
			if (q.p.containsKey("photo")) u.photo = q.s("photo");
			if (q.p.containsKey("nickname")) u.nickname = q.s("nickname");
			if (q.p.containsKey("sign")) u.sign = q.s("sign");
			if (q.p.containsKey("sex")) u.sex = q.i("sex");
			if (q.p.containsKey("birthday")) u.birthday = q.s("birthday");
			if (q.p.containsKey("description")) u.description = q.s("description");
			if (q.p.containsKey("addr")) u.addr = q.s("addr");
			return b(info(u));
		});
		r.put("/bcs/anchor/apply/status", q -> {
			Store.Apply a = db().anchorApply.get(q.i("id"));
			if (a == null) return bErr(-1, "no application");
			Map<String, Object> info = new LinkedHashMap<>(a.form);
			for (String k : Arrays.asList("sex", "anchorBefore", "type")) info.put(k, num(a.form.get(k)));
			info.put("status", a.status);
			info.put("reason", a.mark);
			Map<String, Object> out = bOk();
			out.put("info", info);
			return out;
		});
		r.put("/bcs/anchor/apply", q -> {
			User u = db().user(q.s("id"));
			if (u == null) return bErr(-2, "no such user");
			Store.Apply a = db().anchorApply.get(u.id);
			if (a != null && a.status != 3) return bErr(-1, "already applied");
			a = new Store.Apply();
			a.form.putAll(q.p);
			db().anchorApply.put(u.id, a);
			return bOk();
		});
		r.put("/bcs/user/fans/list", q -> fans(q, true));
		r.put("/bcs/user/focus/list", q -> fans(q, false));
		r.put("/bcs/user/focus", q -> focus(q, true));
		r.put("/bcs/user/focus/cancel", q -> focus(q, false));
		r.put("/bcs/user/isfocus", q -> {
			int a = q.i("id"), f = q.i("focusId");
			return bErr(!db().follows(a, f) ? 0 : db().follows(f, a) ? 2 : 1, "");
		});
		r.put("/bcs/anchor/live/status", q -> {
			User a = db().user(q.s("id"));
			return a == null ? bErr(-1, "no such user") : m("retcode", 0, "retmsg", "", "status", a.status);
		});
		r.put("/bcs/invite/list", q -> {
			List<Object> l = new ArrayList<>();
			for (User u : db().users) if (u.inviter == q.i("id")) l.add(m("id", u.id, "nickname", u.nickname, "utc", u.created));
			return b(paged(l, q.i("pageindex"), q.i("pagesize")));
		});
		r.put("/bcs/anchor/room/list", q -> rooms(q, db().anchors(), "1".equals(q.s("onlineOnly")), 0));
		r.put("/bcs/anchor/room/recommend", q -> rooms(q, db().anchors(), false, 0));
		r.put("/bcs/user/focus/anchor/list", q -> {
			List<User> l = new ArrayList<>();
			User me = db().user(q.s("id"));
			if (me != null) for (int id : me.focus) if (db().user(id) != null && db().user(id).identity >= 99) l.add(db().user(id));
			return rooms(q, l, false, q.i("id"));
		});
		r.put("/bcs/rcmb/get", q -> {
			Store.Slot s = db().rcmb.get(q.s("id"));
			return b(m("id", q.i("id"), "name", s == null ? "" : s.name, "items", s == null ? new ArrayList<>() : s.items));
		});
		r.put("/bcs/anchor/notice/list", q -> {
			List<Store.Herald> hs = new ArrayList<>(db().heralds);
			hs.sort(Comparator.comparingLong(h -> h.utc));
			List<Object> l = new ArrayList<>();
			for (Store.Herald h : hs) {
				User a = db().user((int) h.anchorId);
				Store.Plan p = db().plan((int) h.acId);
				l.add(m("acId", h.acId, "title", h.title, "thumbnail", h.thumbnail, "image", h.image, "description", h.description,
						"nickname", a == null ? "" : a.nickname, "acName", p == null ? "" : p.ac_name, "anchorId", h.anchorId, "utc", h.utc));
			}
			return b(paged(l, q.i("pageindex"), q.i("pagesize")));
		});
		r.put("/bcs/anchor/detail", q -> {
			User a = db().user(q.s("id"));
			return a == null ? bErr(-1, "no such anchor") : b(entry(a, 0));
		});
		r.put("/bcs/record/statistics", q -> {
			Store.Record rec = record(q.i("anchorId"), q.l("utc"));
			if (rec == null) return bErr(-1, "no such record");
			rec.playCount++;
			return bOk();
		});
		r.put("/bcs/live/record/list", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Record rec : records()) if (q.s("anchorId").isEmpty() || rec.anchorId == q.i("anchorId")) l.add(entry(rec));
			return b(paged(l, q.i("pageindex"), q.i("pagesize")));
		});
		r.put("/bcs/live/record/delete", q -> {
			int n = 0;
			for (String utc : q.s("utc").split(",")) {
				Store.Record rec = utc.isEmpty() ? null : record(q.i("anchorId"), Long.parseLong(utc.trim()));
				if (rec != null && db().records.remove(rec)) n++;
			}
			return n == 0 ? bErr(-1, "nothing deleted") : bOk();
		});
		r.put("/bcs/user/gift/send", ApiBcs::sendGift);
		r.put("/bcs/anchor/report", q -> {
			if (db().user(q.s("userId")) == null || db().user(q.s("anchorId")) == null) return bErr(-1, "no such user");
			Map<String, String> rep = new LinkedHashMap<>(q.p);
			rep.put("utc", "" + Store.now());
			db().reports.add(rep);
			return bOk();
		});
		r.put("/bcs/user/gift/receive/list", q -> {
			Map<Long, Map<String, Object>> by = new LinkedHashMap<>();
			for (Store.GiftSend g : db().giftLog) {
				if (g.receiver != q.i("id")) continue;
				Map<String, Object> e = by.computeIfAbsent(g.giftId, k -> m("id", "" + g.giftId, "icon", g.icon, "value", 0L, "name", g.name));
				e.put("value", (Long) e.get("value") + g.value);
			}
			return b(m("list", page(new ArrayList<>(by.values()), q.i("page"), q.i("pagesize"))));
		});
		r.put("/bcs/room/online/top/list", q -> top(q, 3));
		r.put("/bcs/anchor/fans/top/list", q -> top(q, 2));
		r.put("/bcs/anchor/popular/list", q -> top(q, 4));
		r.put("/bcs/mvideo/list", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Film f : db().films) l.add(film(f));
			return b(paged(l, q.i("pageindex"), q.i("pagesize")));
		});
		r.put("/bcs/mvideo/detail", q -> {
			Store.Film f = db().film(q.l("mvideoId"));
			return f == null ? bErr(-1, "no such film") : b(film(f));
		});
		r.put("/bcs/mvideo/play/statistic", q -> {
			Store.Film f = db().film(q.l("mvideoId"));
			if (f == null) return bErr(-1, "no such film");
			f.playCount++;
			return bOk();
		});
		r.put("/bcs/anchor/info/modify", q -> {
			User a = db().user(q.s("id"));
			if (a == null || a.identity < 99) return bErr(-1, "not an anchor");
			if (!q.s("acId").isEmpty() && db().plan(q.i("acId")) == null) return bErr(-2, "no such capital plan");
			a.image = a.thumbnail = q.s("image");
			a.acId = q.s("acId");
			a.roomName = q.s("title");
			return bOk();
		});
		live(r);
	}

	/** The live room control of the msg-server (NetUtil): start/end, the mic queue and co-host invitations. */
	private static void live(Map<String, Route> r) {
		r.put("/bcs/anchor/live/prestart", q -> start(q, true));
		r.put("/bcs/anchor/live/start", q -> start(q, false));
		r.put("/bcs/anchor/live/end", q -> {
			User a = anchor(q.s("id"));
			if (a == null || a.status != 1) return bErr(-1, "not live");
			Store.Record rec = new Store.Record();
			rec.anchorId = a.id;
			rec.utc = a.utc;
			rec.title = a.roomName;
			rec.image = a.image;
			rec.screenStatus = a.screenStatus;
			rec.url = "http://" + Backend.UPLOAD_HOST + "/vod/" + a.id + "-" + a.utc + ".mp4";
			rec.watchCount = a.watchCount - Long.parseLong(a.extra.getOrDefault("watch0", "0"));
			rec.goodCount = a.goodCount - Long.parseLong(a.extra.getOrDefault("good0", "0"));
			db().records.add(rec);
			a.status = 0;
			a.micOpen = false;
			a.micQueue.clear();
			a.micOn.clear();
			a.invited.clear();
			chat().toRoom(a.id, 404, chat().onAir(a));
			return bOk();
		});
		r.put("/bcs/anchor/mic/open", q -> micStatus(q, true));
		r.put("/bcs/anchor/mic/close", q -> micStatus(q, false));
		r.put("/bcs/anchor/mic/clean", q -> {
			User a = anchor(q.s("id"));
			if (a == null) return bErr(-1, "not an anchor");
			a.micQueue.clear();
			chat().toRoom(a.id, 601, chat().queue(a));
			return bOk();
		});
		r.put("/bcs/anchor/mic/list", q -> {
			User a = anchor(q.s("anchorId"));
			return a == null ? bErr(-1, "not an anchor") : b(chat().queue(a));
		});
		r.put("/bcs/anchor/mic/contend", q -> {
			User a = anchor(q.s("anchorId")), u = db().user(q.s("userId"));
			if (a == null || u == null) return bErr(-1, "no such user");
			if (!a.micOpen) return bErr(-2, "the mic queue is closed");
			if (!a.micQueue.contains(u.id)) a.micQueue.add(u.id);
			chat().toRoom(a.id, 601, chat().queue(a));
			return bOk();
		});
		r.put("/bcs/anchor/mic/end", q -> {
			User a = anchor(q.s("anchorId"));
			if (a == null) return bErr(-1, "not an anchor");
			if (a.micQueue.remove((Integer) q.i("userId"))) chat().toRoom(a.id, 601, chat().queue(a));
			return bOk();
		});
		r.put("/bcs/anchor/connmic/invite", q -> {
			User a = anchor(q.s("invitor")), u = db().user(q.s("beinvitor"));
			if (a == null || u == null || a.status != 1) return bErr(-1, "no such show");
			if (!chat().online(u)) return bErr(-2, "the user is not online");
			if (!a.invited.contains(u.id)) a.invited.add(u.id);
			chat().toUser(u.id, 400, mic(a, u));
			return bOk();
		});
		r.put("/bcs/anchor/connmic/agree", q -> {
			User a = anchor(q.s("invitor")), u = db().user(q.s("beinvitor"));
			if (a == null || u == null || !(a.invited.contains(u.id) || a.micOn.containsKey(u.id))) return bErr(-1, "not invited");
			if (a.invited.remove((Integer) u.id)) {
				a.micOn.put(u.id, MEDIA + u.id);
				a.micQueue.remove((Integer) u.id);
				chat().toUser(a.id, 401, mic(a, u));
				chat().toRoom(a.id, 404, chat().onAir(a));
			}
			return b(m("status", 1, "cdsIp", "127.0.0.1", "cdsPort", 1935, "url", enc(a.micOn.get(u.id))));
		});
		r.put("/bcs/anchor/connmic/refuse", q -> {
			User a = anchor(q.s("invitor")), u = db().user(q.s("beinvitor"));
			if (a == null || u == null || !a.invited.remove((Integer) u.id)) return bErr(-1, "not invited");
			chat().toUser(a.id, 402, mic(a, u));
			return bOk();
		});
		r.put("/bcs/anchor/connmic/cancel", q -> {
			User a = anchor(q.s("invitor")), u = db().user(q.s("beinvitor"));
			if (a == null || u == null) return bErr(-1, "no such user");
			if (a.invited.remove((Integer) u.id)) chat().toUser(u.id, 403, mic(a, u));
			if (a.micOn.remove(u.id) != null) chat().toRoom(a.id, 404, chat().onAir(a));
			return bOk();
		});
		r.put("/bcs/anchor/audience/list", q -> {
			List<Object> l = new ArrayList<>();
			for (int id : chat().members(q.i("anchorId"))) {
				User u = db().user(id);
				l.add(m("id", u.id, "nickname", enc(u.nickname), "photo", enc(u.photo), "sign", enc(u.sign),
						"fansCount", db().fans(u.id).size(), "liveCount", recordsOf(u.id)));
			}
			return b(paged(l, q.i("pageindex"), q.i("pagesize")));
		});
		r.put("/bcs/audience/detail", q -> {
			User u = db().user(q.s("id"));
			if (u == null) return bErr(-1, "no such user");
			return b(m("id", u.id, "nickname", enc(u.nickname), "sign", enc(u.sign), "photo", enc(u.photo), "fansCount", db().fans(u.id).size(),
					"playCount", recordsOf(u.id), "isMyFocus", db().follows(q.i("myid"), u.id) ? 1 : 0));
		});
		r.put("/bcs/user/search", q -> {
			String k = q.s("keys").toLowerCase();
			List<Object> l = new ArrayList<>();
			for (User u : db().users)
				if (!k.isEmpty() && (u.nickname.toLowerCase().contains(k) || String.valueOf(u.id).equals(k)))
					l.add(m("id", u.id, "nickname", enc(u.nickname), "photo", enc(u.photo), "sign", enc(u.sign), "online", chat().online(u) ? 1 : 0));
			return b(m("list", page(l, 0, 50)));
		});
	}

	static Map<String, Object> login(Map<String, String> f) {
		String type = val(f, "type"), id = val(f, "id");
		User u = null;
		if ("2".equals(type)) {
			u = db().byPhone(id);
			if (u == null || !u.password.equals(val(f, "password"))) return bErr(-1, "wrong phone or password");
		} else {
			if (id.isEmpty() || !type.matches("[456]")) return bErr(-2, "bad login");
			for (User x : db().users) if (x.loginType == Integer.parseInt(type) && x.openid.equals(id)) u = x;
			if (u == null) {
				u = db().addUser(Integer.parseInt(type), "", "", val(f, "nickname"), val(f, "photo"), num(val(f, "sex")));
				u.openid = id;
			}
		}
		if (u.disabled) return bErr(-3, "account disabled");
		return b(info(u));
	}

	/** Anchor application review (Backend.reviewAnchorApply); passing makes the user an anchor. */
	static void review(int uid, int status, String reason) {
		Store.Apply a = db().anchorApply.get(uid);
		User u = db().user(uid);
		if (a == null || u == null) return;
		a.status = status;
		a.mark = reason == null ? "" : reason;
		if (status == 2) {
			u.identity = Math.max(u.identity, 99);
			if (u.roomName.isEmpty()) u.roomName = u.nickname;
		}
	}

	/** UserInfo as the app stores it (plain text: some screens show it without decoding). */
	static Map<String, Object> info(User u) {
		Store db = db();
		return m("id", "" + u.id, "nickname", u.nickname, "phone", u.phone, "photo", u.photo, "sex", u.sex, "sign", u.sign,
				"birthday", u.birthday, "identity", u.identity, "focusCount", "" + u.focus.size(), "fansCount", "" + db.fans(u.id).size(),
				"fansLevel", "" + db.level(u.id), "contribution", "" + db.spent(u.id), "balance", Store.fmt(u.balance), "cookie", "",
				"realname", u.realname, "email", u.email, "carId", "", "selfid", "" + u.id, "description", u.description, "addr", u.addr,
				"result", true, "message", "");
	}

	/** A room (ShowModelBCS entry); its id is the anchor's id; acId "0" when no capital plan goes with it. */
	static Map<String, Object> entry(User a, int viewer) {
		return m("id", "" + a.id, "anchorId", a.id, "anchorName", a.nickname, "roomName", a.roomName, "title", a.roomName, "photo", a.photo,
				"image", a.image, "thumbnail", a.thumbnail, "acId", a.acId.isEmpty() ? "0" : a.acId, "fansCount", db().fans(a.id).size(), "watchCount", a.watchCount,
				"onlineCount", chat().online(a.id), "playCount", a.playCount, "goodCount", a.goodCount, "status", a.status,
				"screenStatus", a.screenStatus, "focus", db().follows(viewer, a.id) ? 1 : 0, "url", a.url, "utc", a.utc);
	}

	/** A recorded show: status 4 (replay), opened by anchorId and utc. */
	static Map<String, Object> entry(Store.Record rec) {
		User a = db().user(rec.anchorId);
		Map<String, Object> e = entry(a, 0);
		e.putAll(m("roomName", rec.title, "title", rec.title, "image", rec.image, "thumbnail", rec.image, "watchCount", rec.watchCount,
				"onlineCount", 0, "playCount", rec.playCount, "goodCount", rec.goodCount, "status", 4, "screenStatus", rec.screenStatus,
				"url", rec.url, "utc", rec.utc));
		return e;
	}

	static List<Store.Record> records() {
		List<Store.Record> l = new ArrayList<>(db().records);
		l.sort((x, y) -> Long.compare(y.utc, x.utc));
		return l;
	}

	private static Store.Record record(int anchorId, long utc) {
		for (Store.Record rec : db().records) if (rec.anchorId == anchorId && rec.utc == utc) return rec;
		return null;
	}

	private static int recordsOf(int uid) {
		int n = 0;
		for (Store.Record rec : db().records) if (rec.anchorId == uid) n++;
		return n;
	}

	/** Live rooms first, then by viewers. */
	private static Object rooms(Req q, List<User> anchors, boolean liveOnly, int viewer) {
		List<User> l = new ArrayList<>();
		for (User a : anchors) if (!liveOnly || a.status == 1) l.add(a);
		l.sort((x, y) -> x.status != y.status ? y.status - x.status : Long.compare(y.watchCount, x.watchCount));
		List<Object> out = new ArrayList<>();
		for (User a : l) out.add(entry(a, viewer));
		return b(paged(out, q.i("pageindex"), q.i("pagesize")));
	}

	private static Object fans(Req q, boolean fans) {
		User me = db().user(q.s("id"));
		if (me == null) return bErr(-1, "no such user");
		List<User> l = new ArrayList<>();
		if (fans) l.addAll(db().fans(me.id));
		else for (int id : me.focus) if (db().user(id) != null) l.add(db().user(id));
		List<Object> out = new ArrayList<>();
		for (User u : l)
			out.add(m("id", u.id, "nickname", u.nickname, "sign", u.sign, "photo", u.photo, "identity", u.identity, "myfocus", db().follows(me.id, u.id) ? 1 : 0));
		return b(paged(out, q.i("pageindex"), q.i("pagesize")));
	}

	private static Object focus(Req q, boolean on) {
		User me = db().user(q.s("id")), to = db().user(q.s("focusId"));
		if (me == null || to == null || me == to) return bErr(-1, "no such user");
		if (me.focus.contains(to.id) == on) return bErr(-2, on ? "already followed" : "not followed");
		if (on) me.focus.add(to.id);
		else me.focus.remove((Integer) to.id);
		return bOk();
	}

	private static Object sendGift(Req q) {
		User from = db().user(q.s("sender")), to = db().user(q.s("receiver"));
		if (from == null || to == null) return bErr(-1, "bad parameters");
		if (from == to) return bErr(-3, "cannot give to yourself");
		Store.Gift g = db().gift(q.l("giftId"));
		if (g == null) return bErr(-2, "no such gift");
		int count = Math.max(1, q.i("giftCnt"));
		long cost = (long) g.value * count;
		if (from.coin < cost) return bErr(-4, "star coins not enough");
		int level = db().level(from.id);
		db().coins(from, -cost, "gift " + g.name + " x" + count + " to " + to.nickname, 4);
		Store.GiftSend s = new Store.GiftSend();
		s.sender = from.id;
		s.receiver = to.id;
		s.giftId = g.id;
		s.count = count;
		s.value = cost;
		s.name = g.name;
		s.icon = g.icon;
		s.utc = Store.now();
		db().giftLog.add(s);
		List<Object> l = new ArrayList<>();
		l.add(m("userId", from.id, "nickname", enc(from.nickname), "giftId", g.id, "giftCnt", count, "giftName", enc(g.name),
				"giftImage", enc(g.icon), "limit", g.limit, "speed", g.speed, "giftValue", cost));
		chat().toRoom(to.id, 200, m("onlineCount", chat().online(to.id), "list", l));
		if (db().level(from.id) > level) {
			List<Object> up = new ArrayList<>();
			up.add(m("userId", from.id, "nickname", enc(from.nickname), "desp", enc("Lv" + db().level(from.id))));
			chat().toRoom(to.id, 300, up);
		}
		return bOk();
	}

	/** Leaderboards of rooms: 3 by viewers, 2 by likes, 4 by fans; aSort is the place of the asking anchor. */
	static List<Map<String, Object>> ranked(int type, int viewer) {
		List<User> l = db().anchors();
		l.sort((x, y) -> Long.compare(score(y, type), score(x, type)));
		List<Map<String, Object>> out = new ArrayList<>();
		for (User a : l)
			out.add(m("id", a.id, "watchCount", a.watchCount, "onlineCount", chat().online(a.id), "status", a.status, "playCount", a.playCount,
					"roomName", a.roomName, "myfocus", db().follows(viewer, a.id) ? 1 : 0, "image", a.image, "url", a.url,
					"anchorName", a.nickname, "fansCount", db().fans(a.id).size(), "goodCount", a.goodCount));
		return out;
	}

	private static long score(User a, int type) { return type == 3 ? a.watchCount : type == 2 ? a.goodCount : db().fans(a.id).size(); }

	private static Object top(Req q, int type) {
		List<Map<String, Object>> l = ranked(type, q.i("anchorid"));
		int place = 0;
		for (int i = 0; i < l.size(); i++) if (((Integer) l.get(i).get("id")) == q.i("anchorid")) place = i + 1;
		Map<String, Object> res = paged(l, q.i("pageindex"), q.i("pagesize"));
		res.put("aSort", place);
		return b(res);
	}

	private static Map<String, Object> film(Store.Film f) {
		return m("mvideoId", f.mvideoId, "category", f.category, "description", f.description, "costType", f.costType, "image", f.image,
				"playCount", "" + f.playCount, "playDuration", "" + f.playDuration, "price", f.price, "title", f.title, "url", f.url,
				"utc", "" + f.utc, "userId", "" + f.userId);
	}

	private static Object start(Req q, boolean pre) {
		User a = anchor(q.s("id"));
		if (a == null) return bErr(-1, "not an anchor");
		long ts = Store.now();
		if (!pre) {
			a.status = 1;
			a.screenStatus = q.i("screenStatus");
			a.utc = ts;
			a.url = MEDIA + a.id;
			a.playCount++;
			a.extra.put("watch0", "" + a.watchCount);
			a.extra.put("good0", "" + a.goodCount);
		}
		return b(m("cdsId", "cds-1", "cdsIP", "127.0.0.1", "cdsPort", 1935, "timestamp", ts, "pushUrl", MEDIA + a.id + "?uid=" + a.id + "&timestamp=" + ts));
	}

	private static Object micStatus(Req q, boolean open) {
		User a = anchor(q.s("id"));
		if (a == null) return bErr(-1, "not an anchor");
		a.micOpen = open;
		chat().toRoom(a.id, 600, m("status", open ? 1 : 0));
		return bOk();
	}

	private static Map<String, Object> mic(User a, User u) {
		long ts = Store.now();
		return m("invitorId", a.id, "invitorNickname", enc(a.nickname), "beinvitorId", u.id, "beinvitorNickname", enc(u.nickname),
				"pushUrl", enc(MEDIA + u.id + "?uid=" + u.id + "&timestamp=" + ts), "timestamp", ts);
	}

	private static User anchor(String id) {
		User a = db().user(id);
		return a != null && a.identity >= 99 ? a : null;
	}

	private static String val(Map<String, String> f, String k) { return f.get(k) == null ? "" : f.get(k).trim(); }

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static Store db() { return Backend.db; }

	private static Chat chat() { return Backend.chat(); }
}
