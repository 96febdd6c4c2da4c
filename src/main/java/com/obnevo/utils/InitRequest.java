/*
 * Overrides request to parse the response body as a JSONObject; any exception from fetching or
 * parsing is printed and turned into data, so the caller gets an object rather than an exception.
 */
package com.obnevo.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PostInitRequest for the requests whose answer is a JSON object: msg.obj is the JSONObject. A
 * failure arrives as an object with the single key "ERROR".
 */
public class InitRequest extends PostInitRequest {

	@Override
	protected Object request(String url, JSONObject jsonObject) throws JSONException {
		try {
			return new JSONObject(getResponseBody(url, jsonObject));
		} catch (Exception e) {
			e.printStackTrace();
			return new JSONObject().put("ERROR", e.toString());
		}
	}
}
