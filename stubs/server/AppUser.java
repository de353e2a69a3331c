/*
 * Part of the backend stand-in (see StubServer): appUser.do, the users: verification codes,
 * register, login, password and profile edits, the bound phone and the balance, favourites,
 * follows of users and shops, fans, the user centre's figures and a user's space.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AppUser extends Handler {

	private final SecureRandom random = new SecureRandom();

	public AppUser(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appUser.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			if ("my".equals(method)) {
				JSONObject user = store.find("users", "id", params.get("userId"));
				if (user == null) {
					return fail("用户不存在");
				}
				JSONObject data = json("usersNum", String.valueOf(fans(store, user.optString("id"), "user").size()),
						"concernNum", String.valueOf(store.where("follows", "userId", user.optString("id")).size()),
						"name", user.optString("name"), "file", user.optString("file"));
				return json("success", true, "data", data);
			} else if ("check".equals(method)) {
				String phone = params.get("phone", "");
				if (!phone.matches("1\\d{10}")) {
					return fail("手机号不正确");
				}
				return json("success", true, "code", newCode(phone));
			} else if ("save".equals(method)) {
				return register(params);
			} else if ("loginKeep".equals(method)) {
				// The login field takes the phone, or the user's name: a user with no phone has only that.
				JSONObject user = store.find("users", "phone", params.get("phone", null));
				if (user == null) {
					user = store.find("users", "name", params.get("phone", null));
				}
				if (user == null) {
					return fail("该手机号未注册");
				}
				if (!user.has("password") || !user.optString("password").equals(params.get("password"))) {
					return fail("密码错误");
				}
				return json("success", true, "userId", user.optString("id"), "imPass", user.optString("imPass"));
			} else if ("loginQuick".equals(method)) {
				return loginQuick(params);
			} else if ("checkPassword".equals(method)) {
				String phone = params.get("phone", null);
				if (store.find("users", "phone", phone) == null) {
					return fail("该手机号未注册");
				}
				newCode(phone);
				return ok();
			} else if ("editPassword".equals(method)) {
				return editPassword(params);
			} else if ("read".equals(method)) {
				JSONObject user = store.find("users", "id", params.get("userId"));
				if (user == null) {
					return fail("用户不存在");
				}
				return json("success", true, "data", json("name", user.optString("name"), "file", user.optString("file")));
			} else if ("save2".equals(method)) {
				return saveProfile(params);
			} else if ("save4".equals(method)) {
				return bindPhone(params);
			} else if ("getPhone".equals(method)) {
				JSONObject user = store.find("users", "id", params.get("userId"));
				if (user == null) {
					return fail("用户不存在");
				}
				JSONObject answer = ok();
				if (!user.optString("phone").isEmpty()) {
					put(answer, "phone", user.optString("phone"));
				}
				return answer;
			} else if ("checkUserPhone".equals(method)) {
				JSONObject user = store.find("users", "id", params.get("userId"));
				if (user == null) {
					return fail("用户不存在");
				}
				return user.optString("phone").isEmpty() ? fail("请先绑定手机号") : ok();
			} else if ("getMoneyById".equals(method)) {
				JSONObject user = store.find("users", "id", params.get("userId"));
				if (user == null) {
					return fail("用户不存在");
				}
				return json("success", true, "money", user.optString("money", "0"));
			} else if ("check2".equals(method)) {
				JSONObject user = store.find("users", "id", params.get("userId"));
				if (user == null) {
					return fail("用户不存在");
				}
				if (user.optString("phone").isEmpty()) {
					return fail("请先绑定手机号");
				}
				return json("success", true, "code", newCode(user.optString("phone")));
			} else if ("shou".equals(method)) {
				return collect(params);
			} else if ("cancelProducts".equals(method)) {
				if (remove("favourites", "userId", params.get("userId"), "productId", params.get("productId"), null, null) == 0) {
					return reply(false, "您未收藏该商品");
				}
				return reply(true, "取消收藏成功");
			} else if ("follow".equals(method)) {
				return follow(params.get("loginUserId"), params.get("targetUserId"), "user");
			} else if ("shouShop".equals(method)) {
				return follow(params.get("userId"), params.get("shopId"), "shop");
			} else if ("cancelFollow".equals(method)) {
				String type = params.get("type", "user");
				if (remove("follows", "userId", params.get("userId"), "targetId", params.get("targetId"), "type", type) == 0) {
					return reply(false, "您未关注" + ("shop".equals(type) ? "该店铺" : "该用户"));
				}
				return reply(true, "取消关注成功");
			} else if ("fans".equals(method)) {
				return json("success", true, "data", fansRows(store, fans(store, params.get("userId"), "user"), params.get("loginUserId")));
			} else if ("fansSelf".equals(method)) {
				return concerns(params.get("userId"));
			} else if ("products".equals(method)) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject favourite : store.where("favourites", "userId", params.get("userId"))) {
					JSONObject product = store.find("products", "id", favourite.optString("productId"));
					if (product != null) {
						rows.add(copy(product));
					}
				}
				return json("success", true, "data", array(rows));
			} else if ("chanpinShoucang".equals(method)) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject favourite : store.where("favourites", "productId", params.get("productId"))) {
					JSONObject user = store.find("users", "id", favourite.optString("userId"));
					if (user != null) {
						rows.add(json("id", user.optString("id"), "name", user.optString("name"), "file", user.optString("file")));
					}
				}
				return json("success", true, "data", array(rows));
			} else if ("myProducts".equals(method)) {
				return myProducts(params.get("userId"));
			} else if ("space".equals(method)) {
				return space(params);
			}
			return unknown(method);
		}
	}

	/** A new account: the phone must have been sent a code and not be registered yet. */
	private JSONObject register(Params params) {
		String phone = params.get("phone", "");
		String password = params.get("password", "");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号不正确");
		}
		if (store.find("users", "phone", phone) != null) {
			return fail("该手机号已注册");
		}
		JSONObject code = store.find("codes", "phone", phone);
		if (code == null) {
			return fail("请先获取验证码");
		}
		if (params.get("code") != null && !params.get("code").equals(code.optString("code"))) {
			return fail("验证码不正确");
		}
		if (password.isEmpty()) {
			return fail("密码不能为空");
		}
		store.delete("codes", "phone", phone);
		String id = store.newId();
		store.insert("users", json("id", id, "userId", id, "phone", phone, "password", password,
				"name", "表友" + phone.substring(7), "imPass", "im" + id, "file", "/img/head0.png", "money", "0.00", "type", "user"));
		return ok();
	}

	/** Sign-in through another platform's account: the first one makes a user for it. */
	private JSONObject loginQuick(Params params) {
		String loginNo = params.get("loginNo", null);
		if (loginNo == null) {
			return fail("第三方登录失败");
		}
		JSONObject user = store.find("users", "loginNo", loginNo);
		if (user == null) {
			String id = store.newId();
			user = store.insert("users", json("id", id, "userId", id, "loginNo", loginNo, "name", params.get("nickname", "表友" + id),
					"imPass", "im" + id, "file", "/img/head0.png", "money", "0.00", "type", "user"));
		}
		return json("success", true, "userId", user.optString("id"), "imPass", user.optString("imPass"));
	}

	/** A forgotten password, reset with the code sent to the phone. */
	private JSONObject editPassword(Params params) {
		String phone = params.get("phone", null);
		JSONObject user = store.find("users", "phone", phone);
		if (user == null) {
			return fail("该手机号未注册");
		}
		JSONObject code = store.find("codes", "phone", phone);
		if (code == null || !code.optString("code").equals(params.get("code"))) {
			return fail("验证码不正确");
		}
		if (params.get("password", "").isEmpty()) {
			return fail("密码不能为空");
		}
		store.delete("codes", "phone", phone);
		put(user, "password", params.get("password"));
		return ok();
	}

	/** The profile edit: a new name, a new avatar in the "file" part, a new password. */
	private JSONObject saveProfile(Params params) {
		JSONObject user = store.find("users", "id", params.get("userId"));
		if (user == null) {
			return fail("用户不存在");
		}
		String newPassword = params.get("newPassword", "");
		if (!newPassword.isEmpty() && !user.optString("password").equals(params.get("oldPassword"))) {
			return fail("原密码不正确");
		}
		if (!newPassword.isEmpty()) {
			put(user, "password", newPassword);
		}
		if (!params.get("name", "").isEmpty()) {
			put(user, "name", params.get("name"));
		}
		if (params.file("file") != null) {
			put(user, "file", store.saveFile(params.fileName("file"), params.file("file")));
		}
		return ok();
	}

	private JSONObject bindPhone(Params params) {
		JSONObject user = store.find("users", "id", params.get("userId"));
		String phone = params.get("phone", "").trim();
		if (user == null) {
			return fail("用户不存在");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号不正确");
		}
		JSONObject owner = store.find("users", "phone", phone);
		if (owner != null && owner != user) {
			return fail("该手机号已经注册，请绑定其他手机号码");
		}
		put(user, "phone", phone);
		return ok();
	}

	private JSONObject collect(Params params) {
		String userId = params.get("userId");
		String productId = params.get("productId");
		if (store.find("users", "id", userId) == null) {
			return reply(false, "请您先登录账户");
		}
		if (store.find("products", "id", productId) == null) {
			return reply(false, "商品不存在");
		}
		for (JSONObject favourite : store.where("favourites", "userId", userId)) {
			if (favourite.optString("productId").equals(productId)) {
				return reply(false, "您已收藏该商品");
			}
		}
		store.insert("favourites", json("userId", userId, "productId", productId));
		return reply(true, "收藏成功");
	}

	/** The user follows another user or a shop. */
	private JSONObject follow(String userId, String targetId, String type) {
		if (store.find("users", "id", userId) == null) {
			return reply(false, "请您先登录账户");
		}
		if ("user".equals(type) && store.find("users", "id", targetId) == null) {
			return reply(false, "用户不存在");
		}
		if ("shop".equals(type) && store.find("shops", "id", targetId) == null) {
			return reply(false, "店铺不存在");
		}
		if ("user".equals(type) && userId.equals(targetId)) {
			return reply(false, "不能关注自己");
		}
		if (follows(store, userId, targetId, type)) {
			return reply(false, "您已关注过" + ("shop".equals(type) ? "该店铺" : "该用户"));
		}
		store.insert("follows", json("userId", userId, "targetId", targetId, "type", type));
		return reply(true, "关注成功");
	}

	/** What the user follows: users and shops, each with the type the list opens it by. */
	private JSONObject concerns(String userId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject follow : store.where("follows", "userId", userId)) {
			String type = follow.optString("type");
			JSONObject target = store.find("shop".equals(type) ? "shops" : "users", "id", follow.optString("targetId"));
			if (target != null) {
				rows.add(json("id", target.optString("id"), "name", target.optString("name"), "file", target.optString("file"), "type", type));
			}
		}
		return json("success", true, "data", array(rows));
	}

	/** The user's own watches, each state as the text shown and the value the buttons go by. */
	private JSONObject myProducts(String userId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject product : store.where("products", "userId", userId)) {
			String state = product.optString("productState");
			if (!"DEL".equals(state)) {
				JSONObject row = copy(product);
				put(row, "productState", json("value", state, "text", stateText(state)));
				rows.add(row);
			}
		}
		return json("success", true, "data", array(rows));
	}

	private static String stateText(String state) {
		if ("UP".equals(state)) {
			return "出售中";
		} else if ("SELL".equals(state)) {
			return "已售出";
		} else if ("DOWN".equals(state)) {
			return "已下架";
		} else if ("NOTPASS2".equals(state)) {
			return "审核未通过";
		}
		return "审核中";
	}

	/** A user's space: figures, whether the visitor follows, the watches on sale or sold. */
	private JSONObject space(Params params) {
		JSONObject user = store.find("users", "id", params.get("userId"));
		if (user == null) {
			return fail("用户不存在");
		}
		String userId = user.optString("id");
		List<JSONObject> products = new ArrayList<JSONObject>();
		for (JSONObject product : store.where("products", "userId", userId)) {
			if (AppProduct.onSale(product)) {
				products.add(put(copy(product), "file", product.optString("listImg")));
			}
		}
		JSONObject data = json("user", json("usersNum", String.valueOf(fans(store, userId, "user").size()), "name", user.optString("name"),
				"productsNum", String.valueOf(products.size()), "file", user.optString("file")),
				"isAttention", follows(store, params.get("loginUserId"), userId, "user"),
				"productList", array(products));
		return json("success", true, "data", data);
	}

	/** The follow rows whose target is this user or shop. */
	static List<JSONObject> fans(Store store, String targetId, String type) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject follow : store.where("follows", "targetId", targetId)) {
			if (type.equals(follow.optString("type"))) {
				rows.add(follow);
			}
		}
		return rows;
	}

	/** The fans of those follow rows as the fans lists show them; isBe tells whether the viewer follows the fan. */
	static JSONArray fansRows(Store store, List<JSONObject> follows, String loginUserId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject follow : follows) {
			JSONObject fan = store.find("users", "id", follow.optString("userId"));
			if (fan != null) {
				rows.add(json("id", fan.optString("id"), "name", fan.optString("name"), "file", fan.optString("file"),
						"isBe", String.valueOf(follows(store, loginUserId, fan.optString("id"), "user"))));
			}
		}
		return array(rows);
	}

	static boolean follows(Store store, String userId, String targetId, String type) {
		for (JSONObject follow : store.where("follows", "userId", userId)) {
			if (follow.optString("targetId").equals(targetId) && type.equals(follow.optString("type"))) {
				return true;
			}
		}
		return false;
	}

	/** Removes the rows that match all the given fields (a null name is not checked); tells how many went. */
	private int remove(String table, String name1, String value1, String name2, String value2, String name3, String value3) {
		int removed = 0;
		for (Iterator<JSONObject> rows = store.table(table).iterator(); rows.hasNext();) {
			JSONObject row = rows.next();
			if (value1 != null && value1.equals(row.optString(name1)) && value2 != null && value2.equals(row.optString(name2))
					&& (name3 == null || String.valueOf(value3).equals(row.optString(name3)))) {
				rows.remove();
				removed++;
			}
		}
		return removed;
	}

	/** Follow and favourite answers: some callers show "message", others "msg". */
	private static JSONObject reply(boolean success, String text) {
		return json("success", success, "msg", text, "message", text);
	}

	/** A new random 6-digit code for the phone, kept until used; the log stands for the text message. */
	private String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		store.delete("codes", "phone", phone);
		store.insert("codes", json("phone", phone, "code", code, "createTime", now()));
		System.out.println("验证码短信 " + phone + "：" + code);
		return code;
	}

	static String now() {
		return AppAppointment.format("yyyy-MM-dd HH:mm:ss", new Date());
	}
}
