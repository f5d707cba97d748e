/*
 * Checks FastHttp.ajax against StubServer. recorder builds a callback that logs each stop and
 * callBack call into calls, and the value its stop returns decides whether the answer is
 * delivered. In every case stop is logged first; callBack follows only when stop returned false.
 */
package com.dratetec.android.winekee.net;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FastHttpTest extends AppTestCase {
	private final List<String> calls = new ArrayList<String>();

	private AjaxCallBack recorder(final boolean stop) {
		return new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity r) {
				calls.add("callBack:" + r.getContentAsString());
			}

			@Override
			public boolean stop() {
				calls.add("stop");
				return stop;
			}
		};
	}

	@Test
	public void theFormIsSentAsGivenAndStopComesBeforeTheAnswer() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The value is already percent-encoded, and the body must contain it unchanged, so ajax is
		// expected not to encode it a second time.
		params.put("username", "member%40example.com");
		params.put("password", "123456");
		FastHttp.ajax(HttpUrls.USER_LOGIN, params, recorder(false));
		settle();
		// The last logged request is the one just sent.
		String body = StubServer.LOG.get(StubServer.LOG.size() - 1).body;
		assertTrue(body, body.contains("username=member%40example.com"));
		assertEquals("stop", calls.get(0));
		assertTrue(calls.get(1), calls.get(1).startsWith("callBack:{\"result\":\"1\""));
	}

	@Test
	public void stopReturningTrueSuppressesTheAnswer() {
		FastHttp.ajax(HttpUrls.USER_LOGIN, new HashMap<String, String>(), recorder(true));
		settle();
		assertEquals("[stop]", calls.toString());
	}

	@Test
	public void aFailedRequestStillAnswersWithEmptyContent() {
		// A failing request still logs stop and then a callBack with empty content, so callers see
		// failure as empty text.
		FastHttp.ajax("http://api.cellar.example/app/none", new HashMap<String, String>(), recorder(false));
		settle();
		assertEquals("[stop, callBack:]", calls.toString());
	}
}
