/*
 * Part of the backend stand-in (see StubServer): appKnow.do, the watch-knowledge articles, newest
 * first; each row's url is the article page, served by this server under /know/.
 */
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppKnow extends Handler {

	public AppKnow(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appKnow.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"list".equals(method)) {
			return unknown(method);
		}
		synchronized (store) {
			List<JSONObject> rows = new ArrayList<JSONObject>(store.table("knows"));
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("createTime").compareTo(a.optString("createTime"));
				}
			});
			List<JSONObject> data = new ArrayList<JSONObject>();
			for (JSONObject row : page(rows, params)) {
				data.add(json("id", row.optString("id"), "createTime", row.optString("createTime"), "file", row.optString("file"),
						"title", row.optString("title"), "url", row.optString("url")));
			}
			return json("success", true, "totalProperty", rows.size(), "data", array(data));
		}
	}
}
