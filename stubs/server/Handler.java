/*
 * Part of the backend stand-in (see StubServer): one subclass answers one "*.do" path, per the
 * request's "method" parameter, in the JSON shape that the app's callers parse.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.List;

public abstract class Handler {

	protected final Store store;

	protected Handler(Store store) {
		this.store = store;
	}

	/** The path this handler answers, such as "appUser.do". */
	public abstract String path();

	/** The answer to one call: a JSONObject or JSONArray, or a String of HTML for a page. */
	public abstract Object handle(String method, Params params);

	public static JSONObject ok() {
		return json("success", true);
	}

	public static JSONObject fail(String msg) {
		return json("success", false, "msg", msg);
	}

	public static JSONObject unknown(String method) {
		return fail("未知的方法：" + method);
	}

	/** An object from name, value pairs. */
	public static JSONObject json(Object... namesAndValues) {
		JSONObject object = new JSONObject();
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			put(object, (String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return object;
	}

	public static JSONObject put(JSONObject object, String name, Object value) {
		try {
			object.put(name, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object;
	}

	public static JSONArray array(Collection<?> values) {
		JSONArray array = new JSONArray();
		for (Object value : values) {
			array.put(value);
		}
		return array;
	}

	/** A copy of a row, so that an answer never shares objects with the store. */
	public static JSONObject copy(JSONObject row) {
		try {
			return new JSONObject(row.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The rows from the "start" parameter on, "limit" of them (10 when not given). */
	public static List<JSONObject> page(List<JSONObject> rows, Params params) {
		int start = Math.max(0, params.getInt("start", 0));
		int limit = params.getInt("limit", 10);
		if (start >= rows.size()) {
			return rows.subList(0, 0);
		}
		return rows.subList(start, Math.min(rows.size(), start + limit));
	}
}
