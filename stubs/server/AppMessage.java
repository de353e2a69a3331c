/*
 * Part of the backend stand-in (see StubServer): appMessage.do, the user's system notices: whether
 * any is unread, the list (which marks them read) and deleting one.
 */
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppMessage extends Handler {

	public AppMessage(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appMessage.do";
	}

	@Override
	public Object handle(String method, Params params) {
		String userId = params.get("userId");
		synchronized (store) {
			if ("remind".equals(method)) {
				boolean unread = false;
				for (JSONObject message : store.where("systemMessages", "userId", userId)) {
					unread |= !message.optBoolean("read");
				}
				return json("success", true, "system", unread);
			} else if ("systemList".equals(method)) {
				if (store.find("users", "id", userId) == null) {
					return fail("用户不存在");
				}
				List<JSONObject> messages = store.where("systemMessages", "userId", userId);
				Collections.sort(messages, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return b.optString("createTime").compareTo(a.optString("createTime"));
					}
				});
				List<JSONObject> data = new ArrayList<JSONObject>();
				for (JSONObject message : messages) {
					data.add(json("messageId", message.optString("id"), "text", message.optString("content"),
							"time", message.optString("createTime")));
					put(message, "read", true);
				}
				return json("success", true, "data", array(data));
			} else if ("del".equals(method)) {
				if (store.delete("systemMessages", "id", params.get("messageId")) == 0) {
					return fail("消息不存在");
				}
				return ok();
			}
			return unknown(method);
		}
	}
}
