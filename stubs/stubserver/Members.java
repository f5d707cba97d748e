/*
 * Part of the server stand-in (see StubServer): the members and their sessions.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Members {
	static final List<JsonObject> USERS = new ArrayList<JsonObject>();
	/** Numbers for new members and new sessions. */
	private static int next;

	static void register(JsonObject data) {
		USERS.clear();
		next = 1000;
		for (JsonElement e : data.getAsJsonArray("users")) {
			USERS.add(e.getAsJsonObject().deepCopy());
		}
		StubServer.route(StubServer.app("login"), req -> {
			JsonObject u = byName(req.get("username"));
			if (u == null || !Catalog.text(u, "password").equals(req.get("password"))) {
				return StubServer.fail("用户名或密码错误");
			}
			return withInfo(u);
		});
		// Sign-in through WeChat or QZone: the member of that openId, made on its first sign-in.
		StubServer.route(StubServer.app("quickLogin"), req -> {
			if (req.get("openId").isEmpty()) {
				return StubServer.fail("授权信息不完整");
			}
			JsonObject u = null;
			for (JsonObject m : USERS) {
				if (Catalog.text(m, "openId").equals(req.get("openId"))) {
					u = m;
				}
			}
			if (u == null) {
				u = add(req.get("openId"), req.get("nickname"));
				u.addProperty("openId", req.get("openId"));
				u.addProperty("gender", req.get("gender"));
				u.addProperty("source", req.get("source"));
			}
			return withInfo(u);
		});
		StubServer.route(StubServer.app("regist"), req -> {
			String email = req.get("email"), password = req.get("password");
			if (email.isEmpty() || !email.contains("@")) {
				return StubServer.fail("邮箱格式不正确");
			}
			if (byName(email) != null) {
				return StubServer.fail("该邮箱已被注册");
			}
			if (password.length() < 6 || password.length() > 16) {
				return StubServer.fail("密码为6-16位字符");
			}
			if (!password.equals(req.get("password2"))) {
				return StubServer.fail("两次密码不一样");
			}
			JsonObject u = add(email, email.substring(0, email.indexOf('@')));
			u.addProperty("password", password);
			return withInfo(u);
		});
		StubServer.route(StubServer.app("sendEmail"), req -> {
			if (byName(req.get("email")) == null) {
				return StubServer.fail("该邮箱未注册");
			}
			return StubServer.ok();
		});
		StubServer.route(StubServer.app("getMyInfo"), req -> {
			JsonObject u = member(req);
			return u == null ? StubServer.fail("请重新登录") : withInfo(u);
		});
		// Ends the session: the member's st changes, so the old one is refused from now on.
		StubServer.route(StubServer.app("logout"), req -> {
			JsonObject u = member(req);
			if (u == null) {
				return StubServer.fail("请重新登录");
			}
			u.addProperty("st", "st" + Catalog.text(u, "memberId") + "-" + next++);
			return StubServer.ok();
		});
		StubServer.route(StubServer.app("editNickname"), req -> {
			JsonObject u = member(req);
			if (u == null) {
				return StubServer.fail("请重新登录");
			}
			if (req.get("nickname").trim().isEmpty()) {
				return StubServer.fail("昵称不能为空");
			}
			u.addProperty("nickname", req.get("nickname"));
			return StubServer.ok();
		});
		final JsonObject members = data.getAsJsonObject("members");
		StubServer.route(StubServer.app("updateVersion"), req -> {
			JsonObject version = members.getAsJsonObject("version").getAsJsonObject(req.get("apptype"));
			if (version == null) {
				return StubServer.fail("没有该平台的版本");
			}
			JsonObject o = StubServer.ok();
			o.add("appopeninfo", version.deepCopy());
			return o;
		});
		StubServer.route(StubServer.app("getRecommend"), req -> {
			JsonArray list = members.getAsJsonArray("recommends");
			JsonObject o = StubServer.ok();
			if (list.size() > 0) {
				o.add("recommendsInfo", list.deepCopy());
			}
			return o;
		});
	}

	/** A new member with its own memberId and st, no points yet. */
	private static JsonObject add(String username, String nickname) {
		String id = String.valueOf(next++);
		JsonObject u = new JsonObject();
		u.addProperty("memberId", id);
		u.addProperty("username", username);
		u.addProperty("st", "st" + id);
		u.addProperty("nickname", nickname);
		u.addProperty("points", "0");
		u.addProperty("memberlevelid", "普通会员");
		USERS.add(u);
		return u;
	}

	private static JsonObject withInfo(JsonObject u) {
		JsonObject o = StubServer.ok();
		o.add("userInfo", info(u));
		return o;
	}

	static JsonObject byName(String username) {
		for (JsonObject u : USERS) {
			if (Catalog.text(u, "username").equals(username)) {
				return u;
			}
		}
		return null;
	}

	/** The member a call is made for: its memberId and st must match; null otherwise. */
	static JsonObject member(StubServer.Request req) {
		for (JsonObject u : USERS) {
			if (Catalog.text(u, "memberId").equals(req.get("memberId")) && Catalog.text(u, "st").equals(req.get("st"))) {
				return u;
			}
		}
		return null;
	}

	/** What the app keeps of a member: all but the password. */
	static JsonObject info(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		return o;
	}
}
