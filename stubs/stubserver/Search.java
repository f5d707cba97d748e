/*
 * Part of the server stand-in (see StubServer): categories, hot searches and the goods search.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Search {
	/** Goods per GET_GOODS page. */
	static final int PAGE = 5;

	static void register(JsonObject data) {
		JsonObject search = data.getAsJsonObject("search");
		final JsonArray categories = search.getAsJsonArray("categories");
		final JsonArray hot = search.getAsJsonArray("hot");
		// type 0: the top categories; type 1: the values the goods hold for one condition.
		StubServer.route(StubServer.app("getWineType"), req -> {
			JsonObject o = StubServer.ok();
			JsonArray list = new JsonArray();
			if ("0".equals(req.get("type"))) {
				list = categories.deepCopy();
			} else {
				List<String> values = new ArrayList<String>();
				for (JsonObject g : Catalog.GOODS.values()) {
					String v = condition(g, req.get("condition"));
					if (!v.isEmpty() && !values.contains(v)) {
						values.add(v);
						JsonObject child = new JsonObject();
						child.addProperty("listContent", v);
						child.addProperty("condition", req.get("condition"));
						child.addProperty("type", "1");
						list.add(child);
					}
				}
			}
			if (list.size() > 0) {
				o.add("categoryList", list);
			}
			return o;
		});
		StubServer.route(StubServer.app("getHotType"), req -> {
			JsonObject o = StubServer.ok();
			if ("0".equals(req.get("condition")) && hot.size() > 0) {
				o.add("htmlpageInfo", hot.deepCopy());
			}
			return o;
		});
		StubServer.route(StubServer.app("getGoods"), req -> {
			String keyword = req.get("keyword").toLowerCase();
			String info = req.get("conditionInfo");
			JsonArray filters = info.isEmpty() ? new JsonArray() : JsonParser.parseString(info).getAsJsonArray();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject g : Catalog.GOODS.values()) {
				boolean ok = (keyword.isEmpty() || names(g).toLowerCase().contains(keyword))
						&& ofType(categories, g, req.get("type"));
				for (JsonElement e : filters) {
					JsonObject f = e.getAsJsonObject();
					String key = f.get("conditionKey").getAsString();
					String value = f.get("conditionValue").getAsString();
					ok = ok && (value.equals(condition(g, key)) || isType(categories, key) && ofType(categories, g, key));
				}
				if (ok) {
					found.add(g);
				}
			}
			Collections.sort(found, order(req.get("sortType")));
			JsonObject o = StubServer.ok();
			JsonArray items = new JsonArray();
			int index = Integer.parseInt(req.get("index"));
			for (int i = (index - 1) * PAGE; i < Math.min(found.size(), index * PAGE); i++) {
				items.add(row(found.get(i)));
			}
			if (items.size() > 0) {
				o.add("goodsInfo", items);
			}
			return o;
		});
	}

	/** The goods' value for a condition (country, kind, grape), or "". */
	static String condition(JsonObject g, String key) {
		return Catalog.text(g.getAsJsonObject("conditions"), key);
	}

	/** The names and condition values a keyword is looked for in. */
	private static String names(JsonObject g) {
		StringBuilder s = new StringBuilder(Catalog.text(g, "chineseName")).append(' ').append(Catalog.text(g, "englishName"));
		for (String key : g.getAsJsonObject("conditions").keySet()) {
			s.append(' ').append(condition(g, key));
		}
		return s.toString();
	}

	private static boolean isType(JsonArray categories, String type) {
		for (JsonElement c : categories) {
			if (type.equals(Catalog.text(c.getAsJsonObject(), "type"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Goods of a category type: "1" is every goods; the 特惠 category's type the goods on sale;
	 * any other category's type the goods holding its name as a condition value (整箱).
	 */
	static boolean ofType(JsonArray categories, JsonObject g, String type) {
		if ("1".equals(type) || type.isEmpty()) {
			return true;
		}
		for (JsonElement e : categories) {
			JsonObject c = e.getAsJsonObject();
			if (type.equals(Catalog.text(c, "type"))) {
				String name = Catalog.text(c, "listContent");
				return "特惠".equals(name) ? !Catalog.text(g, "salePrice").isEmpty() : names(g).contains(name);
			}
		}
		return false;
	}

	/** sortType: 6 deepest discount first, 2 most sold first, 5 cheapest first, 4 dearest first; else as listed. */
	private static Comparator<JsonObject> order(String sortType) {
		if ("6".equals(sortType)) {
			return Comparator.comparingDouble(g -> Catalog.unitPrice(g) / Double.parseDouble(Catalog.text(g, "price")));
		} else if ("2".equals(sortType)) {
			return Comparator.comparingInt((JsonObject g) -> Integer.parseInt(Catalog.text(g, "saleCount"))).reversed();
		} else if ("5".equals(sortType)) {
			return Comparator.comparingDouble(Catalog::unitPrice);
		} else if ("4".equals(sortType)) {
			return Comparator.comparingDouble((JsonObject g) -> Catalog.unitPrice(g)).reversed();
		}
		return (a, b) -> 0;
	}

	/** A goods row as the list reads it. */
	private static JsonObject row(JsonObject g) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "goodsId", "st", "chineseName", "englishName", "iconUrl", "price",
				"salePrice", "saleCount", "commentNum" }) {
			o.addProperty(key, Catalog.text(g, key));
		}
		return o;
	}
}
