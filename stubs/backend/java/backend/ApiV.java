// Stands in for service "v" (port 80 and the https check on 443, /api-v1-2/*, {code, message, data|list}; 200 = ok).
package backend;

import static backend.Backend.b;
import static backend.Backend.m;
import static backend.Backend.page;
import static backend.Backend.v;
import static backend.Backend.vErr;
import static backend.Backend.vList;

import backend.Backend.Raw;
import backend.Backend.Req;
import backend.Backend.Route;
import backend.Store.Plan;
import backend.Store.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ApiV {
	private static final String P = "/api-v1-2/";

	static void routes(Map<String, Route> r) {
		r.put(P + "get-init-config", q -> v(db().config));
		r.put(P + "get-places", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Place x : db().places)
				if (x.p_id == q.i("p_id")) l.add(m("pi_id", x.pi_id, "pi_name", x.pi_name, "pi_img", x.pi_img, "pi_val", x.pi_val, "pi_type", x.pi_type, "clickType", x.clickType));
			return vList(l);
		});
		r.put(P + "get-upgrade", q -> v(db().version));
		r.put(P + "get-reguser", q -> {
			User u = db().user(q.s("uid"));
			if (u == null) return vErr(404, "no such user");
			return v(m("reg_id", "" + u.id, "reg_nickname", u.nickname, "reg_head", u.photo, "reg_phone", u.phone, "reg_sex", u.sex,
					"reg_signature", u.sign, "reg_age", Store.age(u.birthday), "reg_dayunitprice", "0", "reg_honor", "", "reg_grade", "" + db().level(u.id),
					"reg_vip", "0", "reg_profit", Store.fmt(db().profit(u.id)), "reg_balance", Store.fmt(u.balance), "reg_live", "" + u.status,
					"reg_anchor", u.identity >= 99 ? 1 : 0, "reg_fanscount", "" + db().fans(u.id).size(), "reg_attencount", "" + u.focus.size(),
					"reg_score", "" + points(u), "reg_livecount", "" + ApiBcs.records().stream().filter(x -> x.anchorId == u.id).count(),
					"reg_albumcount", "" + db().photos.stream().filter(x -> x.uid == u.id).count(),
					"reg_chipscount", "" + db().chips.stream().filter(x -> x.uid == u.id).count(), "reg_introduce", u.description));
		});
		r.put(P + "photo-detail", q -> {
			Map<String, List<Object>> byDay = new LinkedHashMap<>();
			for (int i = db().photos.size() - 1; i >= 0; i--) {
				Store.Photo p = db().photos.get(i);
				if (p.uid == q.i("userid")) byDay.computeIfAbsent(Store.day(p.createdat), k -> new ArrayList<>()).add(m("imgpath", p.imgpath, "id", "" + p.id));
			}
			List<Object> l = new ArrayList<>();
			for (Map.Entry<String, List<Object>> e : byDay.entrySet()) l.add(m("date", e.getKey(), "photos", e.getValue()));
			return vList(l);
		});
		r.put(P + "photo-delete", q -> db().photos.removeIf(p -> p.id == q.i("id")) ? vErr(200, "deleted") : vErr(404, "no such photo"));
		r.put(P + "photo-upload", q -> {
			User u = db().user(q.s("userid"));
			if (u == null || q.s("photodata").isEmpty()) return vErr(400, "no photo");
			Store.Photo p = new Store.Photo();
			p.id = db().photos.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
			p.uid = u.id;
			p.imgpath = store(u.id + "/album/" + p.id + ".jpg", q.s("photodata"));
			p.createdat = Store.sec();
			db().photos.add(p);
			return v(p.imgpath);
		});
		r.put(P + "set-reguser-field", q -> {
			User u = db().user(q.s("reg_id"));
			if (u == null) return vErr(404, "no such user");
			String f = q.s("field"), val = q.s("value");
			if (f.equals("reg_nickname")) u.nickname = val;
			else if (f.equals("reg_signature")) u.sign = val;
			else if (f.equals("reg_sex")) u.sex = ApiBcs.num(val);
			else if (f.equals("reg_age")) u.birthday = (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - ApiBcs.num(val)) + "-01-01";
			else if (f.equals("reg_introduce")) u.description = val;
			else if (f.equals("reg_phone")) u.phone = val;
			else if (f.equals("reg_head")) u.photo = store(u.id + "/head/" + db().next() + ".jpg", val);
			else u.extra.put(f, val);
			return vErr(200, "saved");
		});
		r.put(P + "get-user-tasksummary", q -> {
			User u = db().user(q.s("userid"));
			if (u == null) return vErr(404, "no such user");
			List<Object> l = new ArrayList<>();
			for (Store.Task t : db().tasks) {
				int done = done(u, t.check) ? 1 : 0;
				l.add(m("description", t.description, "id", t.id, "jumpto", t.jumpto, "leveltype", t.leveltype, "limits", t.limits, "limittype", t.limittype,
						"name", t.name, "operatename", t.operatename, "points", t.points, "reached", done, "done", done));
			}
			return vList(l);
		});
		r.put(P + "apply-to-anchor", q -> {
			User u = db().user(q.s("userid"));
			if (u == null) return vErr(404, "no such user");
			Store.Apply a = db().anchorApply.get(u.id);
			if (a != null && a.status != 3) return vErr(400, "already applied");
			a = new Store.Apply();
			a.form.put("nickname", u.nickname);
			a.form.put("realname", q.s("name"));
			a.form.put("speciality", q.s("job"));
			a.form.put("production", q.s("reason"));
			db().anchorApply.put(u.id, a);
			return v("0");
		});
		r.put(P + "apply-get-status", q -> {
			Store.Apply a = db().anchorApply.get(q.i("userid"));
			return a == null ? vErr(404, "no application") : v("" + a.status);
		});
		r.put(P + "get-reguser-info", q -> {
			User u = db().user(q.s("uid"));
			if (u == null) return vErr(404, "no such user");
			long gifts = 0;
			for (Store.GiftSend g : db().giftLog) if (g.sender == u.id && g.giftId != 0) gifts += g.count;
			return v(m("reg_coin", "" + u.coin, "reg_balance", Store.fmt(u.balance), "reg_profit", Store.fmt(db().profit(u.id)),
					"reg_pubcapitalcount", "" + db().plans.stream().filter(p -> p.ac_aid == u.id).count(),
					"reg_buycapitalcount", "" + db().plans.stream().filter(p -> db().held(u.id, p.ac_id) > 0).count(),
					"reg_vodcount", "" + db().films.stream().filter(f -> f.buyers.contains(u.id)).count(),
					"reg_ticketcount", "" + db().tickets(u.id, 0).size(), "reg_giftcount", "" + gifts, "reg_giftcoin", "" + db().spent(u.id),
					"reg_code", "SF" + u.id, "reg_codestatus", 1));
		});
		r.put(P + "get-goods", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Good g : db().goods) l.add(m("g_id", g.g_id, "g_money", g.g_money, "g_coin", g.g_coin, "g_name", g.g_name));
			return vList(l);
		});
		r.put(P + "set-order", q -> order(q.s("o_uid"), q.d("o_money"), q.s("o_paymethod"), false));
		r.put(P + "set-ordercoin", q -> order(q.s("oc_uid"), q.d("oc_money"), q.s("oc_paymethod"), true));
		r.put(P + "alipay-notify", q -> {
			boolean ok = q.s("trade_status").matches("TRADE_(SUCCESS|FINISHED)") && pay(q.s("out_trade_no"));
			return new Raw(200, "text/plain", (ok ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
		});
		r.put(P + "wxpay-notify", q -> {
			// the order's prepay id is "wx" + its number (order)
			boolean ok = q.s("result_code").equals("SUCCESS") && q.s("prepay_id").startsWith("wx") && pay(q.s("prepay_id").substring(2));
			return new Raw(200, "text/plain", (ok ? "SUCCESS" : "FAIL").getBytes(StandardCharsets.UTF_8));
		});
		r.put(P + "create-ticket", q -> {
			User u = db().user(q.s("uid")), a = db().user(q.s("anchorid"));
			int count = q.i("count");
			if (u == null || a == null || count <= 0) return vErr(400, "bad parameters");
			long cost = (long) count * db().ticketPrice;
			if (u.coin < cost) return vErr(704, "star coins not enough");
			db().coins(u, -cost, "tickets x" + count + " in " + a.roomName, 5);
			for (int i = 0; i < count; i++) db().addTicket(u.id, a.id, a.roomName);
			Store.GiftSend s = new Store.GiftSend();
			s.sender = u.id;
			s.receiver = a.id;
			s.count = count;
			s.value = cost;
			s.name = "ticket";
			s.utc = Store.now();
			db().giftLog.add(s);
			Backend.chat().toRoom(a.id, 810, m("type", 220, "extra", m("count", count, "uid", u.id, "uname", Backend.enc(u.nickname),
					"msg", Backend.enc("bought film tickets"), "unit", Backend.enc("tickets"), "prefix", "x", "icon", "")));
			return m("code", 200, "message", "ok", "result", "" + count);
		});
		r.put(P + "get-artcapital-app", q -> {
			Plan p = db().plan(q.i("ac_id"));
			if (p == null) return vErr(404, "no such plan");
			int mine = db().held(q.i("uid"), p.ac_id);
			return v(m("ac_id", p.ac_id, "ac_name", p.ac_name, "ac_begintime", p.ac_begintime, "ac_endtime", p.ac_endtime, "ac_price", num(p.ac_price),
					"ac_num", "" + p.ac_num, "ac_max_person", "" + p.ac_max_person, "ac_content", p.ac_content, "ac_options", p.ac_options,
					"ac_desc", p.ac_desc, "url", p.url, "ac_profit_time", p.ac_profit_time, "ac_has_num", "" + db().sold(p),
					"ac_has_support", "" + db().supporters(p), "ac_my_rate", num(p.ac_num == 0 ? 0 : 100.0 * mine / p.ac_num),
					"ac_buy_notes", p.ac_buy_notes, "ac_my_num", mine, "ac_status", db().status(p)));
		});
		r.put(P + "set-artcapital", q -> {
			Plan p = db().plan(q.i("ac_id"));
			User u = db().user(q.s("ac_buy_uid"));
			int n = q.i("ac_buy_num");
			if (p == null || u == null || n <= 0) return vErr(400, "bad parameters");
			if (db().status(p) != 1) return vErr(401, "the plan is not raising");
			if (n > p.ac_num - db().sold(p)) return vErr(402, "not enough shares left");
			if (db().held(u.id, p.ac_id) == 0 && p.ac_max_person > 0 && db().supporters(p) >= p.ac_max_person) return vErr(403, "the plan is full");
			double cost = n * p.ac_price;
			if (u.balance < cost) return vErr(600, "balance not enough");
			db().money(u, -cost, p.ac_name + " x" + n, "capital");
			Store.Trade t = new Store.Trade();
			t.ac_id = p.ac_id;
			t.uid = u.id;
			t.num = n;
			t.money = cost;
			t.createdat = Store.sec();
			db().trades.add(t);
			for (User a : db().anchors())
				if (a.acId.equals("" + p.ac_id)) Backend.chat().toRoom(a.id, 810, m("type", 210, "extra", m("count", n, "uid", u.id,
						"uname", Backend.enc(u.nickname), "msg", Backend.enc("invested in " + p.ac_name), "unit", Backend.enc("shares"), "prefix", "x",
						"icon", Backend.enc(p.ac_img))));
			return m("code", 200, "message", "ok", "result", "" + n);
		});
		r.put(P + "get-myartcapital", q -> {
			List<Plan> l = new ArrayList<>();
			double raised = 0;
			for (Plan p : db().plans) if (p.ac_aid == q.i("uid")) { l.add(p); raised += db().sold(p) * p.ac_price; }
			return capital(l, q, Store.fmt(raised), "" + l.size());
		});
		r.put(P + "get-artcapital-trade", q -> {
			List<Plan> l = new ArrayList<>();
			double money = 0;
			int num = 0;
			for (Plan p : db().plans) {
				int h = db().held(q.i("act_buy_uid"), p.ac_id);
				if (h > 0) { l.add(p); num += h; money += db().invested(q.i("act_buy_uid"), p.ac_id); }
			}
			return capital(l, q, Store.fmt(money), "" + num);
		});
		r.put(P + "get-artcapitaltrade-detail", q -> {
			List<Object> l = new ArrayList<>();
			for (int i = db().trades.size() - 1; i >= 0; i--) {
				Store.Trade t = db().trades.get(i);
				if (t.uid == q.i("act_buy_uid") && t.ac_id == q.i("ac_id"))
					l.add(m("ac_id", "" + t.ac_id, "act_num", "" + t.num, "act_money", Store.fmt(t.money), "createdat", t.createdat));
			}
			return vList(page(l, q.i("page"), q.i("pagesize")));
		});
		r.put(P + "get-artcapital-profit", q -> {
			int uid = q.i("act_buy_uid");
			List<Object> l = new ArrayList<>();
			for (Plan p : db().plans)
				if (db().held(uid, p.ac_id) > 0 && db().status(p) == 2)
					l.add(m("ac_id", p.ac_id, "ac_name", p.ac_name, "ac_status", 2, "act_num", db().held(uid, p.ac_id), "ac_begintime", p.ac_begintime,
							"ac_endtime", p.ac_endtime, "acp_profit_money", Store.fmt(db().profit(uid, p)), "acp_profit_rate", num(p.ac_rate) + "%",
							"createdat", p.ac_endtime));
			return m("code", 200, "message", "ok", "data", m("totalmoney", Math.round(db().profit(uid) * 100) / 100.0), "list", page(l, q.i("page"), q.i("pagesize")));
		});
		r.put(P + "get-artcapital-apply", q -> {
			Store.Apply a = db().capitalApply.get(q.i("aa_uid"));
			return a == null ? vErr(404, "not applied") : v(m("status", a.status, "mark", a.mark));
		});
		r.put(P + "set-artcapital-apply", q -> {
			User u = db().user(q.s("aa_uid"));
			if (u == null) return vErr(400, "no such user");
			Store.Apply a = db().capitalApply.get(u.id);
			if (a == null || a.status == 2) {
				a = new Store.Apply();
				db().capitalApply.put(u.id, a);
			}
			return v(m("status", a.status, "mark", a.mark));
		});
		r.put(P + "get-artcapital", q -> {
			List<Plan> l = new ArrayList<>(db().plans);
			l.sort((x, y) -> x.ac_id - y.ac_id);
			l.sort((x, y) -> rank(db().status(x)) - rank(db().status(y)));
			return capital(l, q, null, null);
		});
		r.put(P + "search-artcapital", q -> {
			String k = q.s("keyword").toLowerCase();
			List<Plan> l = new ArrayList<>();
			for (Plan p : db().plans)
				if (!k.isEmpty() && (p.ac_name + " " + p.ac_content + " " + p.ac_desc + " " + p.ac_options).toLowerCase().contains(k)) l.add(p);
			return capital(l, q, null, null);
		});
		r.put(P + "get-reguser-detail", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Ledger x : db().moneyLog)
				if (x.uid == q.i("uid")) l.add(m("createdat", x.createdat, "rd_coin", x.amount, "rd_mark", x.mark, "action", m("ra_desc", x.desc)));
			return vList(page(l, q.i("page"), q.i("pagesize")));
		});
		r.put(P + "get-reguser-coin-detail", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Ledger x : db().coinLog)
				if (x.uid == q.i("uid"))
					l.add(m("rd_type", x.type, "rd_before_balance", x.before, "rd_coin", x.amount, "rd_mark", x.mark, "rd_after_balance", x.after, "createdat", x.createdat));
			return vList(page(l, q.i("page"), q.i("pagesize")));
		});
		r.put(P + "get-ticket", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Ticket t : db().tickets(q.i("uid"), q.i("status")))
				l.add(m("status", t.status, "no", t.no, "name", t.name, "usedate", t.usedate, "expires", t.expires, "usetarget", t.usetarget, "uid", "" + t.uid));
			return m("code", 200, "message", "ok", "count", l.size(), "data", db().tickets(q.i("uid"), 0).size(),
					"list", page(l, q.i("pageindex"), q.i("rowcount")));
		});
		r.put(P + "share-ticket", q -> {
			User u = db().user(q.s("uid"));
			int n = q.i("count");
			List<Store.Ticket> free = u == null ? new ArrayList<>() : db().tickets(u.id, 0);
			if (n <= 0 || free.size() < n) return vErr(n <= 0 ? 400 : 706, "not enough tickets");
			String code = "S" + (100000 + db().seq++);
			for (Store.Ticket t : free.subList(0, n)) { t.status = 10; t.sharecode = code; }
			return v(m("title", u.nickname + " shares " + n + " film tickets", "desc", db().config.getOrDefault("sharecontent", ""),
					"shareurl", db().config.getOrDefault("shareurl", "") + "?sharecode=" + code, "sharecode", code,
					"imageurl", db().config.getOrDefault("shareimg", "")));
		});
		r.put(P + "cancel-share", q -> {
			int n = 0;
			for (Store.Ticket t : db().tickets)
				if (t.uid == q.i("uid") && t.status == 10 && t.sharecode.equals(q.s("sharecode"))) { t.status = 0; t.sharecode = ""; n++; }
			return n == 0 ? vErr(404, "no such share") : m("code", 200, "message", "ok", "result", "" + n);
		});
		r.put(P + "get-capitalsale", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Sale s : db().sales) {
				Plan p = db().plan(s.cl_aid);
				if (s.cse_num > 0 && p != null)
					l.add(m("createdAt", Store.day(s.createdAt), "cse_coin", Store.fmt(s.cse_num * s.cse_dayunitprice), "cse_dayunitprice", Store.fmt(s.cse_dayunitprice),
							"cse_num", "" + s.cse_num, "cse_uid", "" + s.cse_uid, "sale", m("cl_aid", "" + s.cl_aid, "cl_id", "" + s.cl_id, "cl_name", p.ac_name)));
			}
			return vList(page(l, q.i("page"), q.i("pagesize")));
		});
		r.put(P + "set-capitalbuy", ApiV::buySale);
		r.put(P + "set-feedback", q -> {
			if (db().user(q.s("fb_uid")) == null || q.s("fb_content").isEmpty()) return vErr(400, "empty feedback");
			Map<String, String> f = new LinkedHashMap<>(q.p);
			f.put("createdat", "" + Store.sec());
			db().feedback.add(f);
			return m("code", 200, "message", "thanks", "result", "" + db().feedback.size());
		});
		r.put(P + "get-vod", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Record rec : ApiBcs.records()) l.add(ApiBcs.entry(rec));
			return b(Backend.paged(l, 0, 0));
		});
		r.put(P + "get-coin-total", q -> v("" + db().income(q.i("anchorid"))));
		r.put(P + "get-coin-total-list", q -> {
			Map<Integer, Long> by = new LinkedHashMap<>();
			for (Store.GiftSend g : db().giftLog) if (g.receiver == q.i("anchorid")) by.merge(g.sender, g.value, Long::sum);
			List<Map.Entry<Integer, Long>> es = new ArrayList<>(by.entrySet());
			es.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
			List<Object> l = new ArrayList<>();
			for (Map.Entry<Integer, Long> e : es) l.add(m("id", e.getKey(), "contribution", e.getValue(), "nickname", Backend.enc(db().user(e.getKey()).nickname)));
			return vList(l);
		});
		r.put(P + "set-message", q -> {
			User a = db().user(q.s("uid"));
			if (a == null) return vErr(404, "no such user");
			String name = Backend.dec(q.s("nickname"));
			for (User f : db().fans(a.id)) db().notice(f.id, 1, "" + a.id, "Live now", name + " is live: " + a.roomName);
			return v("" + db().fans(a.id).size());
		});
		r.put(P + "watch-movie", q -> {
			Store.Film f = db().film(q.l("mid"));
			User u = db().user(q.s("uid"));
			if (f == null || u == null) return m("code", 404, "data", 0, "message", "no such film");
			if (f.price.isEmpty() || f.price.equals("0") || f.buyers.contains(u.id)) return m("code", 200, "data", 1, "message", "ok");
			List<Store.Ticket> free = db().tickets(u.id, 0);
			if (free.isEmpty()) return m("code", 704, "data", 0, "message", "a film ticket is needed");
			Store.Ticket t = free.get(0);
			t.status = 1;
			t.usedate = Store.sec();
			t.usetarget = f.title;
			f.buyers.add(u.id);
			return m("code", 200, "data", 1, "message", "ticket " + t.no + " used");
		});
		r.put(P + "get-top", q -> {
			List<Object> l = new ArrayList<>();
			l.add(m("type", 1, "buyrank", page(buyrank(), 0, 3)));
			l.add(m("type", 2, "anchor", page(ApiBcs.ranked(2, 0), 0, 3)));
			l.add(m("type", 3, "live", page(ApiBcs.ranked(3, 0), 0, 3)));
			l.add(m("type", 4, "hot", page(ApiBcs.ranked(4, 0), 0, 3)));
			return vList(l);
		});
		r.put(P + "get-reguser-coin-buyrank", q -> vList(page(buyrank(), 0, q.i("limit") > 0 ? q.i("limit") : 10)));
		r.put(P + "get-my-top", q -> {
			User u = db().user(q.s("uid"));
			if (u == null) return vErr(404, "no such user");
			List<Map<String, Object>> l = buyrank();
			int place = 0;
			for (int i = 0; i < l.size(); i++) if (l.get(i).get("rd_uid").equals("" + u.id)) place = i + 1;
			return v(m("rd_uid", "" + u.id, "rd_nickname", u.nickname, "rd_money", "" + db().spent(u.id), "rd_ranking", place));
		});
		r.put(P + "get-reguser-head", q -> {
			User u = db().user(q.s("uid"));
			return u == null || u.photo.isEmpty() ? new Raw(404, "text/plain", new byte[0]) : new Raw(302, "text/plain", u.photo.getBytes(StandardCharsets.UTF_8));
		});
		r.put(P + "get-my-message", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Notice n : db().notices)
				if (n.uid == q.i("uid"))
					l.add(m("mr_id", n.mr_id, "mr_type", n.mr_type, "mr_val", n.mr_val, "mr_status", n.mr_status, "mr_title", n.mr_title,
							"mr_content", n.mr_content, "createdat", n.createdat));
			return vList(page(l, q.i("page"), q.i("pagesize")));
		});
		r.put(P + "set-my-message", q -> {
			List<String> ids = Arrays.asList(q.s("mr_ids").split(","));
			int n = 0;
			for (Store.Notice x : db().notices)
				if (x.uid == q.i("uid") && x.mr_status == 0 && (q.s("mr_ids").isEmpty() || ids.contains(x.mr_id))) { x.mr_status = 1; n++; }
			return v("" + n);
		});
		r.put(P + "get-my-message-count", q -> {
			int unread = 0, total = 0;
			for (Store.Notice n : db().notices) if (n.uid == q.i("uid")) { total++; if (n.mr_status == 0) unread++; }
			return v(m("unread", unread, "total", total));
		});
		shows(r);
	}

	/** The older show pages (the web bridge's trailer) and the chip campaigns. */
	private static void shows(Map<String, Route> r) {
		r.put(P + "Get-show-detail", q -> {
			User a = db().user(q.s("uid"));
			if (a == null) return vErr(404, "no such show");
			Store.Chip c = chipOf(a.id);
			Store.Herald h = null;
			for (Store.Herald x : db().heralds) if (x.anchorId == a.id && x.utc > Store.now()) h = x;
			return v(m("uid", "" + a.id, "title", a.roomName, "img", a.image, "content", h == null ? a.description : h.description,
					"atten", "" + db().fans(a.id).size(), "nickname", a.nickname, "assistcount", "" + a.goodCount, "number", "" + a.watchCount,
					"publishmode", "0", "url", a.url, "onlineusers", "" + Backend.chat().online(a.id), "onlive", a.status == 1 ? 1 : 0,
					"onmictime", a.utc / 1000, "starttime", h != null ? h.utc / 1000 : a.utc / 1000, "ur_id", "" + a.id,
					"chips", c == null ? m() : m("c_id", "" + c.c_id, "cs_id", "" + c.c_id, "cs_vote", "" + c.c_has_support),
					"capital", m("cl_id", a.acId), "status", a.status == 1 ? 2 : h != null ? 3 : 1));
		});
		r.put(P + "get-chips-stage-profile", q -> {
			Store.Chip c = chipOf(q.i("c_aid"));
			if (c == null) return vErr(404, "no chips");
			int st = chipStatus(c);
			String stage = st < 2 ? "" + st : c.c_has_coin >= c.c_coin ? "4" : "5";
			return v(m("c_id", "" + c.c_id, "c_name", c.c_name, "c_desc", c.c_desc, "c_coin", "" + c.c_coin, "c_has_coin", "" + c.c_has_coin,
					"c_begintime", c.c_begintime, "c_endtime", c.c_endtime, "cs_vote", "" + c.c_has_support, "c_has_support", "" + c.c_has_support,
					"c_attencount", "" + c.c_attencount, "c_isrank", 1, "c_mycoin", "0", "csp_vote_status", "0", "c_status", stage, "cs_id", "" + c.c_id,
					"cs_status", stage, "c_options", c.c_options, "url", c.url, "cs_has_coin", c.c_has_coin, "cs_profilecount", c.c_has_support,
					"csp_id", c.uid, "csp_nickname", db().user(c.uid) == null ? "" : db().user(c.uid).nickname, "csp_rank", 1, "csp_has_vote", 0,
					"csp_coin_status", "0"));
		});
		r.put(P + "get-capital-info", q -> {
			Plan p = db().plan(q.i("cl_id"));
			if (p == null) return vErr(404, "no such plan");
			int uid = q.i("cl_uid");
			return v(m("cl_name", p.ac_name, "cl_desc", p.ac_desc, "cl_coin", Store.fmt(p.ac_num * p.ac_price), "cl_has_coin", Store.fmt(db().sold(p) * p.ac_price),
					"cl_couterfee", "0", "cl_unitprice", num(p.ac_price), "cl_day_unitprice", num(p.ac_price), "cl_user_earnings", Store.fmt(db().profit(uid, p)),
					"cl_user_has_coin", Store.fmt(db().invested(uid, p.ac_id)), "cl_status", "" + db().status(p), "cl_options", p.ac_options, "url", p.url));
		});
		r.put(P + "get-show", q -> {
			List<Object> l = new ArrayList<>();
			for (User a : db().anchors()) {
				Store.Chip c = chipOf(a.id);
				if (!q.s("c_ca_id").isEmpty() && (c == null || c.ca_id != q.i("c_ca_id"))) continue;
				l.add(m("uid", a.id, "title", a.roomName, "content", a.description, "img", a.image, "nickname", a.nickname, "url", a.url,
						"atten", db().fans(a.id).size(), "number", (int) a.watchCount, "publishmode", 0, "onmictime", "" + a.utc / 1000,
						"onlineusers", Backend.chat().online(a.id), "starttime", a.utc / 1000, "isuploadcover", a.image.isEmpty() ? 0 : 1,
						"status", a.status == 1 ? 1 : 0));
			}
			return vList(page(l, q.i("page"), q.i("pagesize")));
		});
		r.put(P + "get-category", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Category c : db().categories)
				if (q.s("ca_type").isEmpty() || c.ca_type == q.i("ca_type")) l.add(m("ca_type", c.ca_type, "ca_name", c.ca_name, "ca_id", c.ca_id, "ca_isattr", c.ca_isattr));
			return vList(l);
		});
		r.put(P + "get-chips", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Chip c : db().chips) if (q.s("c_ca_id").isEmpty() || c.ca_id == q.i("c_ca_id")) l.add(chip(c));
			return vList(page(l, q.i("page"), q.i("pagesize")));
		});
		r.put(P + "get-mychips", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Chip c : db().chips) if (c.uid == q.i("uid")) l.add(chip(c));
			return vList(l);
		});
	}

	/** Marks an order paid (the payment provider's notify) and credits it: money to the balance, or star coins. */
	static boolean pay(String no) {
		Store.Order o = db().orders.get(no);
		User u = o == null ? null : db().user(o.uid);
		if (u == null || o.paid) return false;
		o.paid = true;
		if (o.coin) db().coins(u, Math.round(o.money * db().coinPerYuan), "recharge " + Store.fmt(o.money) + " (" + no + ")", 0);
		else db().money(u, o.money, "recharge (" + no + ")", "recharge");
		return true;
	}

	private static Object order(String uid, double money, String method, boolean coin) throws Exception {
		User u = db().user(uid);
		if (u == null || money <= 0 || !method.matches("1[01]")) return vErr(400, "bad order");
		Store.Order o = new Store.Order();
		o.no = "SF" + Store.now() + db().seq++;
		o.uid = u.id;
		o.money = money;
		o.coin = coin;
		o.created = Store.sec();
		db().orders.put(o.no, o);
		Map<String, Object> data = m("no", o.no, "amount", Store.fmt(money));
		if (method.equals("11")) {
			String appid = db().config.getOrDefault("wx_appid", ""), mch = db().config.getOrDefault("wx_mch_id", "");
			String nonce = UUID.randomUUID().toString().replace("-", ""), prepay = "wx" + o.no, ts = "" + o.created;
			String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mch + "&prepayid=" + prepay + "&timestamp=" + ts);
			data.put("weixin", m("appid", appid, "mch_id", mch, "nonce_str", nonce, "package", "Sign=WXPay", "prepay_id", prepay, "timeStamp", ts, "sign", sign));
		}
		return v(data);
	}

	private static Object buySale(Req q) {
		User u = db().user(q.s("cli_buyuid"));
		Store.Sale s = null;
		for (Store.Sale x : db().sales)
			if (s == null && x.cse_num > 0 && (x.cl_aid == q.i("cl_id") || x.cl_id == q.i("cl_id")) && Math.abs(x.cse_dayunitprice - q.d("cli_dayunitprice")) < 0.005) s = x;
		int n = q.i("cli_num");
		if (u == null || s == null || n <= 0 || n > s.cse_num) return vErr(400, "no such offer");
		if (s.cse_uid == u.id) return vErr(401, "this offer is yours");
		double price = n * s.cse_dayunitprice, cost = price + q.d("cli_couterfee");
		if (u.balance < cost) return vErr(600, "balance not enough");
		Plan p = db().plan(s.cl_aid);
		db().money(u, -cost, p.ac_name + " x" + n, "trading hall");
		User seller = db().user(s.cse_uid);
		if (seller != null) db().money(seller, price, p.ac_name + " x" + n, "trading hall sale");
		s.cse_num -= n;
		Store.Trade t = new Store.Trade();
		t.ac_id = p.ac_id;
		t.uid = u.id;
		t.num = n;
		t.money = price;
		t.createdat = Store.sec();
		t.resale = true;
		db().trades.add(t);
		int held = db().held(s.cse_uid, p.ac_id);
		if (held > 0) {
			// the seller's holding drops by the shares sold, with their part of what the seller put in
			Store.Trade sold = new Store.Trade();
			sold.ac_id = p.ac_id;
			sold.uid = s.cse_uid;
			sold.num = -n;
			sold.money = -db().invested(s.cse_uid, p.ac_id) * n / held;
			sold.createdat = t.createdat;
			sold.resale = true;
			db().trades.add(sold);
		}
		return vErr(200, "bought");
	}

	private static Object capital(List<Plan> plans, Req q, String totalmoney, String totalnum) {
		int uid = q.i(q.p.containsKey("act_buy_uid") ? "act_buy_uid" : "uid");
		List<Object> l = new ArrayList<>();
		for (Plan p : plans) {
			int held = db().held(uid, p.ac_id);
			l.add(m("ac_img", p.ac_img, "ac_num", "" + p.ac_num, "ac_begintime", p.ac_begintime, "ac_profit_time", p.ac_profit_time,
					"ac_has_num", "" + db().sold(p), "ac_aid", "" + p.ac_aid, "ac_max_person", "" + p.ac_max_person, "url", p.url,
					"ac_price", num(p.ac_price), "ac_attened", held > 0 ? "1" : "0", "ac_name", p.ac_name, "ac_has_support", "" + db().supporters(p),
					"ac_status", db().status(p), "ac_isvideo", p.ac_isvideo, "ac_id", p.ac_id, "ac_rate", num(p.ac_rate),
					"ac_attencount", "" + db().supporters(p), "act_rate", num(p.ac_rate), "act_num", "" + held,
					"act_money", Store.fmt(db().invested(uid, p.ac_id)), "ac_endtime", p.ac_endtime));
		}
		Map<String, Object> out = vList(q.p.containsKey("pagesize") ? page(l, q.i("page"), q.i("pagesize")) : l);
		if (totalmoney != null) out.put("data", m("totalmoney", totalmoney, "totalnum", totalnum));
		return out;
	}

	private static int rank(int status) { return status == 1 ? 0 : status == 0 ? 1 : 2; }

	private static List<Map<String, Object>> buyrank() {
		List<User> l = new ArrayList<>();
		for (User u : db().users) if (db().spent(u.id) > 0) l.add(u);
		l.sort((x, y) -> Long.compare(db().spent(y.id), db().spent(x.id)));
		List<Map<String, Object>> out = new ArrayList<>();
		for (User u : l) out.add(m("rd_uid", "" + u.id, "rd_nickname", u.nickname, "rd_money", "" + db().spent(u.id), "myfocus", 0));
		return out;
	}

	private static Store.Chip chipOf(int uid) {
		for (Store.Chip c : db().chips) if (c.uid == uid) return c;
		return null;
	}

	/** 0 preheat, 1 raising, 2 ended. */
	private static int chipStatus(Store.Chip c) {
		long s = Store.sec();
		return s < c.c_begintime ? 0 : s < c.c_endtime && c.c_has_coin < c.c_coin ? 1 : 2;
	}

	private static Map<String, Object> chip(Store.Chip c) {
		return m("c_id", c.c_id, "c_coin", c.c_coin, "c_has_support", c.c_has_support, "c_desc", c.c_desc, "c_img", c.c_img, "c_status", chipStatus(c),
				"c_has_coin", c.c_has_coin, "c_begintime", c.c_begintime, "url", c.url, "c_isvideo", c.c_isvideo, "c_big_img", c.c_big_img,
				"c_attencount", c.c_attencount, "c_name", c.c_name, "c_endtime", c.c_endtime, "createdat", c.c_begintime);
	}

	private static boolean done(User u, String check) {
		switch (check) {
			case "photo": return !u.photo.isEmpty();
			case "phone": return !u.phone.isEmpty();
			case "follow": return !u.focus.isEmpty();
			case "gift": return db().spent(u.id) > 0;
			case "recharge": return db().orders.values().stream().anyMatch(o -> o.uid == u.id && o.paid);
			case "invest": return db().trades.stream().anyMatch(t -> t.uid == u.id);
			default: return false;
		}
	}

	private static int points(User u) {
		int n = 0;
		for (Store.Task t : db().tasks) if (done(u, t.check)) n += t.points;
		return n;
	}

	/** Keeps a base64 image in the upload store and gives its address. */
	private static String store(String key, String base64) {
		db().uploads.put(key, Base64.getMimeDecoder().decode(base64));
		return "http://" + Backend.UPLOAD_HOST + "/" + key;
	}

	/** 100.0 -> "100", 8.5 -> "8.5". */
	private static String num(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

	private static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
		return b.toString();
	}

	private static Store db() { return Backend.db; }
}
