/*
 * Part of the backend stand-in (see StubServer): appMoneyHistory.do, the movements of a user's
 * balance, newest first.
 */
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppMoneyHistory extends Handler {

	public AppMoneyHistory(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appMoneyHistory.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"getListById".equals(method)) {
			return unknown(method);
		}
		synchronized (store) {
			if (store.find("users", "id", params.get("userId")) == null) {
				return fail("用户不存在");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject history : store.where("moneyHistory", "userId", params.get("userId"))) {
				rows.add(json("price", history.optString("price"), "historyType", history.optString("historyType"),
						"orderNo", history.optString("orderNo"), "accountNo", history.optString("accountNo"),
						"createTime", history.optString("createTime")));
			}
			Collections.reverse(rows);
			return json("success", true, "data", array(rows));
		}
	}
}
