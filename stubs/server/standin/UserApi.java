// Stand-in for the app's backend: accounts, profiles, verification codes, friends, chat
// messages, notices, feedback, uploads and the home page's weather/ads.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Data.*;

class UserApi {

	static JSONObject handle(String path, Map<String, String> p) {
		String uid = p.get("uid");
		switch (path) {
			case "User/getVcode":
				return sendVcode("user", p.get("mobile"));
			case "Uactivity/getVcode":
				return user(uid) == null ? noUser() : sendVcode("sign", p.get("mobile"));
			case "User/getpwdVcode": // the app puts the mobile number in "uid"
				if (findUser("mobile", trim(uid)) == null) return err("30002", "该手机号未注册");
				return sendVcode("pwd", uid);
			case "User/Login": {
				JSONObject u = findUser("mobile", trim(p.get("mobile")));
				if (u == null) return err("30002", "该手机号未注册");
				if (!u.getString("password").equals(p.get("password"))) return err("30003", "密码错误");
				return ok(obj("uid", u.getString("uid")));
			}
			case "User/Register": {
				String mobile = trim(p.get("mobile")), code = trim(p.get("code"));
				if (empty(mobile) || empty(p.get("password"))) return err("30013", "请填写手机号和密码");
				if (findUser("mobile", mobile) != null) return err("30010", "该手机号已注册");
				JSONObject inviter = null;
				if (!empty(code) && (inviter = findUser("invite", code)) == null) return err("30011", "邀请码不存在");
				if (!checkVcode("user", mobile, p.get("vcode"))) return badVcode();
				JSONObject u = newUser(mobile, p.get("password"), "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
				if (inviter != null) u.put("inviter", inviter.getString("uid"));
				return ok(obj("uid", u.getString("uid")));
			}
			case "User/RegisterbyAccount": {
				String key = p.get("type") + ":" + p.get("account");
				if (empty(p.get("account")) || empty(p.get("type"))) return err("30022", "账号信息不完整");
				if (thirdAccounts.containsKey(key)) return err("30020", "该账号已注册");
				JSONObject u = newUser("", "", "新用户");
				u.put("nickname", "新用户" + u.getString("uid"));
				thirdAccounts.put(key, u.getString("uid"));
				return ok(obj("uid", u.getString("uid")));
			}
			case "User/LoginbyAccount": {
				String id = thirdAccounts.get(p.get("type") + ":" + p.get("account"));
				return id == null ? err("30021", "该账号未注册") : ok(obj("uid", id));
			}
			case "User/changePwd": {
				JSONObject u = findUser("mobile", trim(p.get("mobile")));
				if (u == null) return err("30002", "该手机号未注册");
				if (empty(p.get("password"))) return err("30013", "请输入新密码");
				if (!checkVcode("pwd", u.getString("mobile"), p.get("vcode"))) return badVcode();
				u.put("password", p.get("password"));
				return ok("密码修改成功");
			}
			case "Uinfo/getInfo":
				return user(uid) == null ? noUser() : ok(info(user(uid)));
			case "Uinfo/changeInfo":
				return changeInfo(user(uid), p);
			case "Uinfo/changePhoto": {
				JSONObject u = user(uid);
				if (u == null) return noUser();
				String f = fileName(p.get("photo"));
				if (!files.containsKey(f)) return err("30031", "图片不存在，请重新上传");
				u.put("photo", f);
				return ok("头像修改成功");
			}
			case "Uinfo/changeMobile": {
				JSONObject u = user(uid);
				String mobile = trim(p.get("mobile"));
				if (u == null) return noUser();
				if (empty(mobile)) return err("30013", "请输入手机号");
				JSONObject other = findUser("mobile", mobile);
				if (other != null && other != u) return err("30010", "该手机号已被其他账号使用");
				if (!checkVcode("user", mobile, p.get("vcode"))) return badVcode();
				u.put("mobile", mobile);
				return ok("手机号修改成功");
			}
			case "School/schoolList": {
				JSONArray a = new JSONArray();
				String name = trim(p.get("name"));
				for (JSONObject s : schools.values())
					if (empty(name) || s.getString("name").contains(name))
						a.add(obj("sid", s.getString("sid"), "name", s.getString("name")));
				return ok(a);
			}
			case "Feedback/add": {
				if (empty(p.get("content"))) return err("30070", "请填写反馈内容");
				JSONObject f = obj("content", p.get("content"), "email", p.get("email"), "mobile", p.get("mobile"),
						"qq", p.get("qq"), "time", now());
				feedbacks.add(f);
				System.out.println("feedback: " + f.toJSONString());
				return ok("感谢您的反馈");
			}
			case "upload":
				return upload(p.get("ext"), p.get("file"));
			case "Index/weather":
				return ok(obj("pm25", weather.getString("pm25"), "city", weather.getString("city"),
						"weather", obj("now", weather.getString("now"),
								"dayPictureUrl", url(weather.getString("day_pic")),
								"nightPictureUrl", url(weather.getString("night_pic")))));
			case "Index/topAd":
				return ok(obj("pic_url", url(topAd.getString("pic")), "title", topAd.getString("title")));
			case "Ucenter/publicApi": {
				if (user(uid) == null) return noUser();
				JSONArray sys = new JSONArray(), act = new JSONArray();
				for (JSONObject n : noticesOf(uid))
					if (!noticeRead.contains(uid + "|" + n.getString("id")))
						(n.getString("kind").equals("system") ? sys : act).add(noticeItem(n));
				return ok(obj("system", sys, "activity", act));
			}
			case "Unotice/readNotice": {
				JSONObject n = notices.get(p.get("id"));
				if (user(uid) == null) return noUser();
				if (n == null || !(n.getString("uid").isEmpty() || n.getString("uid").equals(uid)))
					return err("30080", "通知不存在");
				// the app stores a notice when this succeeds, so only the first read succeeds (Home and
				// EventFragment fetch the same unread notices at once)
				return noticeRead.add(uid + "|" + n.getString("id")) ? ok("已读") : err("30081", "通知已读");
			}
			case "Unotice/systemList":
			case "Unotice/activityList": {
				if (user(uid) == null) return noUser();
				String kind = path.endsWith("systemList") ? "system" : "activity";
				JSONArray a = new JSONArray();
				for (JSONObject n : noticesOf(uid)) if (n.getString("kind").equals(kind)) a.add(0, noticeItem(n));
				return ok(a);
			}
			case "Uinfo/collect": {
				String suid = p.get("suid");
				if (user(uid) == null || user(suid) == null) return noUser();
				if (uid.equals(suid)) return err("30050", "不能关注自己");
				if (!follows.add(uid + "|" + suid)) return err("30051", "您已关注该用户");
				return ok("关注成功");
			}
			case "Uinfo/delCollect":
				if (user(uid) == null) return noUser();
				return follows.remove(uid + "|" + p.get("suid")) ? ok("已取消关注") : err("30052", "您未关注该用户");
			case "Uinfo/collectList":
			case "Uinfo/collectsList": {
				if (user(uid) == null) return noUser();
				boolean fans = path.endsWith("collectsList");
				JSONArray a = new JSONArray();
				for (String f : follows) {
					String[] pair = f.split("\\|");
					if (pair[fans ? 1 : 0].equals(uid)) a.add(0, friendItem(users.get(pair[fans ? 0 : 1])));
				}
				return ok(a);
			}
			case "Umessage/addMessage": {
				String to = p.get("to_uid");
				if (user(uid) == null || user(to) == null) return noUser();
				if (uid.equals(to)) return err("30060", "不能给自己发私信");
				if (empty(p.get("content"))) return err("30061", "消息内容不能为空");
				messages.add(obj("id", newId("message"), "from", uid, "to", to, "content", p.get("content"),
						"send_time", now(), "is_read", "0", "deleted", new JSONArray()));
				return ok("发送成功");
			}
			case "Umessage/messageList": {
				// Seen from the requester: to_uid is the requester and uid the other side (the app maps
				// to_uid to its local fromId); type "0" = sent by the requester, "1" = received.
				String to = p.get("to_uid");
				if (user(uid) == null || user(to) == null) return noUser();
				JSONArray a = new JSONArray();
				for (JSONObject m : chat(uid, to)) {
					boolean mine = m.getString("from").equals(uid);
					a.add(obj("uid", to, "to_uid", uid, "send_time", m.getString("send_time"),
							"friend_photo", url(users.get(to).getString("photo")), "content", m.getString("content"),
							"type", mine ? "0" : "1", "is_read", m.getString("is_read")));
				}
				return ok(a);
			}
			case "Umessage/readMessage": {
				if (user(uid) == null) return noUser();
				for (JSONObject m : chat(uid, p.get("to_uid"))) if (m.getString("to").equals(uid)) m.put("is_read", "1");
				return ok("已读");
			}
			case "Umessage/delMessages": {
				if (user(uid) == null) return noUser();
				for (JSONObject m : chat(uid, p.get("to_uid"))) m.getJSONArray("deleted").add(uid);
				return ok("删除成功");
			}
			default:
				return null;
		}
	}

	static JSONObject user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	static JSONObject noUser() {
		return err("30001", "用户不存在，请重新登录");
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	private static JSONObject newUser(String mobile, String password, String nickname) {
		JSONObject u = obj("uid", newId("user"), "mobile", mobile, "password", password, "nickname", nickname,
				"email", "", "signature", "", "photo", "", "sex", "0", "school", "", "city", "", "vip", 0);
		u.put("invite", inviteCode());
		users.put(u.getString("uid"), u);
		return u;
	}

	private static JSONObject info(JSONObject u) {
		String uid = u.getString("uid");
		JSONObject s = schools.get(u.getString("school"));
		return obj("uid", uid, "nickname", u.getString("nickname"), "username", u.getString("mobile"),
				"email", u.getString("email"), "signature", u.getString("signature"), "photo", url(u.getString("photo")),
				"sex", u.getString("sex"), "school", s == null ? "" : s.getString("name"), "city", u.getString("city"),
				"code", u.getIntValue("vip"), "invite_code", u.getString("invite"),
				"collect_num", String.valueOf(countPairs(follows, uid, null)),
				"fans_num", String.valueOf(countPairs(follows, null, uid)),
				"shop_collect_num", String.valueOf(countPairs(shopCollects, uid, null)),
				"activity_collect_num", String.valueOf(countPairs(eventCollects, uid, null)),
				"activity_signup_num", String.valueOf(signedEvents(uid).size()),
				"activity_num", String.valueOf(published(uid).size()));
	}

	private static JSONObject changeInfo(JSONObject u, Map<String, String> p) {
		if (u == null) return noUser();
		for (String f : new String[]{"nickname", "email", "sex", "school", "signature", "city"}) {
			String v = p.get(f);
			if (v == null) continue;
			v = v.trim();
			if (f.equals("nickname") && v.isEmpty()) return err("30040", "昵称不能为空");
			if (f.equals("email") && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("30041", "邮箱格式不正确");
			if (f.equals("sex") && !v.matches("[012]")) return err("30042", "性别取值错误");
			if (f.equals("school") && !schools.containsKey(v)) return err("30043", "学校不存在");
			u.put(f, v);
			return ok("修改成功");
		}
		return err("30044", "没有要修改的内容");
	}

	private static JSONObject sendVcode(String purpose, String mobile) {
		mobile = trim(mobile);
		if (mobile == null || !mobile.matches("1\\d{10}")) return err("30014", "手机号格式不正确");
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		vcodes.put(purpose + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 600000)});
		System.out.println("vcode for " + mobile + ": " + code);
		return ok(obj());
	}

	/** True when the code matches and has not expired; a matching code is used up. */
	static boolean checkVcode(String purpose, String mobile, String code) {
		String[] v = vcodes.get(purpose + ":" + (mobile == null ? "" : mobile.trim()));
		if (v == null || code == null || !v[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(v[1]))
			return false;
		vcodes.remove(purpose + ":" + mobile.trim());
		return true;
	}

	static JSONObject badVcode() {
		return err("30012", "验证码错误或已过期");
	}

	private static JSONObject upload(String ext, String data) {
		ext = ext == null ? "" : ext.trim().toLowerCase();
		if (!ext.matches("png|jpg|jpeg|gif")) return err("30030", "不支持的图片格式");
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(data == null ? "" : data);
		} catch (IllegalArgumentException e) {
			b = new byte[0];
		}
		if (b.length == 0) return err("30031", "图片上传失败");
		String name = new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + newId("upload") + "." + ext;
		files.put(name, b);
		return ok(obj("file", name));
	}

	private static List<JSONObject> noticesOf(String uid) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject n : notices.values()) if (n.getString("uid").isEmpty() || n.getString("uid").equals(uid)) l.add(n);
		return l;
	}

	private static JSONObject noticeItem(JSONObject n) {
		return obj("id", n.getString("id"), "title", n.getString("title"), "show_time", n.getString("show_time"),
				"content", n.getString("content"));
	}

	/** Messages between the two, oldest first, without those uid deleted. */
	private static List<JSONObject> chat(String uid, String other) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : messages)
			if ((m.getString("from").equals(uid) && m.getString("to").equals(other)
					|| m.getString("from").equals(other) && m.getString("to").equals(uid))
					&& !m.getJSONArray("deleted").contains(uid)) l.add(m);
		return l;
	}
}
