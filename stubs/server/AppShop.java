/*
 * Part of the backend stand-in (see StubServer): appShop.do, the shops: a shop's page figures and
 * its fans.
 */
package server;

import org.json.JSONObject;

public class AppShop extends Handler {

	public AppShop(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appShop.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			JSONObject shop = store.find("shops", "id", params.get("shopId"));
			if (shop == null) {
				return fail("店铺不存在");
			}
			String shopId = shop.optString("id");
			if ("read".equals(method)) {
				int products = 0;
				for (JSONObject product : store.where("products", "shopId", shopId)) {
					if (AppProduct.onSale(product)) {
						products++;
					}
				}
				JSONObject data = json("id", shopId, "name", shop.optString("name"), "file", shop.optString("file"),
						"shopsNum", String.valueOf(AppUser.fans(store, shopId, "shop").size()), "productsNum", String.valueOf(products),
						"isAttention", AppUser.follows(store, params.get("loginUserId"), shopId, "shop"));
				return json("success", true, "data", data);
			} else if ("fans".equals(method)) {
				return json("success", true, "data", AppUser.fansRows(store, AppUser.fans(store, shopId, "shop"), params.get("loginUserId")));
			}
			return unknown(method);
		}
	}
}
