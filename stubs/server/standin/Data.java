// Stand-in for the app's backend: the in-memory state (seeded from seed.json) and the JSON
// shapes that the app's managers parse. Callers hold LOCK.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

class Data {
	static final Object LOCK = new Object();
	static final int PAGE_SIZE = 10;

	static final Map<String, JSONObject> users = new LinkedHashMap<>(), events = new LinkedHashMap<>(),
			tickets = new LinkedHashMap<>(), signs = new LinkedHashMap<>(), shops = new LinkedHashMap<>(),
			articles = new LinkedHashMap<>(), schools = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
			notices = new LinkedHashMap<>();
	static final List<JSONObject> comments = new ArrayList<>(), messages = new ArrayList<>(),
			feedbacks = new ArrayList<>();
	// "uid|id" pairs
	static final Set<String> eventCollects = new LinkedHashSet<>(), shopCollects = new LinkedHashSet<>(),
			articleCollects = new LinkedHashSet<>(), calendars = new LinkedHashSet<>(),
			follows = new LinkedHashSet<>(), noticeRead = new HashSet<>();
	static final Map<String, String> thirdAccounts = new HashMap<>(); // type:account -> uid
	static final Map<String, String[]> vcodes = new HashMap<>(); // purpose:mobile -> {code, expiry}
	static final Map<String, byte[]> files = new HashMap<>();
	static JSONObject weather, topAd;
	static JSONArray ads;
	private static final Map<String, Integer> counters = new HashMap<>();

	static String newId(String kind) {
		Integer n = counters.get(kind);
		n = n == null ? 1 : n + 1;
		counters.put(kind, n);
		return String.valueOf(n);
	}

	static void load(JSONObject seed) {
		for (Object o : seed.getJSONArray("categories")) put(categories, "typeid", (JSONObject) o, null);
		for (Object o : seed.getJSONArray("schools")) put(schools, "sid", (JSONObject) o, "school");
		for (Object o : seed.getJSONArray("shops")) put(shops, "sid", (JSONObject) o, "shop");
		for (Object o : seed.getJSONArray("articles")) put(articles, "aid", (JSONObject) o, "article");
		for (Object o : seed.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			put(users, "uid", u, "user");
			u.put("invite", inviteCode());
		}
		for (Object o : seed.getJSONArray("notices")) {
			JSONObject n = (JSONObject) o;
			n.put("id", newId("notice"));
			n.put("uid", "");
			n.put("kind", "system");
			n.put("show_time", now());
			notices.put(n.getString("id"), n);
		}
		long day = 24L * 3600 * 1000;
		for (Object o : seed.getJSONArray("events")) {
			JSONObject e = (JSONObject) o;
			e.put("aid", newId("event"));
			long start = (System.currentTimeMillis() / 3600000 + 1) * 3600000 + e.getIntValue("days") * day;
			e.put("starttime", fmt(new Date(start)));
			e.put("endtime", fmt(new Date(start + e.getIntValue("hours") * 3600000L)));
			JSONArray tids = new JSONArray();
			for (Object t : e.getJSONArray("tickets")) {
				JSONObject tk = (JSONObject) t;
				tk.put("tid", newId("ticket"));
				tk.put("uid", e.getString("uid"));
				tk.put("aid", e.getString("aid"));
				tickets.put(tk.getString("tid"), tk);
				tids.add(tk.getString("tid"));
			}
			e.put("tickets", tids);
			JSONArray tags = new JSONArray();
			for (Object t : e.getJSONArray("tags")) tags.add(String.valueOf(t));
			e.put("tags", tags);
			e.put("modify", "1");
			e.put("view_num", 0);
			events.put(e.getString("aid"), e);
		}
		weather = seed.getJSONObject("weather");
		topAd = seed.getJSONObject("topAd");
		ads = seed.getJSONArray("ads");
		int i = 0;
		int[] colours = {0x4A90D9, 0xE67E22, 0x27AE60, 0x8E44AD, 0xC0392B, 0x16A085, 0xF1C40F};
		for (Object name : seed.getJSONArray("images"))
			files.put((String) name, StandInServer.placeholderPng(320, 200, colours[i++ % colours.length]));
	}

	private static void put(Map<String, JSONObject> m, String key, JSONObject o, String kind) {
		if (kind != null) counters.put(kind, Math.max(o.getIntValue(key), counters.getOrDefault(kind, 0)));
		m.put(o.getString(key), o);
	}

	static String inviteCode() {
		String c;
		do {
			c = String.valueOf(100000 + (int) (Math.random() * 900000));
		} while (findUser("invite", c) != null);
		return c;
	}

	static JSONObject findUser(String field, String value) {
		for (JSONObject u : users.values()) if (value != null && value.equals(u.getString(field))) return u;
		return null;
	}

	// --- replies

	static JSONObject ok(Object info) {
		JSONObject r = new JSONObject();
		r.put("code", "10000");
		r.put("info", info);
		return r;
	}

	static JSONObject err(String code, String msg) {
		JSONObject r = new JSONObject();
		r.put("code", code);
		r.put("info", msg);
		return r;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** One 1-based page of the list; past the end an empty array. */
	static JSONArray page(List<JSONObject> all, String page, Function<JSONObject, JSONObject> view) {
		int p = toInt(page, 1);
		if (p < 1) p = 1;
		JSONArray a = new JSONArray();
		for (int i = (p - 1) * PAGE_SIZE; i < all.size() && i < p * PAGE_SIZE; i++) a.add(view.apply(all.get(i)));
		return a;
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	// --- time

	static String fmt(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}

	static String now() {
		return fmt(new Date());
	}

	static Date parse(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			f.setLenient(false);
			return f.parse(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	// --- URLs and views

	/** An absolute URL for an uploaded or seeded file name; "" when there is none. */
	static String url(String file) {
		return empty(file) ? "" : StandInServer.base() + "Uploads/" + file;
	}

	/** Accepts a bare file name or a URL ending in one. */
	static String fileName(String s) {
		return s == null ? "" : s.trim().substring(s.trim().lastIndexOf('/') + 1);
	}

	static String pageUrl(String kind, String id) {
		return StandInServer.base() + "Page/" + kind + "/" + id;
	}

	static String page(String path) {
		String[] p = path.split("/");
		if (p.length != 2) return null;
		JSONObject o = p[0].equals("activity") ? events.get(p[1]) : p[0].equals("article") ? articles.get(p[1])
				: p[0].equals("shop") ? shops.get(p[1]) : null;
		if (o == null) return null;
		String title = o.containsKey("title") ? o.getString("title") : o.getString("name");
		String pic = o.containsKey("pic") ? "<p><img src=\"" + url(o.getString("pic")) + "\" width=\"100%\"></p>" : "";
		// the app writes ##@@@@@## before an uploaded picture's file name, for the server's upload folder
		String content = o.getString("content").replace("##@@@@@##", StandInServer.base() + "Uploads/");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
				+ esc(title) + "</h2>" + pic + content + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static JSONArray tags(JSONObject e) {
		JSONArray a = new JSONArray();
		for (Object id : e.getJSONArray("tags")) {
			JSONObject c = categories.get(String.valueOf(id));
			if (c != null) a.add(obj("id", c.getString("typeid"), "name", c.getString("typename")));
		}
		return a;
	}

	static JSONObject eventItem(JSONObject e) {
		return obj("aid", e.getString("aid"), "title", e.getString("title"), "desc", e.getString("desc"),
				"area", e.getString("area"), "starttime", e.getString("starttime"), "endtime", e.getString("endtime"),
				"pic_url", url(e.getString("pic")), "tags", tags(e), "modify", e.getString("modify"));
	}

	static JSONObject shopItem(JSONObject s) {
		return obj("sid", s.getString("sid"), "name", s.getString("name"), "position", s.getString("position"),
				"support", s.getString("support"), "taste", s.getString("taste"), "photo", url(s.getString("photo")),
				"activity_pic", url(s.getString("pic")));
	}

	static JSONObject articleItem(JSONObject a) {
		return obj("aid", a.getString("aid"), "title", a.getString("title"), "pic_url", url(a.getString("pic")),
				"row_addtime", a.getString("row_addtime"));
	}

	static JSONObject commentItem(JSONObject c) {
		JSONObject u = users.get(c.getString("uid"));
		return obj("cid", c.getString("cid"), "aid", c.getString("target"), "uid", c.getString("uid"),
				"content", c.getString("content"), "row_addtime", c.getString("row_addtime"),
				"nickname", u == null ? "" : u.getString("nickname"), "photo", u == null ? "" : url(u.getString("photo")));
	}

	static int countPairs(Set<String> set, String uid, String id) {
		int n = 0;
		for (String s : set) {
			String[] p = s.split("\\|");
			if ((uid == null || p[0].equals(uid)) && (id == null || p[1].equals(id))) n++;
		}
		return n;
	}

	/** Ids paired with uid in set, newest first. */
	static List<String> idsOf(Set<String> set, String uid) {
		List<String> ids = new ArrayList<>();
		for (String s : set) {
			String[] p = s.split("\\|");
			if (p[0].equals(uid)) ids.add(0, p[1]);
		}
		return ids;
	}

	static boolean toggle(Set<String> set, String key) {
		if (set.remove(key)) return false;
		set.add(key);
		return true;
	}

	/** Sign-ups that hold a place (not refused). */
	static List<JSONObject> signsOf(String aid, String uid) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : signs.values())
			if ((aid == null || s.getString("aid").equals(aid)) && (uid == null || s.getString("uid").equals(uid))
					&& !"2".equals(s.getString("modify"))) l.add(s);
		return l;
	}

	static JSONObject friendItem(JSONObject u) {
		String uid = u.getString("uid");
		return obj("uid", uid, "nickname", u.getString("nickname"), "photo", url(u.getString("photo")),
				"activity_num", String.valueOf(published(uid).size()),
				"activity_signup_num", String.valueOf(signedEvents(uid).size()),
				"activity_collect_num", String.valueOf(countPairs(eventCollects, uid, null)));
	}

	static List<JSONObject> published(String uid) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject e : events.values()) if (e.getString("uid").equals(uid)) l.add(0, e);
		return l;
	}

	static List<JSONObject> signedEvents(String uid) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject s : signsOf(null, uid)) {
			JSONObject e = events.get(s.getString("aid"));
			if (e != null && !l.contains(e)) l.add(0, e);
		}
		return l;
	}
}
