/*
 * Part of the server stand-in (see StubServer): the older version's search and missing-wine
 * report on mobile.store.example.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class OldSearch {
	/** The missing-wine reports received. */
	static final JsonArray REPORTS = new JsonArray();

	static void register(JsonObject data) {
		REPORTS.asList().clear();
		StubServer.route("/iossearch.html", req -> {
			String condition = req.get("condition");
			String keyword = condition.toLowerCase();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject g : Catalog.GOODS.values()) {
				boolean match = "2".equals(req.get("type"))
						? Catalog.text(OldSite.details(g), "barcode").equals(condition)
						: Catalog.text(g, "chineseName").toLowerCase().contains(keyword)
								|| Catalog.text(g, "englishName").toLowerCase().contains(keyword);
				if (match) {
					found.add(g);
				}
			}
			return OldSite.page(found, req.get("index"));
		});
		StubServer.route("/iosnewWine.html", req -> {
			if (req.get("barcode").length() < 2 || req.get("mobile").length() < 11 || !req.get("email").contains("@")) {
				return "false";
			}
			JsonObject report = new JsonObject();
			for (String key : new String[] { "barcode", "name", "mobile", "email" }) {
				report.addProperty(key, req.get(key));
			}
			REPORTS.add(report);
			return "true";
		});
	}
}
