/*
 * Part of the server stand-in (see StubServer): activities (banners and promotions with their
 * goods), the three specials banners and the flash-sale / timed-rush goods. End times are kept as
 * hours from now, so they are always in the future.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

class Activities {
	/** Goods of a promotion per page of GET_ACTLIST; the app asks for page 1 alone, so it holds every promotion's goods. */
	static final int PAGE = 20;

	static void register(JsonObject data) {
		final JsonObject section = data.getAsJsonObject("activities");
		// GET_ACTINFO: the activities shown in one ad slot (adNum).
		StubServer.route(StubServer.app("getActInfo"), req -> {
			JsonArray items = new JsonArray();
			for (JsonElement e : section.getAsJsonArray("acts")) {
				JsonObject act = e.getAsJsonObject();
				if (!act.getAsJsonArray("slots").contains(new JsonPrimitive(req.get("adNum")))) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.addProperty("picurl", Catalog.text(act, "picurl"));
				item.addProperty("actId", Catalog.text(act, "actId"));
				if (act.has("acttype")) {
					item.addProperty("acttype", Catalog.text(act, "acttype"));
				}
				JsonArray goods = new JsonArray();
				for (JsonElement id : act.getAsJsonArray("goods")) {
					JsonObject g = new JsonObject();
					g.addProperty("goodsid", id.getAsString());
					g.addProperty("st", Catalog.text(Catalog.goods(id.getAsString()), "st"));
					goods.add(g);
				}
				if (goods.size() > 0) {
					item.add("goodsinfo", goods);
				}
				items.add(item);
			}
			JsonObject o = StubServer.ok();
			if (items.size() > 0) {
				o.add("actInfo", items);
			}
			return o;
		});
		// SPECIALS_ACTINFO: the banners of the specials tab, in the order of their acttype.
		StubServer.route(StubServer.app("getSpecialsActInfo"), req -> {
			JsonObject o = StubServer.ok();
			o.add("actInfo", section.getAsJsonArray("banners").deepCopy());
			return o;
		});
		// GET_SPECIALS: the goods on sale by type (pjsg flash sale, xsqg timed rush).
		StubServer.route(StubServer.app("getSpecials"), req -> {
			JsonObject sales = section.getAsJsonObject("sales");
			if (!sales.has(req.get("type"))) {
				return StubServer.fail("没有该类活动");
			}
			JsonArray items = new JsonArray();
			for (JsonElement e : sales.getAsJsonArray(req.get("type"))) {
				JsonObject sale = e.getAsJsonObject();
				JsonObject g = Catalog.goods(Catalog.text(sale, "goodsId"));
				JsonObject item = new JsonObject();
				item.addProperty("goodsid", Catalog.text(g, "goodsId"));
				item.addProperty("st", Catalog.text(g, "st"));
				item.addProperty("picurl1", Catalog.text(g, "iconUrl"));
				item.addProperty("chineseName", Catalog.text(g, "chineseName"));
				item.addProperty("englishName", Catalog.text(g, "englishName"));
				item.addProperty("goodPrice", Catalog.text(g, "price"));
				item.addProperty("goodSale", Catalog.text(sale, "goodSale"));
				item.addProperty("saleendtime", hoursFromNow(sale));
				items.add(item);
			}
			JsonObject o = StubServer.ok();
			if (items.size() > 0) {
				o.add("goodsInfo", items);
			}
			return o;
		});
		// GET_ACTLIST: one page of a promotion's goods, with its banner, rules and end time. The app's
		// own call posts source=android and names the banner actpicurl; a hot-search item's link
		// (getActList.html?actId=N, posted with no form) is answered as the page names it, actPicurl.
		StubServer.route(StubServer.app("getActList"), req -> promotion(section, req,
				req.params.containsKey("source") ? "actpicurl" : "actPicurl"));
	}

	private static JsonObject promotion(JsonObject section, StubServer.Request req, String bannerKey) {
		JsonObject act = null;
		for (JsonElement e : section.getAsJsonArray("acts")) {
			if (Catalog.text(e.getAsJsonObject(), "actId").equals(req.get("actId"))) {
				act = e.getAsJsonObject();
			}
		}
		if (act == null) {
			return StubServer.fail("活动不存在");
		}
		int index = req.get("index").isEmpty() ? 1 : Integer.parseInt(req.get("index"));
		JsonArray all = act.getAsJsonArray("goods");
		JsonArray items = new JsonArray();
		for (int i = (index - 1) * PAGE; i >= 0 && i < all.size() && i < index * PAGE; i++) {
			JsonObject g = Catalog.goods(all.get(i).getAsString());
			JsonObject item = new JsonObject();
			for (String key : new String[] { "goodsId", "st", "chineseName", "englishName", "iconUrl", "saleCount", "commentNum" }) {
				item.addProperty(key, Catalog.text(g, key));
			}
			item.addProperty("goodPrice", Catalog.text(g, "price"));
			item.addProperty("goodSale", Catalog.text(g, "salePrice"));
			items.add(item);
		}
		JsonObject o = StubServer.ok();
		o.addProperty("expiredate", hoursFromNow(act));
		o.addProperty(bannerKey, Catalog.text(act, "picurl"));
		o.addProperty("actrules", Catalog.text(act, "rules"));
		if (items.size() > 0) {
			o.add("goodsInfo", items);
		}
		return o;
	}

	/** Now plus the entry's hoursLeft, as the app reads end times. */
	private static String hoursFromNow(JsonObject o) {
		long end = System.currentTimeMillis() + Long.parseLong(Catalog.text(o, "hoursLeft")) * 3600000L;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end));
	}
}
