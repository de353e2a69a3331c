/*
 * Part of the backend stand-in (see StubServer): appIndexImg.do, the home page's focus pictures,
 * its list of featured watches and the Android version the update check compares with.
 */
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppIndexImg extends Handler {

	public AppIndexImg(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appIndexImg.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"show".equals(method)) {
			return unknown(method);
		}
		synchronized (store) {
			List<JSONObject> focus = new ArrayList<JSONObject>();
			for (JSONObject row : store.table("focus")) {
				focus.add(json("title", row.optString("title"), "img", row.optString("img"), "imgContent", row.optString("imgContent")));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject product : store.table("products")) {
				if (AppProduct.onSale(product)) {
					list.add(json("productId", product.optString("id"), "productState", product.optString("productState"),
							"img", product.optString("listImg"), "productType", product.optString("productType")));
				}
			}
			JSONObject data = json("focus", array(focus), "list", array(list),
					"androidVersion", store.find("settings", "id", "version").optString("androidVersion"));
			return json("success", true, "data", data);
		}
	}
}
