/*
 * Part of the server stand-in (see StubServer): the goods every other part reads.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class Catalog {
	/** Goods by goodsId, in the order of data.json. */
	static final Map<String, JsonObject> GOODS = new LinkedHashMap<String, JsonObject>();

	static void register(JsonObject data) {
		GOODS.clear();
		for (JsonElement e : data.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			GOODS.put(g.get("goodsId").getAsString(), g);
		}
	}

	static JsonObject goods(String goodsId) {
		return GOODS.get(goodsId);
	}

	static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** The price a line costs: the sale price where there is one. */
	static double unitPrice(JsonObject g) {
		String sale = text(g, "salePrice");
		return Double.parseDouble(sale.isEmpty() ? text(g, "price") : sale);
	}
}
