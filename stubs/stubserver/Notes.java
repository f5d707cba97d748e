/*
 * Part of the server stand-in (see StubServer): tasting notes, their likes and comments.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class Notes {
	/** Notes oldest first; each {noteId, memberId, chineseName, createdate, rate, description, region, iconUrl, praiseList, commentList}. */
	static final List<JsonObject> NOTES = new ArrayList<JsonObject>();
	static final int PAGE_SIZE = 4;
	private static int nextId;

	static void register(JsonObject data) {
		NOTES.clear();
		nextId = 1;
		for (JsonElement e : data.getAsJsonObject("notes").getAsJsonArray("notes")) {
			JsonObject n = e.getAsJsonObject().deepCopy();
			NOTES.add(n);
			nextId = Math.max(nextId, Integer.parseInt(Catalog.text(n, "noteId")) + 1);
		}
		// memberId "0" lists everyone's notes; keywords (space-separated) must all appear in the
		// wine, region or text; index is the page, from 1; newest first.
		StubServer.route(StubServer.app("getNotes"), req -> {
			String memberId = req.get("memberId");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (int i = NOTES.size() - 1; i >= 0; i--) {
				JsonObject n = NOTES.get(i);
				if (("0".equals(memberId) || memberId.equals(Catalog.text(n, "memberId"))) && matches(n, req.get("keywords"))) {
					found.add(n);
				}
			}
			JsonArray items = new JsonArray();
			int from = (Integer.parseInt(req.get("index")) - 1) * PAGE_SIZE;
			for (int i = Math.max(from, 0); i < found.size() && i < from + PAGE_SIZE; i++) {
				items.add(view(found.get(i)));
			}
			JsonObject o = StubServer.ok();
			if (items.size() > 0) {
				o.add("notesInfo", items);
			}
			return o;
		});
		// An empty comment is a like (once per member); any other is kept as a comment.
		StubServer.route(StubServer.app("noteComment"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject n = note(req.get("noteId"));
			if (n == null) {
				return StubServer.fail("笔记不存在");
			}
			String comment = req.get("comment");
			if (comment.isEmpty()) {
				for (JsonElement p : list(n, "praiseList")) {
					if (Catalog.text(p.getAsJsonObject(), "username").equals(Catalog.text(u, "username"))) {
						return StubServer.fail("您已经赞过了");
					}
				}
				JsonObject p = new JsonObject();
				p.addProperty("username", Catalog.text(u, "username"));
				list(n, "praiseList").add(p);
			} else {
				JsonObject c = new JsonObject();
				c.addProperty("username", Catalog.text(u, "nickname"));
				c.addProperty("comment", comment);
				list(n, "commentList").add(c);
			}
			return StubServer.ok();
		});
		StubServer.route(StubServer.app("delNote"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject n = note(req.get("noteId"));
			if (n == null) {
				return StubServer.fail("笔记不存在");
			}
			if (!Catalog.text(n, "memberId").equals(Catalog.text(u, "memberId"))) {
				return StubServer.fail("只能删除自己的笔记");
			}
			NOTES.remove(n);
			return StubServer.ok();
		});
		StubServer.route(StubServer.app("addNote"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (req.get("description").trim().isEmpty()) {
				return StubServer.fail("请写下您的品酒心得");
			}
			JsonObject n = new JsonObject();
			n.addProperty("noteId", String.valueOf(nextId++));
			n.addProperty("memberId", Catalog.text(u, "memberId"));
			n.addProperty("chineseName", req.get("chineseName"));
			n.addProperty("createdate", LocalDate.now().toString());
			n.addProperty("rate", req.get("rate"));
			n.addProperty("description", req.get("description"));
			n.addProperty("region", req.get("region"));
			n.addProperty("iconUrl", "");
			NOTES.add(n);
			return StubServer.ok();
		});
	}

	private static boolean matches(JsonObject n, String keywords) {
		String text = Catalog.text(n, "chineseName") + " " + Catalog.text(n, "region") + " " + Catalog.text(n, "description");
		for (String word : keywords.trim().split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static JsonObject note(String noteId) {
		for (JsonObject n : NOTES) {
			if (Catalog.text(n, "noteId").equals(noteId)) {
				return n;
			}
		}
		return null;
	}

	private static JsonArray list(JsonObject n, String key) {
		if (!n.has(key)) {
			n.add(key, new JsonArray());
		}
		return n.getAsJsonArray(key);
	}

	/** A note as the app reads it: without its owner, empty lists left out. */
	private static JsonObject view(JsonObject n) {
		JsonObject o = n.deepCopy();
		o.remove("memberId");
		for (String key : new String[] { "praiseList", "commentList" }) {
			if (o.has(key) && o.getAsJsonArray(key).size() == 0) {
				o.remove(key);
			}
		}
		return o;
	}
}
