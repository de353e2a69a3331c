/*
 * Part of the backend stand-in (see StubServer): appAddress.do, the buyers' delivery addresses:
 * list, read, add or change, delete and choose the default one.
 */
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppAddress extends Handler {

	public AppAddress(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appAddress.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			String userId = params.get("userId");
			if ("list".equals(method)) {
				if (store.find("users", "id", userId) == null) {
					return fail("用户不存在");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject address : store.where("addresses", "userId", userId)) {
					rows.add(address.optBoolean("isDefault") ? 0 : rows.size(), row(address));
				}
				return json("success", true, "data", array(rows));
			} else if ("read".equals(method)) {
				JSONObject address = store.find("addresses", "id", params.get("id"));
				return address == null ? fail("地址不存在") : json("success", true, "data", row(address));
			} else if ("save".equals(method)) {
				return save(params, userId);
			}
			JSONObject address = store.find("addresses", "id", params.get("addressId"));
			if (address == null || !address.optString("userId").equals(userId)) {
				return fail("地址不存在");
			} else if ("del".equals(method)) {
				store.delete("addresses", "id", address.optString("id"));
				List<JSONObject> rest = store.where("addresses", "userId", userId);
				if (address.optBoolean("isDefault") && !rest.isEmpty()) {
					put(rest.get(0), "isDefault", true);
				}
				return json("success", true, "msg", "删除成功");
			} else if ("default1".equals(method)) {
				for (JSONObject other : store.where("addresses", "userId", userId)) {
					put(other, "isDefault", other == address);
				}
				return json("success", true, "msg", "设置成功");
			}
			return unknown(method);
		}
	}

	/** Adds an address (no id) or changes one of the user's; a user's first address is the default. */
	private JSONObject save(Params params, String userId) {
		if (store.find("users", "id", userId) == null) {
			return fail("用户不存在");
		}
		String name = params.get("name", "").trim();
		String phone = params.get("phone", "").trim();
		String where = params.get("address", "").trim();
		if (name.isEmpty() || phone.isEmpty() || where.isEmpty()) {
			return fail("收货人、联系电话和收货地址都不能为空");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号码");
		}
		String id = params.get("id", "");
		JSONObject address;
		if (id.isEmpty() || "null".equals(id)) {
			address = store.insert("addresses", json("userId", userId,
					"isDefault", store.where("addresses", "userId", userId).isEmpty()));
		} else {
			address = store.find("addresses", "id", id);
			if (address == null || !address.optString("userId").equals(userId)) {
				return fail("地址不存在");
			}
		}
		put(address, "name", name);
		put(address, "phone", phone);
		put(address, "address", where);
		return json("success", true, "msg", "保存成功", "id", address.optString("id"));
	}

	private static JSONObject row(JSONObject address) {
		return json("id", address.optString("id"), "name", address.optString("name"), "phone", address.optString("phone"),
				"address", address.optString("address"), "isDefault", address.optBoolean("isDefault"));
	}

	/** The user's default address (name, phone, address), or null when the user has none. */
	static JSONObject defaultAddress(Store store, String userId) {
		for (JSONObject address : store.where("addresses", "userId", userId)) {
			if (address.optBoolean("isDefault")) {
				return json("name", address.optString("name"), "phone", address.optString("phone"),
						"address", address.optString("address"));
			}
		}
		return null;
	}
}
