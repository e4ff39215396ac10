// Stands in for the backend's database: the in-memory state, loaded from seed.json, and the rules shared by the services.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class Store {

	static final class User {
		int id, sex, identity = 1, loginType = 2, inviter;
		String phone = "", password = "", openid = "", nickname = "", photo = "", sign = "", birthday = "", description = "", addr = "", realname = "", email = "";
		boolean disabled;
		long coin, created;
		double balance;
		List<Integer> focus = new ArrayList<>();
		Map<String, String> extra = new HashMap<>();
		// the anchor's room: its id is the anchor's id
		String roomName = "", image = "", thumbnail = "", url = "", acId = "";
		int status, screenStatus;
		long utc, watchCount, playCount, goodCount;
		boolean micOpen;
		List<Integer> micQueue = new ArrayList<>();
		Map<Integer, String> micOn = new LinkedHashMap<>();
		List<Integer> invited = new ArrayList<>();
	}

	static final class Record { int anchorId, screenStatus; long utc, watchCount, playCount, goodCount; String title = "", image = "", url = ""; }

	static final class Herald { long acId, anchorId, utc; String title = "", thumbnail = "", image = "", description = ""; }

	static final class Gift { long id; String name = "", icon = "", res = ""; int value, speed, limit, visible = 1, isMovie; }

	static final class GiftSend { int sender, receiver, count; long giftId, value, utc; String name = "", icon = ""; }

	static final class Plan {
		int ac_id, ac_aid, ac_num, ac_max_person, ac_isvideo;
		String ac_name = "", ac_img = "", ac_content = "", ac_options = "", ac_desc = "", ac_buy_notes = "", ac_profit_time = "", url = "";
		double ac_price, ac_rate;
		long ac_begintime, ac_endtime;
	}

	static final class Trade { int ac_id, uid, num; double money; long createdat; boolean resale; }

	static final class Sale { int cse_uid, cl_aid, cl_id, cse_num; double cse_dayunitprice; long createdAt; }

	static final class Apply { int status; String mark = ""; Map<String, String> form = new HashMap<>(); }

	static final class Order { String no; int uid; double money; boolean coin, paid; long created; }

	static final class Ledger { int uid, type; String amount = "", before = "", after = "", mark = "", desc = ""; long createdat; }

	static final class Ticket { String no = "", name = "", usetarget = "", sharecode = ""; int uid, status, anchorId; long usedate, expires, created; }

	static final class Notice { String mr_id = "", mr_val = "", mr_title = "", mr_content = ""; int uid, mr_type, mr_status; long createdat; }

	static final class Photo { int id, uid; String imgpath = ""; long createdat; }

	static final class Film {
		long mvideoId, utc;
		int userId, costType, playCount, playDuration;
		String category = "", description = "", image = "", price = "0", title = "", url = "";
		List<Integer> buyers = new ArrayList<>();
	}

	static final class Place { String pi_id = "", pi_name = "", pi_img = "", pi_val = ""; int p_id, pi_type, clickType; }

	static final class Slot { String name = ""; List<Item> items = new ArrayList<>(); }

	static final class Item { String id = "", remark = "", image1 = "", image2 = "", title = ""; int type; }

	static final class Good { String g_id = "", g_money = "", g_coin = "", g_name = ""; }

	static final class Task { int id, points, leveltype, limits, limittype; String name = "", description = "", jumpto = "", operatename = "", check = ""; }

	static final class Category { int ca_id, ca_type, ca_isattr; String ca_name = ""; }

	static final class Chip {
		int c_id, ca_id, uid, c_coin, c_has_coin, c_has_support, c_attencount, c_isvideo;
		String c_name = "", c_desc = "", c_img = "", c_big_img = "", c_options = "", url = "";
		long c_begintime, c_endtime;
	}

	static final class Version { String verson = "", downloadUrl = "", description = ""; int force; }

	// seed.json fills these
	Map<String, String> config = new LinkedHashMap<>();
	Version version = new Version();
	int ticketPrice = 30, danmuPrice = 1, coinPerYuan = 10, ticketDays = 90, levelCoins = 1000;
	List<User> users = new ArrayList<>();
	List<Record> records = new ArrayList<>();
	List<Herald> heralds = new ArrayList<>();
	List<Gift> gifts = new ArrayList<>();
	List<GiftSend> giftLog = new ArrayList<>();
	List<Plan> plans = new ArrayList<>();
	List<Trade> trades = new ArrayList<>();
	List<Sale> sales = new ArrayList<>();
	Map<Integer, Apply> anchorApply = new HashMap<>();
	Map<Integer, Apply> capitalApply = new HashMap<>();
	List<Ticket> tickets = new ArrayList<>();
	List<Notice> notices = new ArrayList<>();
	List<Photo> photos = new ArrayList<>();
	List<Film> films = new ArrayList<>();
	List<Place> places = new ArrayList<>();
	Map<String, Slot> rcmb = new HashMap<>();
	List<Good> goods = new ArrayList<>();
	List<Task> tasks = new ArrayList<>();
	List<Category> categories = new ArrayList<>();
	List<Chip> chips = new ArrayList<>();
	Map<String, String> files = new HashMap<>();
	// made at run time
	Map<String, byte[]> uploads = new HashMap<>();
	Map<String, Order> orders = new LinkedHashMap<>();
	List<Ledger> moneyLog = new ArrayList<>(), coinLog = new ArrayList<>();
	Map<String, String> pins = new HashMap<>();
	List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>();
	int seq = 1;

	/** Seed times are relative: seconds (service v) or milliseconds (service bcs) from now. */
	static Store load() throws Exception {
		Store s;
		try (InputStream in = Backend.resource("seed.json")) {
			s = Backend.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
		}
		long ms = System.currentTimeMillis(), sec = ms / 1000;
		for (User u : s.users) {
			u.created += ms;
			if (u.status == 1) u.utc += ms;
		}
		for (Record r : s.records) r.utc += ms;
		for (Herald h : s.heralds) h.utc += ms;
		for (GiftSend g : s.giftLog) {
			g.utc += ms;
			Gift gift = s.gift(g.giftId);
			g.value = (long) gift.value * g.count;
			g.name = gift.name;
			g.icon = gift.icon;
		}
		for (Plan p : s.plans) { p.ac_begintime += sec; p.ac_endtime += sec; }
		for (Trade t : s.trades) t.createdat += sec;
		for (Sale x : s.sales) x.createdAt += sec;
		for (Ticket t : s.tickets) { t.created += sec; t.expires += sec; t.usedate = t.usedate == 0 ? 0 : t.usedate + sec; }
		for (Notice n : s.notices) n.createdat += sec;
		for (Photo p : s.photos) p.createdat += sec;
		for (Film f : s.films) f.utc += ms;
		for (Chip c : s.chips) { c.c_begintime += sec; c.c_endtime += sec; }
		for (Map.Entry<String, String> f : s.files.entrySet()) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new Color(Integer.parseInt(f.getValue(), 16)));
			g.fillRect(0, 0, 64, 64);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			s.uploads.put(f.getKey(), out.toByteArray());
		}
		return s;
	}

	static long now() { return System.currentTimeMillis(); }

	static long sec() { return now() / 1000; }

	String next() { return String.valueOf(seq++); }

	User user(int id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	User user(String id) {
		try {
			return user(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	User byPhone(String phone) {
		for (User u : users) if (u.loginType == 2 && u.phone.equals(phone)) return u;
		return null;
	}

	User addUser(int loginType, String phone, String password, String nickname, String photo, int sex) {
		User u = new User();
		int id = 1000000001;
		for (User x : users) id = Math.max(id, x.id + 1);
		u.id = id;
		u.loginType = loginType;
		u.phone = phone;
		u.password = password;
		u.nickname = nickname.isEmpty() ? "user" + id : nickname;
		u.photo = photo;
		u.sex = sex;
		u.created = now();
		users.add(u);
		return u;
	}

	boolean follows(int a, int b) {
		User u = user(a);
		return u != null && u.focus.contains(b);
	}

	List<User> fans(int id) {
		List<User> l = new ArrayList<>();
		for (User u : users) if (u.focus.contains(id)) l.add(u);
		return l;
	}

	List<User> anchors() {
		List<User> l = new ArrayList<>();
		for (User u : users) if (u.identity >= 99) l.add(u);
		return l;
	}

	Gift gift(long id) {
		for (Gift g : gifts) if (g.id == id) return g;
		return null;
	}

	long spent(int uid) {
		long n = 0;
		for (GiftSend g : giftLog) if (g.sender == uid) n += g.value;
		return n;
	}

	long income(int uid) {
		long n = 0;
		for (GiftSend g : giftLog) if (g.receiver == uid) n += g.value;
		return n;
	}

	int level(int uid) { return 1 + (int) (spent(uid) / levelCoins); }

	/** Star coins; type as UserBalanceStarEntry.rd_type: 0 recharge, 4 gift, 5 film tickets. */
	void coins(User u, long delta, String mark, int type) {
		Ledger l = new Ledger();
		l.uid = u.id;
		l.type = type;
		l.before = String.valueOf(u.coin);
		u.coin += delta;
		l.after = String.valueOf(u.coin);
		l.amount = (delta >= 0 ? "+" : "") + delta;
		l.mark = mark;
		l.createdat = sec();
		coinLog.add(0, l);
	}

	void money(User u, double delta, String mark, String desc) {
		Ledger l = new Ledger();
		l.uid = u.id;
		l.type = delta >= 0 ? 1 : 2;
		l.before = fmt(u.balance);
		u.balance += delta;
		l.after = fmt(u.balance);
		l.amount = (delta >= 0 ? "+" : "") + fmt(delta);
		l.mark = mark;
		l.desc = desc;
		l.createdat = sec();
		moneyLog.add(0, l);
	}

	static String fmt(double d) { return String.format(java.util.Locale.US, "%.2f", d); }

	Plan plan(int id) {
		for (Plan p : plans) if (p.ac_id == id) return p;
		return null;
	}

	int sold(Plan p) {
		int n = 0;
		for (Trade t : trades) if (t.ac_id == p.ac_id && !t.resale) n += t.num;
		return n;
	}

	int supporters(Plan p) {
		List<Integer> l = new ArrayList<>();
		for (Trade t : trades) if (t.ac_id == p.ac_id && !l.contains(t.uid)) l.add(t.uid);
		return l.size();
	}

	/** 0 preheat, 1 raising, 2 ended (time over or sold out). */
	int status(Plan p) {
		long s = sec();
		if (s < p.ac_begintime) return 0;
		return s < p.ac_endtime && sold(p) < p.ac_num ? 1 : 2;
	}

	int held(int uid, int acId) {
		int n = 0;
		for (Trade t : trades) if (t.uid == uid && t.ac_id == acId) n += t.num;
		return n;
	}

	double invested(int uid, int acId) {
		double n = 0;
		for (Trade t : trades) if (t.uid == uid && t.ac_id == acId) n += t.money;
		return n;
	}

	/** Dividend of an ended plan: the money put in times the plan's rate. */
	double profit(int uid, Plan p) { return status(p) == 2 ? invested(uid, p.ac_id) * p.ac_rate / 100 : 0; }

	double profit(int uid) {
		double n = 0;
		for (Plan p : plans) n += profit(uid, p);
		return n;
	}

	List<Ticket> tickets(int uid, int status) {
		List<Ticket> l = new ArrayList<>();
		long s = sec();
		for (Ticket t : tickets) {
			if (t.uid != uid) continue;
			boolean expired = t.status == 0 && t.expires < s;
			int st = expired ? -1 : t.status >= 10 ? 2 : t.status;
			if (st == status) l.add(t);
		}
		return l;
	}

	Ticket addTicket(int uid, int anchorId, String name) {
		Ticket t = new Ticket();
		t.no = "T" + (100000 + seq++);
		t.uid = uid;
		t.anchorId = anchorId;
		t.name = name;
		t.created = sec();
		t.expires = t.created + ticketDays * 86400L;
		tickets.add(t);
		return t;
	}

	Notice notice(int uid, int type, String val, String title, String content) {
		Notice n = new Notice();
		n.mr_id = "M" + seq++;
		n.uid = uid;
		n.mr_type = type;
		n.mr_val = val;
		n.mr_title = title;
		n.mr_content = content;
		n.createdat = sec();
		notices.add(0, n);
		return n;
	}

	Film film(long id) {
		for (Film f : films) if (f.mvideoId == id) return f;
		return null;
	}

	static int age(String birthday) {
		try {
			Calendar b = Calendar.getInstance(), n = Calendar.getInstance();
			b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday.replace(':', '-')));
			int a = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			return n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? a - 1 : a;
		} catch (Exception e) {
			return 0;
		}
	}

	static String day(long sec) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sec * 1000)); }
}
