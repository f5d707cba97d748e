/*
 * Part of the server stand-in (see StubServer): the members and their sessions.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Members {
	static final List<JsonObject> USERS = new ArrayList<JsonObject>();

	static void register(JsonObject data) {
		USERS.clear();
		for (JsonElement e : data.getAsJsonArray("users")) {
			USERS.add(e.getAsJsonObject().deepCopy());
		}
		StubServer.route(StubServer.app("login"), req -> {
			JsonObject u = byName(req.get("username"));
			if (u == null || !Catalog.text(u, "password").equals(req.get("password"))) {
				return StubServer.fail("用户名或密码错误");
			}
			JsonObject o = StubServer.ok();
			o.add("userInfo", info(u));
			return o;
		});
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
