/*
 * Part of the server stand-in (see StubServer): file uploads (the library's UploadFileTask), kept as received.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Upload {
	/** The bodies received, oldest first. */
	public static final List<String> FILES = new CopyOnWriteArrayList<String>();

	static void register(JsonObject data) {
		FILES.clear();
		StubServer.route("/upload", req -> {
			if (req.body.isEmpty()) {
				return StubServer.fail("empty file");
			}
			FILES.add(req.body);
			JsonObject o = StubServer.ok();
			o.addProperty("fileId", String.valueOf(FILES.size()));
			return o;
		});
	}
}
