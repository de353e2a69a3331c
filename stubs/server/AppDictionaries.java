/*
 * Part of the backend stand-in (see StubServer): appDictionaries.do, the lists of choices by
 * type, such as the courier companies a seller picks when shipping (type ORDER_DELIVER).
 */
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppDictionaries extends Handler {

	public AppDictionaries(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appDictionaries.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"list".equals(method)) {
			return unknown(method);
		}
		synchronized (store) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : store.where("dictionaries", "type", params.get("type"))) {
				rows.add(json("id", row.optString("id"), "text", row.optString("text")));
			}
			return array(rows);
		}
	}
}
