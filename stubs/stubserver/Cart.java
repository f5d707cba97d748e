/*
 * Part of the server stand-in (see StubServer): each member's cart.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Cart {
	/** Lines {cartId, goodsId, quantity} by memberId. */
	static final Map<String, List<JsonObject>> CARTS = new HashMap<String, List<JsonObject>>();
	private static int nextId;

	static void register(JsonObject data) {
		CARTS.clear();
		nextId = 100;
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("carts").entrySet()) {
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonElement line : e.getValue().getAsJsonArray()) {
				lines.add(line.getAsJsonObject().deepCopy());
			}
			CARTS.put(e.getKey(), lines);
		}
		StubServer.route(StubServer.app("addShopCart"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			for (JsonElement e : JsonParser.parseString(req.get("goodsInfo")).getAsJsonArray()) {
				JsonObject item = e.getAsJsonObject();
				String goodsId = item.get("goodsId").getAsString();
				if (Catalog.goods(goodsId) == null) {
					return StubServer.fail("商品不存在");
				}
				int num = Integer.parseInt(item.get("num").getAsString());
				JsonObject line = line(lines(u), goodsId);
				if (line == null) {
					line = new JsonObject();
					line.addProperty("cartId", String.valueOf(nextId++));
					line.addProperty("goodsId", goodsId);
					line.addProperty("quantity", "0");
					lines(u).add(line);
				}
				line.addProperty("quantity", String.valueOf(Integer.parseInt(line.get("quantity").getAsString()) + num));
			}
			return StubServer.ok();
		});
		StubServer.route(StubServer.app("getShopCartList"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject o = StubServer.ok();
			JsonArray items = new JsonArray();
			for (JsonObject line : lines(u)) {
				items.add(view(line));
			}
			if (items.size() > 0) {
				o.add("goodsInfo", items);
			}
			return o;
		});
		StubServer.route(StubServer.app("editShopCart"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			for (JsonElement e : JsonParser.parseString(req.get("goodsidnumjson")).getAsJsonArray()) {
				JsonObject item = e.getAsJsonObject();
				JsonObject line = line(lines(u), item.get("goodsId").getAsString());
				if (line == null) {
					continue;
				}
				String num = item.get("num").getAsString();
				if ("0".equals(num)) {
					lines(u).remove(line);
				} else {
					line.addProperty("quantity", num);
				}
			}
			return StubServer.ok();
		});
	}

	static List<JsonObject> lines(JsonObject member) {
		String id = Catalog.text(member, "memberId");
		if (!CARTS.containsKey(id)) {
			CARTS.put(id, new ArrayList<JsonObject>());
		}
		return CARTS.get(id);
	}

	private static JsonObject line(List<JsonObject> lines, String goodsId) {
		for (JsonObject line : lines) {
			if (line.get("goodsId").getAsString().equals(goodsId)) {
				return line;
			}
		}
		return null;
	}

	/** A cart line as the app reads it: goodPrice is what it costs, markPrice the list price. */
	static JsonObject view(JsonObject line) {
		JsonObject g = Catalog.goods(line.get("goodsId").getAsString());
		JsonObject o = new JsonObject();
		o.addProperty("cartId", line.get("cartId").getAsString());
		o.addProperty("goodsId", Catalog.text(g, "goodsId"));
		o.addProperty("st", Catalog.text(g, "st"));
		o.addProperty("chineseName", Catalog.text(g, "chineseName"));
		o.addProperty("englishName", Catalog.text(g, "englishName"));
		o.addProperty("iconUrl", Catalog.text(g, "iconUrl"));
		o.addProperty("goodPrice", String.format("%.2f", Catalog.unitPrice(g)));
		o.addProperty("markPrice", Catalog.text(g, "price"));
		o.addProperty("quantity", line.get("quantity").getAsString());
		return o;
	}
}
