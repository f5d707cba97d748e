/*
 * Part of the server stand-in (see StubServer).
 */
package stubserver;

import com.google.gson.JsonObject;

class Products {

	static void register(JsonObject data) {
	}
}
