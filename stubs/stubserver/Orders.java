/*
 * Part of the server stand-in (see StubServer): the order being filled in and its payment.
 * The preview is made from the member's cart; submitting turns the cart lines into an order
 * (kept in MyOrders.ORDERS) and empties the cart. Freight, points value, payment methods,
 * wine cards and Alipay's merchant data are in the "orders" section of data.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Orders {
	private static JsonObject rules;
	/** The members' addresses and coupons, which the address and coupon screens change. */
	private static final Map<String, List<JsonObject>> ADDRESSES = Places.ADDRESSES;
	private static final Map<String, List<JsonObject>> COUPONS = Places.COUPONS;
	private static final List<JsonObject> WINE_CARDS = new ArrayList<JsonObject>();
	private static int nextId;

	static void register(JsonObject data) {
		JsonObject section = data.getAsJsonObject("orders");
		rules = section.getAsJsonObject("rules");
		WINE_CARDS.clear();
		for (JsonElement e : section.getAsJsonArray("wineCards")) {
			WINE_CARDS.add(e.getAsJsonObject().deepCopy());
		}
		nextId = 1;
		StubServer.route(StubServer.app("getOrderInfo"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> lines = Cart.lines(u);
			if (lines.isEmpty()) {
				return StubServer.fail("购物车是空的");
			}
			JsonObject address = defaultAddress(u);
			double total = goodsTotal(lines);
			double freight = freight(address, total);
			JsonObject detail = new JsonObject();
			detail.addProperty("goodsTotalPrice", money(total));
			detail.addProperty("deliveryPrice", money(freight));
			detail.addProperty("points", Catalog.text(u, "points"));
			detail.addProperty("orderPrice", money(total + freight));
			int rewards = 0;
			JsonArray goods = new JsonArray();
			for (JsonObject line : lines) {
				rewards += Integer.parseInt(Catalog.text(Catalog.goods(Catalog.text(line, "goodsId")), "reward"))
						* Integer.parseInt(Catalog.text(line, "quantity"));
				goods.add(Cart.view(line));
			}
			detail.addProperty("rewards", String.valueOf(rewards));
			JsonObject o = StubServer.ok();
			o.add("orderDetail", detail);
			if (address != null) {
				o.add("defaultAddress", address);
			}
			o.add("goodsInfo", goods);
			o.add("paymentInfo", rules.getAsJsonArray("payments"));
			return o;
		});
		StubServer.route(StubServer.app("updateOrder"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject o = StubServer.ok();
			o.addProperty("deliveryPrice", money(freight(address(u, req.get("addressId")), goodsTotal(Cart.lines(u)))));
			return o;
		});
		StubServer.route(StubServer.app("updateOrderOfCardNo"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			double amount;
			if ("20".equals(req.get("paytype"))) {
				int points = Integer.parseInt(req.get("points"));
				if (points > Integer.parseInt(Catalog.text(u, "points"))) {
					return StubServer.fail("积分不足");
				}
				amount = points * Double.parseDouble(Catalog.text(rules, "pointValue"));
			} else {
				JsonObject coupon = coupon(u, req.get("cardNum"));
				if (coupon == null) {
					return StubServer.fail("优惠券不可用");
				}
				amount = Double.parseDouble(Catalog.text(coupon, "amount"));
			}
			JsonObject o = StubServer.ok();
			o.addProperty("cardAmount", money(amount));
			return o;
		});
		StubServer.route(StubServer.app("searchCoupons"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject coupon = coupon(u, req.get("cardNum"));
			if (coupon == null) {
				return StubServer.fail("优惠券不存在或已使用");
			}
			JsonObject card = new JsonObject();
			card.addProperty("description", Catalog.text(coupon, "description"));
			card.addProperty("expiredate", Catalog.text(coupon, "expiredate"));
			card.addProperty("cardNum", Catalog.text(coupon, "cardNum"));
			JsonObject o = StubServer.ok();
			o.add("deductionCard", card);
			return o;
		});
		StubServer.route(StubServer.app("subOrder"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			List<JsonObject> lines = Cart.lines(u);
			JsonObject address = address(u, req.get("addressId"));
			if (lines.isEmpty()) {
				return StubServer.fail("购物车是空的");
			}
			if (address == null) {
				return StubServer.fail("请选择收货地址");
			}
			if (payment(req.get("paymentId")) == null) {
				return StubServer.fail("请选择支付方式");
			}
			double total = goodsTotal(lines);
			double price = total + freight(address, total);
			JsonObject coupon = null;
			if (!req.get("cardNum").isEmpty()) {
				coupon = coupon(u, req.get("cardNum"));
				if (coupon == null) {
					return StubServer.fail("优惠券不可用");
				}
				price -= Double.parseDouble(Catalog.text(coupon, "amount"));
			}
			int points = req.get("points").isEmpty() ? 0 : Integer.parseInt(req.get("points"));
			int left = Integer.parseInt(Catalog.text(u, "points")) - points;
			if (left < 0) {
				return StubServer.fail("积分不足");
			}
			price = Math.max(0, price - points * Double.parseDouble(Catalog.text(rules, "pointValue")));
			if (coupon != null) {
				coupon.addProperty("status", "20");
			}
			u.addProperty("points", String.valueOf(left));
			JsonObject order = new JsonObject();
			order.addProperty("orderId", Catalog.text(rules, "orderPrefix") + nextId++);
			order.addProperty("memberId", Catalog.text(u, "memberId"));
			order.addProperty("orderAmount", money(price));
			order.addProperty("createDate", now());
			// cash on delivery is paid at the door: neither unpaid (31) nor paid (34) here
			order.addProperty("payStatus", "4".equals(req.get("paymentId")) ? "30" : "31");
			order.addProperty("paymentId", req.get("paymentId"));
			order.addProperty("orderStatus", "11");
			order.addProperty("addressId", req.get("addressId"));
			order.addProperty("deliveryTimeId", req.get("deliveryTimeId"));
			order.addProperty("invoiceInfo", req.get("invoiceInfo"));
			order.addProperty("remark", req.get("remark"));
			JsonArray goods = new JsonArray();
			for (JsonObject line : lines) {
				goods.add(line.deepCopy());
			}
			order.add("goods", goods);
			order.add("track", new JsonArray());
			MyOrders.track(order, "订单已提交，等待处理");
			MyOrders.ORDERS.add(order);
			lines.clear();
			JsonObject o = StubServer.ok();
			o.addProperty("orderId", Catalog.text(order, "orderId"));
			o.addProperty("orderPrice", Catalog.text(order, "orderAmount"));
			return o;
		});
		StubServer.route(StubServer.app("getPayInfo"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject order = unpaidOrder(u, req.get("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在或已支付");
			}
			JsonObject info = rules.getAsJsonObject("alipay").deepCopy();
			info.addProperty("out_trade_no", Catalog.text(order, "orderId"));
			info.addProperty("subject", "订单" + Catalog.text(order, "orderId"));
			StringBuilder body = new StringBuilder();
			for (JsonElement e : order.getAsJsonArray("goods")) {
				body.append(body.length() == 0 ? "" : ",")
						.append(Catalog.text(Catalog.goods(Catalog.text(e.getAsJsonObject(), "goodsId")), "chineseName"));
			}
			info.addProperty("body", body.toString());
			info.addProperty("total_fee", Catalog.text(order, "orderAmount"));
			JsonObject o = StubServer.ok();
			o.add("orderPayInfo", info);
			return o;
		});
		StubServer.route(StubServer.app("cardPay"), req -> {
			JsonObject u = Members.member(req);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JsonObject order = unpaidOrder(u, req.get("orderId"));
			if (order == null) {
				return StubServer.fail("订单不存在或已支付");
			}
			JsonObject card = null;
			for (JsonObject c : WINE_CARDS) {
				if (Catalog.text(c, "cardId").equals(req.get("cardId")) && Catalog.text(c, "passWord").equals(req.get("passWord"))) {
					card = c;
				}
			}
			if (card == null) {
				return StubServer.fail("卡号或密码错误");
			}
			double balance = Double.parseDouble(Catalog.text(card, "balance"));
			double due = Double.parseDouble(Catalog.text(order, "orderAmount"));
			if (balance < due) {
				return StubServer.fail("红酒卡余额不足");
			}
			card.addProperty("balance", money(balance - due));
			order.addProperty("payStatus", "34");
			MyOrders.track(order, "红酒卡已支付￥" + money(due));
			return StubServer.ok();
		});
	}

	private static List<JsonObject> of(Map<String, List<JsonObject>> map, JsonObject member) {
		List<JsonObject> list = map.get(Catalog.text(member, "memberId"));
		return list == null ? new ArrayList<JsonObject>() : list;
	}

	/** The address marked isAvailable "2", else the first; null when there is none. */
	private static JsonObject defaultAddress(JsonObject member) {
		List<JsonObject> list = of(ADDRESSES, member);
		for (JsonObject a : list) {
			if ("2".equals(Catalog.text(a, "isAvailable"))) {
				return a;
			}
		}
		return list.isEmpty() ? null : list.get(0);
	}

	private static JsonObject address(JsonObject member, String addressId) {
		for (JsonObject a : of(ADDRESSES, member)) {
			if (Catalog.text(a, "addressId").equals(addressId)) {
				return a;
			}
		}
		return null;
	}

	/** One of the member's unused coupons (status 10) by its number. */
	private static JsonObject coupon(JsonObject member, String cardNum) {
		for (JsonObject c : of(COUPONS, member)) {
			if (Catalog.text(c, "cardNum").equals(cardNum) && "10".equals(Catalog.text(c, "status"))) {
				return c;
			}
		}
		return null;
	}

	/** The member's order that still waits for payment (payStatus 31); null otherwise. */
	private static JsonObject unpaidOrder(JsonObject member, String orderId) {
		JsonObject order = MyOrders.order(member, orderId);
		return order != null && "31".equals(Catalog.text(order, "payStatus")) ? order : null;
	}

	private static JsonObject payment(String paymentId) {
		for (JsonElement e : rules.getAsJsonArray("payments")) {
			if (Catalog.text(e.getAsJsonObject(), "paymentId").equals(paymentId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static double goodsTotal(List<JsonObject> lines) {
		double total = 0;
		for (JsonObject line : lines) {
			total += Catalog.unitPrice(Catalog.goods(Catalog.text(line, "goodsId"))) * Integer.parseInt(Catalog.text(line, "quantity"));
		}
		return total;
	}

	/** Free from freeOver on; otherwise by the address's province, else the base rate. */
	private static double freight(JsonObject address, double total) {
		JsonObject f = rules.getAsJsonObject("freight");
		if (total >= Double.parseDouble(Catalog.text(f, "freeOver"))) {
			return 0;
		}
		JsonObject byProvince = f.getAsJsonObject("byProvince");
		if (address != null && byProvince.has(Catalog.text(address, "consigneeProvince"))) {
			return Double.parseDouble(Catalog.text(byProvince, Catalog.text(address, "consigneeProvince")));
		}
		return Double.parseDouble(Catalog.text(f, "base"));
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
