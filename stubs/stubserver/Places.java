/*
 * Part of the server stand-in (see StubServer): each member's delivery addresses, favourites and
 * coupons.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Places {
	/** Addresses {addressId, consigneeName, consigneeTel, consigneeProvince, consigneeCity, consigneeRegion, consigneeAddr, isAvailable ("2" the default)} by memberId. */
	static final Map<String, List<JsonObject>> ADDRESSES = new HashMap<String, List<JsonObject>>();
	/** Favourites {favoriteId, goodsId} by memberId, oldest first. */
	static final Map<String, List<JsonObject>> FAVORITES = new HashMap<String, List<JsonObject>>();
	/** Coupons {cardNum, description, expiredate, status ("10" unused, "20" used, "30" expired)} by memberId. */
	static final Map<String, List<JsonObject>> COUPONS = new HashMap<String, List<JsonObject>>();
	/** Rows in one page of a paged list. */
	static final int PAGE = 5;
	private static int nextId;

	static void register(JsonObject data) {
		JsonObject places = data.getAsJsonObject("places");
		load(places.getAsJsonObject("addresses"), ADDRESSES);
		load(places.getAsJsonObject("favorites"), FAVORITES);
		load(places.getAsJsonObject("coupons"), COUPONS);
		nextId = 100;
		StubServer.route(StubServer.app("getAddress"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonArray items = new JsonArray();
			for (JsonObject a : list(ADDRESSES, u)) {
				items.add(a.deepCopy());
			}
			return answer("addressInfo", items);
		});
		StubServer.route(StubServer.app("addAddress"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> addresses = list(ADDRESSES, u);
			JsonObject a;
			if ("0".equals(req.get("addressId"))) {
				a = new JsonObject();
				a.addProperty("addressId", String.valueOf(nextId++));
				a.addProperty("isAvailable", addresses.isEmpty() ? "2" : "1");
				addresses.add(a);
			} else {
				a = find(addresses, "addressId", req.get("addressId"));
				if (a == null) {
					return StubServer.fail("地址不存在");
				}
			}
			a.addProperty("consigneeName", req.get("name"));
			a.addProperty("consigneeTel", req.get("tel"));
			a.addProperty("consigneeProvince", req.get("province"));
			a.addProperty("consigneeCity", req.get("city"));
			a.addProperty("consigneeRegion", req.get("region"));
			a.addProperty("consigneeAddr", req.get("addr"));
			return StubServer.ok();
		});
		StubServer.route(StubServer.app("delAddress"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (!list(ADDRESSES, u).remove(find(list(ADDRESSES, u), "addressId", req.get("addressId")))) {
				return StubServer.fail("地址不存在");
			}
			return StubServer.ok();
		});
		StubServer.route(StubServer.app("getFavorite"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonArray items = new JsonArray();
			for (JsonObject f : page(list(FAVORITES, u), req.get("index"))) {
				JsonObject g = Catalog.goods(Catalog.text(f, "goodsId"));
				JsonObject o = new JsonObject();
				o.addProperty("favoriteId", Catalog.text(f, "favoriteId"));
				o.addProperty("goodsId", Catalog.text(g, "goodsId"));
				o.addProperty("st", Catalog.text(g, "st"));
				o.addProperty("chineseName", Catalog.text(g, "chineseName"));
				o.addProperty("englishName", Catalog.text(g, "englishName"));
				o.addProperty("iconUrl", Catalog.text(g, "iconUrl"));
				o.addProperty("goodPrice", Catalog.text(g, "price"));
				o.addProperty("salePrice", Catalog.text(g, "salePrice"));
				o.addProperty("niceCommentNum", Catalog.text(g, "commentNum"));
				o.addProperty("salecount", Catalog.text(g, "saleCount"));
				items.add(o);
			}
			return answer("goodsInfo", items);
		});
		StubServer.route(StubServer.app("delFavorite"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (!list(FAVORITES, u).remove(find(list(FAVORITES, u), "favoriteId", req.get("favoriteId")))) {
				return StubServer.fail("收藏不存在");
			}
			return StubServer.ok();
		});
		StubServer.route(StubServer.app("getCoupons"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> coupons = new ArrayList<JsonObject>();
			for (JsonObject c : list(COUPONS, u)) {
				if (Catalog.text(c, "status").equals(req.get("status"))) {
					coupons.add(c);
				}
			}
			JsonArray items = new JsonArray();
			for (JsonObject c : page(coupons, req.get("index"))) {
				JsonObject o = new JsonObject();
				o.addProperty("cardNum", Catalog.text(c, "cardNum"));
				o.addProperty("description", Catalog.text(c, "description"));
				o.addProperty("expiredate", Catalog.text(c, "expiredate"));
				o.addProperty("ischeck", "1");
				items.add(o);
			}
			return answer("cardsInfo", items);
		});
	}

	private static void load(JsonObject seed, Map<String, List<JsonObject>> into) {
		into.clear();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement row : e.getValue().getAsJsonArray()) {
				rows.add(row.getAsJsonObject().deepCopy());
			}
			into.put(e.getKey(), rows);
		}
	}

	/** The member's list in the store, made empty on first use. */
	static List<JsonObject> list(Map<String, List<JsonObject>> store, JsonObject member) {
		String id = Catalog.text(member, "memberId");
		if (!store.containsKey(id)) {
			store.put(id, new ArrayList<JsonObject>());
		}
		return store.get(id);
	}

	private static JsonObject find(List<JsonObject> rows, String key, String value) {
		for (JsonObject row : rows) {
			if (Catalog.text(row, key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** Page index (from 1) of the rows; empty past the end. */
	private static List<JsonObject> page(List<JsonObject> rows, String index) {
		int from = (Integer.parseInt(index) - 1) * PAGE;
		return rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + PAGE, rows.size()));
	}

	/** Success with the array under key, left out when empty. */
	private static JsonObject answer(String key, JsonArray items) {
		JsonObject o = StubServer.ok();
		if (items.size() > 0) {
			o.add(key, items);
		}
		return o;
	}
}
