// Stand-in for the app's backend: events, tickets, sign-ups, calendars, comments, shops,
// articles and search.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.Data.*;
import static standin.UserApi.noUser;
import static standin.UserApi.user;

class EventApi {

	static JSONObject handle(String path, Map<String, String> p) {
		String uid = p.get("uid"), aid = p.get("aid"), sid = p.get("sid"), page = p.get("page");
		switch (path) {
			case "Activity/typeList": {
				JSONArray a = new JSONArray();
				for (JSONObject c : categories.values())
					a.add(obj("typeid", c.getString("typeid"), "typename", c.getString("typename")));
				return ok(a);
			}
			case "Activity/Recommand": {
				List<JSONObject> l = upcoming(0);
				l.sort((x, y) -> score(y) - score(x));
				return ok(page(l.subList(0, Math.min(5, l.size())), "1", Data::eventItem));
			}
			case "Activity/activityList":
				return ok(page(byType(p.get("type")), page, Data::eventItem));
			case "Activity/activityInfo":
				return detail(events.get(aid), uid);
			case "Activity/commentList":
				return events.containsKey(aid) ? ok(page(commentsOf("event", aid), page, Data::commentItem))
						: noEvent();
			case "Activity/aSignList": {
				if (!events.containsKey(aid)) return noEvent();
				return ok(page(signsOf(aid, null), page, s -> {
					JSONObject u = users.get(s.getString("uid"));
					return obj("uid", s.getString("uid"), "nickname", u.getString("nickname"),
							"photo", url(u.getString("photo")), "modify", s.getString("modify"));
				}));
			}
			case "Uactivity/aSignList": {
				JSONObject e = events.get(aid);
				if (e == null) return noEvent();
				if (!e.getString("uid").equals(uid)) return err("30045", "只有发布者可以查看报名名单");
				List<JSONObject> l = new ArrayList<>(signs.values());
				l.removeIf(s -> !s.getString("aid").equals(aid));
				return ok(page(l, page, s -> obj("sid", s.getString("sid"), "uid", s.getString("uid"),
						"name", s.getString("name"), "modify", s.getString("modify"),
						"photo", url(users.get(s.getString("uid")).getString("photo")), "mobile", s.getString("mobile"),
						"count", s.getString("count"), "ticket_name", tickets.get(s.getString("tid")).getString("ticket_name"))));
			}
			case "Uactivity/modifySign": {
				// uid is the signed-up user's (SignUpDetailActivity sends user.getUid())
				JSONObject s = signs.get(sid);
				if (s == null || !s.getString("uid").equals(uid)) return err("30046", "报名记录不存在");
				String m = p.get("modify");
				if (m == null || !m.matches("[012]")) return err("30047", "审核状态错误");
				s.put("modify", m);
				return ok(m.equals("1") ? "已通过该报名" : m.equals("2") ? "已拒绝该报名" : "已设为待审核");
			}
			case "Uactivity/addComment":
			case "Ushop/addComment": {
				boolean ev = path.startsWith("Uactivity");
				if (user(uid) == null) return noUser();
				if (ev ? !events.containsKey(aid) : !shops.containsKey(sid)) return ev ? noEvent() : noShop();
				if (empty(p.get("content"))) return err("30071", "评论内容不能为空");
				comments.add(obj("cid", newId("comment"), "kind", ev ? "event" : "shop", "target", ev ? aid : sid,
						"uid", uid, "content", p.get("content").trim(), "row_addtime", now()));
				return ok("评论成功");
			}
			case "Shop/commentList":
				return shops.containsKey(sid) ? ok(page(commentsOf("shop", sid), page, Data::commentItem)) : noShop();
			case "Uactivity/collect":
				return collect(eventCollects, events, uid, aid, noEvent());
			case "Ushop/collect":
				return collect(shopCollects, shops, uid, sid, noShop());
			case "Ushop/collectArticle":
				return collect(articleCollects, articles, uid, aid, err("30102", "文章不存在"));
			case "Uactivity/collectList":
			case "User/collectList":
				return user(uid) == null ? noUser() : ok(page(lookup(idsOf(eventCollects, uid), events), page, Data::eventItem));
			case "Ushop/collectList":
				return user(uid) == null ? noUser() : ok(page(lookup(idsOf(shopCollects, uid), shops), page, Data::shopItem));
			case "Ushop/collectArticleList":
				return user(uid) == null ? noUser()
						: ok(page(lookup(idsOf(articleCollects, uid), articles), page, Data::articleItem));
			case "Uactivity/signList":
			case "User/signList":
				return user(uid) == null ? noUser() : ok(page(signedEvents(uid), page, Data::eventItem));
			case "Uactivity/activityList":
				return user(uid) == null ? noUser() : ok(page(published(uid), page, Data::eventItem));
			case "User/activityList": {
				if (user(uid) == null) return noUser();
				List<JSONObject> l = published(uid);
				l.removeIf(e -> !e.getString("modify").equals("1"));
				return ok(page(l, page, Data::eventItem));
			}
			case "Uactivity/addCalendar":
				if (user(uid) == null) return noUser();
				if (!events.containsKey(aid)) return noEvent();
				return calendars.add(uid + "|" + aid) ? ok("已加入日历") : err("30065", "该活动已在日历中");
			case "Uactivity/delCalendar":
				if (user(uid) == null) return noUser();
				return calendars.remove(uid + "|" + aid) ? ok("已从日历移除") : err("30066", "日历中没有该活动");
			case "Uactivity/calendarList": {
				if (user(uid) == null) return noUser();
				List<JSONObject> l = lookup(idsOf(calendars, uid), events);
				String date = p.get("date");
				if (!empty(date)) l.removeIf(e -> !e.getString("starttime").startsWith(date.trim()));
				l.sort((x, y) -> x.getString("starttime").compareTo(y.getString("starttime")));
				JSONArray a = new JSONArray();
				for (JSONObject e : l) a.add(eventItem(e));
				return ok(a);
			}
			case "Uactivity/addTicket":
				return addTicket(p);
			case "Uactivity/addActivity":
				return addActivity(p);
			case "Uactivity/delActivity": {
				JSONObject e = events.get(aid);
				if (e == null) return noEvent();
				if (!e.getString("uid").equals(uid)) return err("30045", "只能删除自己发布的活动");
				events.remove(aid);
				signs.values().removeIf(s -> s.getString("aid").equals(aid));
				comments.removeIf(c -> c.getString("kind").equals("event") && c.getString("target").equals(aid));
				eventCollects.removeIf(k -> k.endsWith("|" + aid));
				calendars.removeIf(k -> k.endsWith("|" + aid));
				return ok("删除成功");
			}
			case "Uactivity/addSign":
				return addSign(p);
			case "Uactivity/sendNoticeforSign": {
				JSONObject e = events.get(aid);
				if (e == null) return noEvent();
				if (!e.getString("uid").equals(uid)) return err("30045", "只有发布者可以发送通知");
				if (empty(p.get("content"))) return err("30072", "通知内容不能为空");
				List<String> to = new ArrayList<>();
				for (JSONObject s : signsOf(aid, null)) if (!to.contains(s.getString("uid"))) to.add(s.getString("uid"));
				if (to.isEmpty()) return err("30073", "该活动还没有人报名");
				for (String u : to) {
					JSONObject n = obj("id", newId("notice"), "uid", u, "kind", "activity",
							"title", "活动通知：" + e.getString("title"), "content", p.get("content").trim(), "show_time", now());
					notices.put(n.getString("id"), n);
				}
				return ok("已通知" + to.size() + "位报名用户");
			}
			case "Uactivity/sendEmailforSign": {
				JSONObject e = events.get(aid);
				if (e == null) return noEvent();
				if (!e.getString("uid").equals(uid)) return err("30045", "只有发布者可以导出报名名单");
				String email = p.get("email");
				if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("30041", "邮箱格式不正确");
				StringBuilder sb = new StringBuilder("email to " + email.trim() + ": 《" + e.getString("title") + "》报名名单\n");
				for (JSONObject s : signs.values())
					if (s.getString("aid").equals(aid))
						sb.append("  ").append(s.getString("name")).append(' ').append(s.getString("mobile")).append(' ')
								.append(tickets.get(s.getString("tid")).getString("ticket_name")).append(" x")
								.append(s.getString("count")).append(" 状态").append(s.getString("modify")).append('\n');
				System.out.print(sb);
				return ok("报名名单已发送至" + email.trim());
			}
			case "Search/searchList": {
				String k = p.get("keyword") == null ? "" : p.get("keyword").trim();
				if (k.isEmpty()) return err("30074", "请输入关键词");
				List<JSONObject> ev = new ArrayList<>(), sh = new ArrayList<>(), ar = new ArrayList<>();
				for (JSONObject e : events.values())
					if (e.getString("modify").equals("1") && has(k, e, "title", "desc", "area")) ev.add(0, e);
				for (JSONObject s : shops.values()) if (has(k, s, "name", "position", "desc")) sh.add(s);
				for (JSONObject a : articles.values()) if (has(k, a, "title")) ar.add(a);
				return ok(obj("activity", obj("list", page(ev, page, Data::eventItem)),
						"shop", obj("list", page(sh, page, Data::shopItem)),
						"article", obj("list", page(ar, page, Data::articleItem))));
			}
			case "Shop/shopList": {
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject s : shops.values()) if (empty(p.get("type")) || s.getString("type").equals(p.get("type"))) l.add(s);
				return ok(page(l, page, Data::shopItem));
			}
			case "Shop/shopInfo": {
				JSONObject s = shops.get(sid);
				if (s == null) return noShop();
				return ok(obj("sid", sid, "name", s.getString("name"), "position", s.getString("position"),
						"desc", s.getString("desc"), "collect_num", String.valueOf(countPairs(shopCollects, null, sid)),
						"pic_url", url(s.getString("pic")), "photo", url(s.getString("photo")),
						"content", pageUrl("shop", sid), "is_collect", shopCollects.contains(uid + "|" + sid) ? "1" : "0"));
			}
			case "Shop/articleList": {
				if (!shops.containsKey(sid)) return noShop();
				String type = empty(p.get("type")) ? "0" : p.get("type");
				JSONArray a = new JSONArray();
				for (JSONObject ar : articles.values())
					if (ar.getString("sid").equals(sid) && (type.equals("0") || ar.getString("type").equals(type)))
						a.add(articleItem(ar));
				return ok(a);
			}
			case "Shop/articleInfo": {
				JSONObject ar = articles.get(aid);
				if (ar == null) return err("30102", "文章不存在");
				JSONObject o = articleItem(ar);
				o.put("content", pageUrl("article", aid));
				o.put("is_collect", articleCollects.contains(uid + "|" + aid) ? "1" : "0");
				return ok(o);
			}
			case "Shop/activityList": {
				if (!shops.containsKey(sid)) return noShop();
				List<JSONObject> l = new ArrayList<>();
				for (JSONObject e : events.values())
					if (sid.equals(e.getString("sid")) && e.getString("modify").equals("1")) l.add(0, e);
				return ok(page(l, page, Data::eventItem));
			}
			case "Shop/adList": {
				JSONArray a = new JSONArray();
				for (Object o : ads) {
					JSONObject ad = (JSONObject) o;
					a.add(obj("u_id", ad.getString("u_id"), "u_type", ad.getString("u_type"), "pic_url", url(ad.getString("pic"))));
				}
				return ok(a);
			}
			default:
				return null;
		}
	}

	private static JSONObject noEvent() {
		return err("30100", "活动不存在");
	}

	private static JSONObject noShop() {
		return err("30101", "店铺不存在");
	}

	private static int score(JSONObject e) {
		return signsOf(e.getString("aid"), null).size() * 5 + countPairs(eventCollects, null, e.getString("aid")) * 3
				+ e.getIntValue("view_num");
	}

	/** Approved events not yet ended (and starting within days, if days > 0), soonest first. */
	private static List<JSONObject> upcoming(int days) {
		List<JSONObject> l = new ArrayList<>();
		Date now = new Date(), until = new Date(now.getTime() + days * 24L * 3600 * 1000);
		for (JSONObject e : events.values()) {
			Date s = parse(e.getString("starttime")), end = parse(e.getString("endtime"));
			if (!e.getString("modify").equals("1") || s == null || end == null || end.before(now)) continue;
			if (days > 0 && (s.before(now) || s.after(until))) continue;
			l.add(e);
		}
		l.sort((x, y) -> x.getString("starttime").compareTo(y.getString("starttime")));
		return l;
	}

	/** type "0"/absent: all approved events, newest first; "1".."7": a category; 10/20/30: days. */
	private static List<JSONObject> byType(String type) {
		int t = empty(type) ? 0 : toInt(type, -1);
		if (t >= 10) return upcoming(t);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject e : events.values())
			if (e.getString("modify").equals("1") && (t == 0 || e.getJSONArray("tags").contains(String.valueOf(t))))
				l.add(0, e);
		return l;
	}

	private static JSONObject detail(JSONObject e, String uid) {
		if (e == null) return noEvent();
		e.put("view_num", e.getIntValue("view_num") + 1);
		String aid = e.getString("aid");
		JSONObject pub = users.get(e.getString("uid"));
		JSONObject o = eventItem(e);
		o.put("content", pageUrl("activity", aid));
		o.put("pub_uid", e.getString("uid"));
		o.put("pub_nickname", pub == null ? "" : pub.getString("nickname"));
		o.put("pub_photo", pub == null ? "" : url(pub.getString("photo")));
		o.put("num", e.getString("num"));
		o.put("allow_sign", e.getString("allow_sign"));
		o.put("is_sign", !empty(uid) && !signsOf(aid, uid).isEmpty() ? "1" : "0");
		o.put("is_collect", eventCollects.contains(uid + "|" + aid) ? "1" : "0");
		o.put("collect_num", String.valueOf(countPairs(eventCollects, null, aid)));
		int n = 0;
		for (JSONObject s : signsOf(aid, null)) n += toInt(s.getString("count"), 1);
		o.put("signup_num", String.valueOf(n));
		o.put("view_num", e.getString("view_num"));
		JSONArray ts = new JSONArray();
		for (Object tid : e.getJSONArray("tickets")) {
			JSONObject t = tickets.get(tid);
			ts.add(obj("tid", t.getString("tid"), "ticket_name", t.getString("ticket_name"),
					"ticket_type", t.getString("ticket_type"), "price", t.getString("price"), "num", t.getString("num"),
					"note", t.getString("note"), "min_buy", t.getString("min_buy"), "max_buy", t.getString("max_buy")));
		}
		o.put("tickets", ts);
		return ok(o);
	}

	private static List<JSONObject> commentsOf(String kind, String target) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : comments)
			if (c.getString("kind").equals(kind) && c.getString("target").equals(target)) l.add(0, c);
		return l;
	}

	private static JSONObject collect(Set<String> set, Map<String, JSONObject> items, String uid, String id,
									  JSONObject missing) {
		if (user(uid) == null) return noUser();
		if (id == null || !items.containsKey(id)) return missing;
		return ok(toggle(set, uid + "|" + id) ? "收藏成功" : "已取消收藏");
	}

	private static List<JSONObject> lookup(List<String> ids, Map<String, JSONObject> items) {
		List<JSONObject> l = new ArrayList<>();
		for (String id : ids) if (items.containsKey(id)) l.add(items.get(id));
		return l;
	}

	private static boolean has(String k, JSONObject o, String... fields) {
		for (String f : fields) if (o.getString(f) != null && o.getString(f).contains(k)) return true;
		return false;
	}

	private static List<String> splitIds(String s) {
		List<String> l = new ArrayList<>();
		if (s != null) for (String x : s.split("\\|")) if (!x.trim().isEmpty()) l.add(x.trim());
		return l;
	}

	private static JSONObject addTicket(Map<String, String> p) {
		String uid = p.get("uid");
		if (user(uid) == null) return noUser();
		String type = p.get("ticket_type"), price = empty(p.get("price")) ? "0" : p.get("price").trim();
		int num = toInt(p.get("num"), -1), min = toInt(p.get("min_buy"), 1), max = toInt(p.get("max_buy"), 1);
		if (empty(p.get("ticket_name"))) return err("30120", "请填写票种名称");
		if (type == null || !type.matches("[01]")) return err("30121", "票种类型错误");
		if (!price.matches("\\d+(\\.\\d{1,2})?") || type.equals("1") && Double.parseDouble(price) <= 0)
			return err("30122", "价格不正确");
		if (num < 1) return err("30123", "请填写正确的票数");
		if (min < 1 || max < min) return err("30124", "每人限购数量不正确");
		for (String f : new String[]{"starttime", "endtime"})
			if (!empty(p.get(f)) && parse(p.get(f)) == null) return err("30125", "时间格式不正确");
		JSONObject t = obj("tid", newId("ticket"), "uid", uid, "aid", "", "ticket_name", p.get("ticket_name").trim(),
				"ticket_type", type, "price", type.equals("0") ? "0" : price, "num", String.valueOf(num),
				"note", p.get("note") == null ? "" : p.get("note"), "starttime", p.get("starttime"),
				"endtime", p.get("endtime"), "min_buy", String.valueOf(min), "max_buy", String.valueOf(max));
		tickets.put(t.getString("tid"), t);
		return ok(obj("tid", t.getString("tid")));
	}

	private static JSONObject addActivity(Map<String, String> p) {
		String uid = p.get("uid");
		if (user(uid) == null) return noUser();
		for (String f : new String[]{"title", "pic_url", "area", "starttime", "endtime", "num", "content", "tag", "tickets"})
			if (empty(p.get(f))) return err("30126", "请填写完整的活动信息");
		Date s = parse(p.get("starttime")), e = parse(p.get("endtime"));
		if (s == null || e == null) return err("30125", "时间格式不正确");
		if (!e.after(s)) return err("30127", "结束时间须晚于开始时间");
		if (toInt(p.get("num"), 0) < 1) return err("30123", "请填写正确的活动人数");
		String pic = fileName(p.get("pic_url"));
		if (!files.containsKey(pic)) return err("30031", "海报不存在，请重新上传");
		List<String> tags = splitIds(p.get("tag")), tids = splitIds(p.get("tickets"));
		for (String t : tags) if (!categories.containsKey(t)) return err("30128", "活动分类不存在");
		for (String t : tids) {
			JSONObject tk = tickets.get(t);
			if (tk == null || !tk.getString("uid").equals(uid) || !tk.getString("aid").isEmpty())
				return err("30129", "票种不存在或已被使用");
		}
		String aid = newId("event");
		for (String t : tids) tickets.get(t).put("aid", aid);
		// no reviewer here: the stand-in approves a new event at once (modify "1")
		events.put(aid, obj("aid", aid, "uid", uid, "title", p.get("title").trim(), "desc", p.get("desc") == null ? "" : p.get("desc").trim(),
				"content", p.get("content"), "area", p.get("area").trim(), "starttime", fmt(s), "endtime", fmt(e),
				"num", String.valueOf(toInt(p.get("num"), 0)), "pic", pic, "allow_sign", "1".equals(p.get("allow_sign")) ? "1" : "0",
				"tags", new JSONArray(new ArrayList<Object>(tags)), "tickets", new JSONArray(new ArrayList<Object>(tids)),
				"modify", "1", "view_num", 0, "sid", ""));
		return ok("活动发布成功");
	}

	private static JSONObject addSign(Map<String, String> p) {
		String uid = p.get("uid"), aid = p.get("aid"), tid = p.get("tid");
		if (user(uid) == null) return noUser();
		JSONObject e = events.get(aid);
		if (e == null) return noEvent();
		if (!e.getJSONArray("tickets").contains(tid)) return err("30130", "票种不存在");
		if (e.getString("uid").equals(uid)) return err("30032", "不能报名自己发布的活动");
		if (!signsOf(aid, uid).isEmpty()) return err("30033", "您已报名该活动");
		Date end = parse(e.getString("endtime"));
		if (end != null && end.before(new Date())) return err("30036", "活动已结束");
		if (empty(p.get("name"))) return err("30037", "请填写姓名");
		JSONObject t = tickets.get(tid);
		int count = toInt(p.get("count"), 0);
		if (count < toInt(t.getString("min_buy"), 1) || count > toInt(t.getString("max_buy"), 1))
			return err("30038", "每人可报名" + t.getString("min_buy") + "至" + t.getString("max_buy") + "张");
		int taken = 0, takenTicket = 0;
		for (JSONObject s : signsOf(aid, null)) {
			taken += toInt(s.getString("count"), 1);
			if (s.getString("tid").equals(tid)) takenTicket += toInt(s.getString("count"), 1);
		}
		if (taken + count > toInt(e.getString("num"), 0) || takenTicket + count > toInt(t.getString("num"), 0))
			return err("30039", "名额不足");
		if (!UserApi.checkVcode("sign", p.get("mobile"), p.get("vcode"))) return UserApi.badVcode();
		boolean review = "1".equals(e.getString("allow_sign"));
		JSONObject s = obj("sid", newId("sign"), "aid", aid, "uid", uid, "tid", tid, "name", p.get("name").trim(),
				"mobile", p.get("mobile").trim(), "count", String.valueOf(count), "modify", review ? "0" : "1",
				"row_addtime", now());
		signs.put(s.getString("sid"), s);
		return review ? err("30034", "报名成功，请等待发布者审核") : err("30035", "报名成功");
	}
}
