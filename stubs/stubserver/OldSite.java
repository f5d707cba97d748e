/*
 * Part of the server stand-in (see StubServer): the older version's pages on api.cellar.example
 * and mobile.shop.example, answered from the catalogue.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OldSite {
	static JsonObject site;

	static void register(JsonObject data) {
		site = data.getAsJsonObject("oldsite").deepCopy();
		StubServer.route("/iosgetCategoryList.html", req -> {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> group : site.getAsJsonObject("groups").entrySet()) {
				String type = group.getValue().getAsString();
				JsonArray subs = new JsonArray();
				for (String value : values(type)) {
					JsonObject sub = new JsonObject();
					sub.addProperty("listContent", value);
					sub.addProperty("listAmount", String.valueOf(matching(type, value).size()));
					sub.addProperty("listURL", "http://api.cellar.example/iosgetCategoryWine.html?type=" + type);
					subs.add(sub);
				}
				o.add(group.getKey(), subs);
			}
			return o;
		});
		StubServer.route("/iosgetCategoryWine.html",
				req -> page(matching(req.get("type"), req.get("condition")), req.get("index")));
		StubServer.route("/iosgetHotList.html", req -> {
			List<JsonObject> all = new ArrayList<JsonObject>(Catalog.GOODS.values());
			all.sort((a, b) -> Integer.parseInt(Catalog.text(b, "saleCount")) - Integer.parseInt(Catalog.text(a, "saleCount")));
			return page(all, req.get("index"));
		});
		StubServer.route("/iosgetWine.html", req -> {
			JsonObject g = Catalog.goods(req.get("id"));
			if (g == null) {
				return null;
			}
			JsonObject o = details(g).deepCopy();
			o.addProperty("picURL", Catalog.text(g, "iconUrl"));
			o.addProperty("chineseName", Catalog.text(g, "chineseName"));
			o.addProperty("englishName", Catalog.text(g, "englishName"));
			o.addProperty("price", Catalog.text(g, "price"));
			o.addProperty("wineKeePrice", String.format("%.2f", Catalog.unitPrice(g)));
			o.addProperty("promotion", Catalog.text(g, "salePrice"));
			JsonObject c = g.getAsJsonObject("conditions");
			o.addProperty("country", Catalog.text(c, "country"));
			o.addProperty("grape", Catalog.text(c, "grape"));
			o.addProperty("wineriesIntroURL", "http://mobile.shop.example/winery/" + req.get("id") + ".html");
			return o;
		});
		StubServer.route("/iosgetComment.html", req -> {
			List<JsonObject> comments = new ArrayList<JsonObject>();
			for (JsonElement e : comments(req.get("wineID"))) {
				comments.add(e.getAsJsonObject());
			}
			JsonObject o = new JsonObject();
			o.add("CommentList", slice(comments, req.get("index")));
			return o;
		});
		StubServer.route("/ioscomment.html", req -> {
			if (Catalog.goods(req.get("wineID")) == null || req.body.trim().length() < 6) {
				return "false";
			}
			JsonObject c = new JsonObject();
			c.addProperty("nickname", "游客");
			c.addProperty("comment", req.body.trim());
			c.addProperty("commentReply", "");
			c.addProperty("commentDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
			comments(req.get("wineID")).add(c);
			return "true";
		});
	}

	static JsonObject details(JsonObject g) {
		return site.getAsJsonObject("details").getAsJsonObject(Catalog.text(g, "goodsId"));
	}

	private static JsonArray comments(String wineId) {
		JsonObject all = site.getAsJsonObject("comments");
		if (!all.has(wineId)) {
			all.add(wineId, new JsonArray());
		}
		return all.getAsJsonArray(wineId);
	}

	private static List<String> values(String type) {
		List<String> values = new ArrayList<String>();
		for (JsonObject g : Catalog.GOODS.values()) {
			String v = Catalog.text(g.getAsJsonObject("conditions"), type);
			if (!values.contains(v)) {
				values.add(v);
			}
		}
		return values;
	}

	private static List<JsonObject> matching(String type, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject g : Catalog.GOODS.values()) {
			if (Catalog.text(g.getAsJsonObject("conditions"), type).equals(value)) {
				found.add(g);
			}
		}
		return found;
	}

	/** One page (index from 0) of wines as the old list reads them. */
	static JsonObject page(List<JsonObject> goods, String index) {
		List<JsonObject> wines = new ArrayList<JsonObject>();
		for (JsonObject g : goods) {
			JsonObject w = new JsonObject();
			w.addProperty("id", Integer.parseInt(Catalog.text(g, "goodsId")));
			w.addProperty("chineseName", Catalog.text(g, "chineseName"));
			w.addProperty("englishName", Catalog.text(g, "englishName"));
			w.addProperty("iconName", Catalog.text(g, "goodsId") + ".jpg");
			w.addProperty("iconURL", Catalog.text(g, "iconUrl"));
			w.addProperty("price", Catalog.text(g, "price"));
			w.addProperty("URL", "iosgetWine.html?id=" + Catalog.text(g, "goodsId"));
			wines.add(w);
		}
		JsonObject o = new JsonObject();
		o.add("wineList", slice(wines, index));
		return o;
	}

	private static JsonArray slice(List<JsonObject> items, String index) {
		int size = site.get("pageSize").getAsInt();
		int from = (index.isEmpty() ? 0 : Integer.parseInt(index)) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(from + size, items.size()); i++) {
			page.add(items.get(i));
		}
		return page;
	}
}
