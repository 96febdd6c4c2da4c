/*
 * Calls PostInitRequest.OpenHttpConnection directly with a minimal request: the type plus the
 * application field. Every failure must come back as a one-element JSON array naming an error
 * code, not as an exception. An unknown host gives ERROR1, localhost port 9 gives ERROR4, and an
 * answer that is not a JSON array gives ERROR6. A good authenticate call returns the server's own
 * array.
 */
package com.obnevo.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs against the stub server (README). */
@RunWith(RobolectricTestRunner.class)
public class PostInitRequestTest {

	private static String answer(String url, String type) throws Exception {
		JSONObject request = new JSONObject().put("type", type).put(Utils.FIELD_APPLICATION, Utils.FIELD_APPLICATION_VALUE);
		return new PostInitRequest().OpenHttpConnection(url, request).toString();
	}

	@Test
	public void failuresArriveAsTheirErrorCodes() throws Exception {
		assertEquals("[{\"authenticate\":\"0\"}]", answer("http://api.example/mobileapi.php", "authenticate"));
		assertEquals("[\"ERROR1\"]", answer("http://no-such-host.example/mobileapi.php", "authenticate"));
		assertEquals("[\"ERROR4\"]", answer("http://localhost:9/mobileapi.php", "authenticate"));
		// regcode is answered with an object, which is not the JSON array this request expects.
		assertEquals("[\"ERROR6\"]", answer("http://api.example/mobileapi.php", "regcode"));
	}
}
