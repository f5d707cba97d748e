/*
 * Part of the server stand-in (see StubServer): the product page (details, its info pages,
 * reviews) and the members' favourites.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Products {
	/** Favourites {favoriteId, goodsId} by memberId: the same store the favourites list reads (seeded there). */
	static final Map<String, List<JsonObject>> FAVORITES = Places.FAVORITES;
	/** Reviews {nickname, comment, score (1-5), commentDate} by goodsId. */
	private static final Map<String, List<JsonObject>> TALKS = new HashMap<String, List<JsonObject>>();
	private static final int PAGE = 5;
	private static final String SITE = "http://api.cellar.example";
	private static int nextId;

	static void register(JsonObject data) {
		TALKS.clear();
		nextId = 9100;
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("products").getAsJsonObject("talks").entrySet()) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement item : e.getValue().getAsJsonArray()) {
				list.add(item.getAsJsonObject().deepCopy());
			}
			TALKS.put(e.getKey(), list);
		}
		StubServer.route(StubServer.app("getGoodsDetail"), req -> {
			JsonObject g = Catalog.goods(req.get("goodsId"));
			if (g == null) {
				return StubServer.fail("商品不存在");
			}
			JsonObject info = new JsonObject();
			for (String key : new String[] { "goodsId", "st", "chineseName", "englishName", "price", "salePrice",
					"saleCount", "picurl", "reward" }) {
				info.addProperty(key, Catalog.text(g, key));
			}
			List<JsonObject> talks = talks(g);
			int good = rated(talks, "2").size(), medium = rated(talks, "3").size();
			info.addProperty("commentNum", String.valueOf(talks.size()));
			info.addProperty("commentNum1", String.valueOf(good));
			info.addProperty("commentNum2", String.valueOf(medium));
			info.addProperty("commentNum3", String.valueOf(rated(talks, "4").size()));
			// Satisfaction: the share of good and medium reviews.
			info.addProperty("commentrate12", talks.isEmpty() ? "100"
					: String.valueOf(Math.round(100.0 * (good + medium) / talks.size())));
			for (int i = 1; i <= 3; i++) {
				info.addProperty("infourl" + i, page(g, i));
			}
			// Here st is the goods' own; the member is named by memberId and username.
			JsonObject u = Members.byName(req.get("username"));
			boolean mine = u != null && Catalog.text(u, "memberId").equals(req.get("memberId"))
					&& favorite(req.get("memberId"), req.get("goodsId")) != null;
			info.addProperty("isFavorite", mine ? "1" : "0");
			JsonObject o = StubServer.ok();
			o.add("goodsInfo", info);
			return o;
		});
		StubServer.route(StubServer.app("getGoodsTalk"), req -> {
			JsonObject g = Catalog.goods(req.get("goodsId"));
			if (g == null) {
				return StubServer.fail("商品不存在");
			}
			List<JsonObject> talks = rated(talks(g), req.get("sortType"));
			int from = (Integer.parseInt(req.get("index")) - 1) * PAGE;
			JsonArray items = new JsonArray();
			for (int i = Math.max(from, 0); i < talks.size() && i < from + PAGE; i++) {
				items.add(talks.get(i));
			}
			JsonObject o = StubServer.ok();
			if (items.size() > 0) {
				o.add("goodsComment", items);
			}
			return o;
		});
		StubServer.route(StubServer.app("addFavorite"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			String memberId = req.get("memberId"), goodsId = req.get("goodsId");
			if (Catalog.goods(goodsId) == null) {
				return StubServer.fail("商品不存在");
			}
			if (favorite(memberId, goodsId) != null) {
				return StubServer.fail("已经收藏");
			}
			JsonObject f = new JsonObject();
			f.addProperty("favoriteId", String.valueOf(nextId++));
			f.addProperty("goodsId", goodsId);
			favorites(memberId).add(f);
			return StubServer.ok();
		});
		// The intro, pictures-and-text and spec pages the product page shows in its tabs.
		for (JsonObject g : Catalog.GOODS.values()) {
			for (int i = 1; i <= 3; i++) {
				final int tab = i;
				StubServer.route(page(g, i).substring(SITE.length()), req -> html(g, tab));
			}
		}
	}

	static List<JsonObject> favorites(String memberId) {
		if (!FAVORITES.containsKey(memberId)) {
			FAVORITES.put(memberId, new ArrayList<JsonObject>());
		}
		return FAVORITES.get(memberId);
	}

	private static JsonObject favorite(String memberId, String goodsId) {
		for (JsonObject f : favorites(memberId)) {
			if (Catalog.text(f, "goodsId").equals(goodsId)) {
				return f;
			}
		}
		return null;
	}

	private static List<JsonObject> talks(JsonObject g) {
		List<JsonObject> talks = TALKS.get(Catalog.text(g, "goodsId"));
		return talks == null ? new ArrayList<JsonObject>() : talks;
	}

	/** The reviews of one rating class: 2 good (4-5 stars), 3 medium (3), 4 bad (1-2), else all. */
	private static List<JsonObject> rated(List<JsonObject> talks, String sortType) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject t : talks) {
			int score = Integer.parseInt(Catalog.text(t, "score"));
			String type = score >= 4 ? "2" : score == 3 ? "3" : "4";
			if (!sortType.matches("[234]") || type.equals(sortType)) {
				out.add(t);
			}
		}
		return out;
	}

	private static String page(JsonObject g, int tab) {
		return SITE + "/goods/info" + tab + "/" + Catalog.text(g, "goodsId") + ".html";
	}

	private static String html(JsonObject g, int tab) {
		StringBuilder b = new StringBuilder("<html><body>");
		if (tab == 1) {
			b.append("<h3>").append(Catalog.text(g, "chineseName")).append("</h3><p>")
					.append(Catalog.text(g, "englishName")).append("</p>");
		} else if (tab == 2) {
			for (String url : Catalog.text(g, "picurl").split(",")) {
				b.append("<img src=\"").append(url).append("\"/>");
			}
		} else {
			for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("conditions").entrySet()) {
				b.append("<p>").append(e.getKey()).append(": ").append(e.getValue().getAsString()).append("</p>");
			}
		}
		return b.append("</body></html>").toString();
	}
}
