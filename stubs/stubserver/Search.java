/*
 * Part of the server stand-in (see StubServer).
 */
package stubserver;

import com.google.gson.JsonObject;

class Search {

	static void register(JsonObject data) {
	}
}
