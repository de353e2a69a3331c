/*
 * Part of the backend stand-in (see StubServer): appSeller.do, applications to sell as a business.
 */
package server;

import org.json.JSONObject;

public class AppSeller extends Handler {

	private static final String[] FIELDS = {"city", "name", "phone", "company", "add"};

	public AppSeller(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appSeller.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"save".equals(method)) {
			return unknown(method);
		}
		synchronized (store) {
			JSONObject user = store.find("users", "id", params.get("userId"));
			if (user == null) {
				return fail("请您先登录账户");
			}
			if ("seller".equals(user.optString("type"))) {
				return fail("您已经是认证商家");
			}
			for (JSONObject application : store.where("sellers", "userId", user.optString("id"))) {
				if (AppAppointment.UNTREATED.equals(application.optString("state"))) {
					return fail("您已提交过申请，请耐心等待审核");
				}
			}
			JSONObject row = json("userId", user.optString("id"), "state", AppAppointment.UNTREATED, "createTime", AppUser.now());
			for (String field : FIELDS) {
				if (params.get(field, "").trim().isEmpty()) {
					return fail("申请信息未填写完整");
				}
				put(row, field, params.get(field).trim());
			}
			store.insert("sellers", row);
			return ok();
		}
	}
}
