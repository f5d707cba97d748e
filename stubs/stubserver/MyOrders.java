/*
 * Part of the server stand-in (see StubServer): the members' orders, seeded from the "myorders"
 * section of data.json and added to by Orders (subOrder), with a tracking entry per change.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MyOrders {
	/** Every order, oldest first: orderId, memberId, orderAmount, createDate, payStatus, paymentId, orderStatus, goods, track. */
	static final List<JsonObject> ORDERS = new ArrayList<JsonObject>();
	private static final int PAGE = 10;
	private static JsonObject section;

	static void register(JsonObject data) {
		section = data.getAsJsonObject("myorders");
		ORDERS.clear();
		for (JsonElement e : section.getAsJsonArray("orders")) {
			ORDERS.add(e.getAsJsonObject().deepCopy());
		}
		StubServer.route(StubServer.app("getOrderList"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (int i = ORDERS.size() - 1; i >= 0; i--) {
				if (Catalog.text(ORDERS.get(i), "memberId").equals(Catalog.text(u, "memberId"))) {
					mine.add(ORDERS.get(i));
				}
			}
			int from = (Integer.parseInt(req.get("index")) - 1) * PAGE;
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(from + PAGE, mine.size()); i++) {
				page.add(view(mine.get(i)));
			}
			JsonObject o = StubServer.ok();
			if (page.size() > 0) {
				o.add("ordersInfo", page);
			}
			return o;
		});
		StubServer.route(StubServer.app("getOrderTrack"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject order = order(u, req.get("oid"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			JsonObject track = new JsonObject();
			track.addProperty("orderid", Catalog.text(order, "orderId"));
			track.addProperty("deliverytype", Catalog.text(section, "deliverytype"));
			track.addProperty("deliveryname", Catalog.text(section, "deliveryname"));
			track.add("tracklog", order.getAsJsonArray("track"));
			JsonObject o = StubServer.ok();
			o.add("trackInfo", track);
			return o;
		});
	}

	/** The member's order with that id, or null. */
	static JsonObject order(JsonObject member, String orderId) {
		for (JsonObject o : ORDERS) {
			if (Catalog.text(o, "orderId").equals(orderId) && Catalog.text(o, "memberId").equals(Catalog.text(member, "memberId"))) {
				return o;
			}
		}
		return null;
	}

	/** Adds a tracking entry for a change of the order, stamped now. */
	static void track(JsonObject order, String content) {
		JsonObject log = new JsonObject();
		log.addProperty("time", Orders.now());
		log.addProperty("content", content);
		order.getAsJsonArray("track").add(log);
	}

	/** An order as the list shows it (MyOrder). */
	private static JsonObject view(JsonObject order) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "orderId", "orderAmount", "createDate", "payStatus", "paymentId", "orderStatus" }) {
			o.addProperty(key, Catalog.text(order, key));
		}
		JsonArray goods = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("goods")) {
			JsonObject g = Catalog.goods(Catalog.text(e.getAsJsonObject(), "goodsId"));
			JsonObject item = new JsonObject();
			item.addProperty("goodsId", Catalog.text(g, "goodsId"));
			item.addProperty("iconUrl", Catalog.text(g, "iconUrl"));
			item.addProperty("st", Catalog.text(g, "st"));
			goods.add(item);
		}
		o.add("goodsInfo", goods);
		return o;
	}
}
