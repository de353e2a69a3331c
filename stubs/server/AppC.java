/*
 * Part of the backend stand-in (see StubServer): appC.do, the free valuation (C圈) application; it
 * is listed with the user's appointments (appAppointment.do).
 */
package server;

import org.json.JSONObject;

public class AppC extends Handler {

	public AppC(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appC.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"save".equals(method)) {
			return unknown(method);
		}
		synchronized (store) {
			String userId = params.get("userId");
			if (store.find("users", "id", userId) == null) {
				return fail("请先登录");
			}
			String name = params.get("name", "").trim();
			String tel = params.get("tel", "").trim();
			String address = params.get("address", "").trim();
			if (name.isEmpty() || tel.isEmpty() || address.isEmpty()) {
				return fail("请填写姓名、联系电话和地址");
			}
			for (JSONObject row : store.where("appointments", "userId", userId)) {
				if ("c".equals(row.optString("kind")) && AppAppointment.UNTREATED.equals(row.optString("state"))) {
					return fail("您已提交过申请，请等待处理");
				}
			}
			AppAppointment.insert(store, "c", userId, json("name", name, "tel", tel, "add", address, "content", null));
			return ok();
		}
	}
}
