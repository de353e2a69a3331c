/*
 * Part of the backend stand-in (see StubServer): appBuy.do, the to-buy requests ("buys": a title
 * and maybe a photo uploaded through fileInfo.do) and the replies under them ("buyReplies", each
 * to the request or to another reply's author).
 */
package server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AppBuy extends Handler {

	/** Requests on one page of the list, and replies shown under each there. */
	private static final int PAGE = 15;
	private static final int LIST_REPLIES = 4;

	public AppBuy(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appBuy.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			if ("list".equals(method)) {
				return list(params);
			} else if ("read".equals(method)) {
				return read(params.get("buyId"));
			} else if ("save".equals(method)) {
				return save(params);
			} else if ("saveReply".equals(method)) {
				return saveReply(params);
			}
			return unknown(method);
		}
	}

	private JSONObject list(Params params) {
		List<JSONObject> buys = new ArrayList<JSONObject>(store.table("buys"));
		Collections.sort(buys, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = b.optString("createTime").compareTo(a.optString("createTime"));
				return byTime != 0 ? byTime : Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id"));
			}
		});
		int start = Math.max(0, params.getInt("start", 0));
		int end = Math.min(buys.size(), start + params.getInt("limit", PAGE));
		List<JSONObject> data = new ArrayList<JSONObject>();
		for (int i = start; i < end; i++) {
			JSONObject buy = buys.get(i);
			List<JSONObject> replies = replies(buy.optString("id"));
			List<JSONObject> shown = new ArrayList<JSONObject>();
			for (JSONObject reply : replies.subList(0, Math.min(LIST_REPLIES, replies.size()))) {
				String title = name(reply.optString("userFormId"));
				if (reply.has("userdToId")) {
					title += " 回复 " + name(reply.optString("userdToId"));
				}
				shown.add(json("title", title + "：", "content", reply.optString("content")));
			}
			data.add(json("id", buy.optString("id"), "title", buy.optString("title"), "img", buy.opt("img"),
					"createTime", buy.optString("createTime"), "more", String.valueOf(replies.size()), "reply", array(shown)));
		}
		return json("success", true, "totalProperty", buys.size(), "data", array(data));
	}

	private JSONObject read(String buyId) {
		JSONObject buy = store.find("buys", "id", buyId);
		if (buy == null) {
			return fail("求购信息不存在");
		}
		List<JSONObject> reply = new ArrayList<JSONObject>();
		for (JSONObject row : replies(buyId)) {
			JSONObject one = json("userForm", user(row.optString("userFormId")), "content", row.optString("content"));
			if (row.has("userdToId")) {
				put(one, "userdTo", user(row.optString("userdToId")));
			}
			reply.add(one);
		}
		JSONObject data = json("id", buy.optString("id"), "title", buy.optString("title"), "img", buy.opt("img"),
				"createTime", buy.optString("createTime"), "reply", array(reply));
		return json("success", true, "data", data);
	}

	private JSONObject save(Params params) {
		String userId = params.get("userId");
		if (store.find("users", "id", userId) == null) {
			return fail("请先登录");
		}
		String title = params.get("title", "").trim();
		if (title.isEmpty()) {
			return fail("请填写求购内容");
		}
		String img = null;
		String fileId = params.get("fileId", null);
		if (fileId != null) {
			JSONObject file = store.find("files", "id", fileId);
			if (file == null) {
				return fail("图片不存在，请重新上传");
			}
			img = file.optString("relativePath");
		}
		store.insert("buys", json("userId", userId, "title", title, "img", img, "createTime", now()));
		return ok();
	}

	private JSONObject saveReply(Params params) {
		String userFormId = params.get("userFormId");
		if (store.find("users", "id", userFormId) == null) {
			return fail("请先登录");
		}
		String buyId = params.get("buyId");
		if (store.find("buys", "id", buyId) == null) {
			return fail("求购信息不存在");
		}
		String content = params.get("content", "").trim();
		if (content.isEmpty()) {
			return fail("请填写回复内容");
		}
		JSONObject reply = json("buyId", buyId, "userFormId", userFormId, "content", content, "createTime", now());
		String userdToId = params.get("userdToId", null);
		if (userdToId != null) {
			if (store.find("users", "id", userdToId) == null) {
				return fail("回复的用户不存在");
			}
			put(reply, "userdToId", userdToId);
		}
		store.insert("buyReplies", reply);
		return ok();
	}

	/** The replies to a request, oldest first. */
	private List<JSONObject> replies(String buyId) {
		List<JSONObject> replies = store.where("buyReplies", "buyId", buyId);
		Collections.sort(replies, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("createTime").compareTo(b.optString("createTime"));
			}
		});
		return replies;
	}

	private JSONObject user(String id) {
		return json("id", id, "name", name(id));
	}

	private String name(String userId) {
		JSONObject user = store.find("users", "id", userId);
		return user == null ? "表友" + userId : user.optString("name");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
