/*
 * Part of the backend stand-in (see StubServer): appProduct.do, the watches on sale: the market
 * list with its filters and sorts, the seckill list, the details of one watch (shop and personal
 * seller, seckill), its basic information, similar watches, a shop's watches, the buy screen's
 * product and order data, and the seller's up, down and delete of a watch.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppProduct extends Handler {

	/** Request parameters that must equal the product's field of the same name when sent. */
	private static final String[] EQUAL_FILTERS = {"security", "style", "grade", "movement", "strap", "material", "city"};

	/** The market's price choices and their ranges in yuan (an empty bound is open). */
	private static final String[][] PRICE_RANGES = {{"一万以下", "", "10000"}, {"一至两万", "10000", "20000"},
			{"两至五万", "20000", "50000"}, {"五至十万", "50000", "100000"}, {"十万以上", "100000", ""}};

	/** The picture tags the detail screens sort by: the product's imgs are in this order. */
	private static final String[] IMG_SIGNS = {"A_Z90", "B_B90", "C_QZ45", "D_QY45", "E_BZ45", "F_BY45", "G_HG", "H_FJ"};

	/** The basic information rows: label and product field. */
	private static final String[][] INFORMATIONS = {{"品牌", "logo"}, {"型号", "model"}, {"腕表款式", "style"},
			{"机芯类型", "movement"}, {"表带材质", "strap"}, {"表壳材质", "material"}, {"表盘尺寸", "size"},
			{"功能描述", "function"}, {"维修保障", "security"}, {"购买时间", "buyTime"}, {"随表附件", "enclosure"},
			{"所在城市", "city"}};

	private static final String[] NAO_TEXTS = {"7成新", "8成新", "9成新", "95新", "99新", "全新未使用"};

	public AppProduct(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appProduct.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			AppOrder.expire(store);
			if ("list".equals(method) || "list2".equals(method)) {
				return list(market(params), params);
			} else if ("list3".equals(method)) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject product : store.table("products")) {
					if (inSeckill(product)) {
						rows.add(product);
					}
				}
				return list(rows, params);
			} else if ("read".equals(method)) {
				return read(params, "shop");
			} else if ("readUser".equals(method)) {
				return read(params, "userProduct");
			} else if ("read2".equals(method)) {
				return read2(params);
			} else if ("informations".equals(method)) {
				return informations(params);
			} else if ("listSimilar".equals(method) || "listSimilarByPrice".equals(method)) {
				return similar(params, "listSimilarByPrice".equals(method));
			} else if ("listByShop".equals(method)) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject product : store.where("products", "shopId", params.get("shopId"))) {
					if (onSale(product)) {
						rows.add(product);
					}
				}
				sortByTime(rows, false);
				return list(rows, params);
			} else if ("readByOrder".equals(method)) {
				return readByOrder(params);
			} else if ("orderToPay".equals(method)) {
				return orderToPay(params);
			} else if ("productState".equals(method)) {
				return productState(params);
			}
			return unknown(method);
		}
	}

	/** The page of rows as the lists parse it: success, totalProperty and the rows in data. */
	static JSONObject list(List<JSONObject> rows, Params params) {
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (JSONObject row : page(rows, params)) {
			page.add(row(row));
		}
		return json("success", true, "totalProperty", rows.size(), "data", array(page));
	}

	/** A list row: the product with its picture also under "src" and the price it sells at now. */
	static JSONObject row(JSONObject product) {
		JSONObject row = copy(product);
		put(row, "src", product.optString("listImg"));
		put(row, "price", String.valueOf(salePrice(product)));
		return row;
	}

	/** Whether the market shows the watch: up for sale, or sold; not taken down or still in review. */
	static boolean onSale(JSONObject product) {
		String state = product.optString("productState");
		return "UP".equals(state) || "SELL".equals(state);
	}

	/** Whether the watch is on sale in a seckill that has not ended. */
	static boolean inSeckill(JSONObject product) {
		return product.optBoolean("seckill") && "UP".equals(product.optString("productState"))
				&& AppOrder.time(product.optString("seckillEnd")) > System.currentTimeMillis();
	}

	/** The price a buyer pays now: the seckill price during a seckill, else the price. */
	static int salePrice(JSONObject product) {
		String price = inSeckill(product) ? product.optString("seckillPrice") : product.optString("price");
		return (int) parse(price, 0);
	}

	/** The watches on the market that match the filters, in the asked order. */
	private List<JSONObject> market(Params params) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject product : store.table("products")) {
			if (onSale(product) && matches(product, params)) {
				rows.add(product);
			}
		}
		final String order = params.get("order", "TimeDown");
		if (order.startsWith("price")) {
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					int byPrice = Integer.compare(salePrice(a), salePrice(b));
					return "priceUp".equals(order) ? byPrice : -byPrice;
				}
			});
		} else {
			sortByTime(rows, "TimeUp".equals(order));
		}
		return rows;
	}

	private static void sortByTime(List<JSONObject> rows, final boolean oldestFirst) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = a.optString("createTime").compareTo(b.optString("createTime"));
				return oldestFirst ? byTime : -byTime;
			}
		});
	}

	private static boolean matches(JSONObject product, Params params) {
		String logo = params.get("logo", null);
		if (logo != null && !contains(product.optString("logo"), logo) && !contains(logo, product.optString("logo"))) {
			return false;
		}
		String search = params.get("search", null);
		if (search != null && !contains(product.optString("logo") + product.optString("model") + product.optString("info"), search)) {
			return false;
		}
		double price = salePrice(product);
		double min = parse(params.get("minPrice", null), Double.NEGATIVE_INFINITY);
		double max = parse(params.get("maxPrice", null), Double.POSITIVE_INFINITY);
		String range = params.get("price", "");
		if (range.matches("\\d+-\\d+")) {
			min = Math.max(min, Double.parseDouble(range.split("-")[0]));
			max = Math.min(max, Double.parseDouble(range.split("-")[1]));
		}
		for (String[] choice : PRICE_RANGES) {
			if (choice[0].equals(range)) {
				min = Math.max(min, parse(choice[1], Double.NEGATIVE_INFINITY));
				max = Math.min(max, parse(choice[2], Double.POSITIVE_INFINITY));
			}
		}
		if (price < min || price > max) {
			return false;
		}
		for (String filter : EQUAL_FILTERS) {
			String wanted = params.get(filter, null);
			if (wanted != null && !wanted.equals(product.optString(filter))) {
				return false;
			}
		}
		if ("true".equals(params.get("isNew")) && !"未使用".equals(product.optString("grade"))) {
			return false;
		}
		String size = params.get("size", null);
		if (size != null && !sizeMatches(product.optString("size"), size)) {
			return false;
		}
		String function = params.get("function", null);
		if (function != null) {
			for (String one : function.replaceAll("[\\[\\]]", "").split(",\\s*")) {
				if (!one.isEmpty() && !contains(product.optString("function"), one)) {
					return false;
				}
			}
		}
		return true;
	}

	/** The case size against a choice such as "36mm以下", "39-42mm" or "45mm以上" (or an exact size). */
	private static boolean sizeMatches(String size, String choice) {
		Matcher number = Pattern.compile("[\\d.]+").matcher(size);
		if (!number.find()) {
			return false;
		}
		double mm = Double.parseDouble(number.group());
		Matcher between = Pattern.compile("(\\d+)-(\\d+)mm").matcher(choice);
		if (between.matches()) {
			return mm >= Double.parseDouble(between.group(1)) && mm < Double.parseDouble(between.group(2));
		}
		Matcher bound = Pattern.compile("(\\d+)mm(以下|以上)").matcher(choice);
		if (bound.matches()) {
			double limit = Double.parseDouble(bound.group(1));
			return "以下".equals(bound.group(2)) ? mm < limit : mm >= limit;
		}
		return choice.equals(size);
	}

	private static boolean contains(String text, String part) {
		return text.toLowerCase().contains(part.toLowerCase());
	}

	private static double parse(String number, double otherwise) {
		try {
			return Double.parseDouble(number);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The details of one watch; the seller goes under sellerKey ("shop" or "userProduct"). */
	private JSONObject read(Params params, String sellerKey) {
		JSONObject product = store.find("products", "id", params.get("productId"));
		if (product == null) {
			return fail("该手表不存在");
		}
		String userId = params.get("userId", "");
		JSONObject seller = seller(product);
		JSONObject data = details(product);
		put(data, sellerKey, seller);
		put(data, "users", array(fans(seller.optString("id"), seller.optString("type"))));
		put(data, "isShou", !where("favourites", "userId", userId, "productId", product.optString("id")).isEmpty());
		put(data, "isFollow", isFollowing(userId, seller.optString("id"), seller.optString("type")));
		put(data, "products", array(recommend(product)));
		return json("success", true, "data", data);
	}

	/** The seckill details of one watch, with the time left to the seckill's end. */
	private JSONObject read2(Params params) {
		JSONObject product = store.find("products", "id", params.get("productId"));
		if (product == null || !product.optBoolean("seckill")) {
			return fail("该手表不在秒杀活动中");
		}
		if (!inSeckill(product)) {
			return fail("秒杀已结束");
		}
		JSONObject data = details(product);
		put(data, "endTime", AppOrder.time(product.optString("seckillEnd")) - System.currentTimeMillis());
		return json("success", true, "data", data);
	}

	/** What the three detail screens share. */
	private JSONObject details(JSONObject product) {
		JSONObject data = json("id", product.optString("id"), "logo", product.optString("logo"),
				"model", product.optString("model"), "productType", product.optString("productType"),
				"productState", product.optString("productState"), "nao", product.optString("nao"),
				"price", salePrice(product), "originalPrice", product.optString("originalPrice", null),
				"info", product.optString("info"));
		List<JSONObject> imgs = new ArrayList<JSONObject>();
		JSONArray paths = product.optJSONArray("imgs");
		for (int i = 0; paths != null && i < paths.length(); i++) {
			imgs.add(json("relativePath", paths.optString(i), "productImgSign", i < IMG_SIGNS.length ? IMG_SIGNS[i] : null));
		}
		put(data, "imgs", array(imgs));
		JSONObject informations = new JSONObject();
		for (String field : new String[] {"style", "security", "movement", "strap", "size", "material", "function",
				"enclosure", "description", "buyTime"}) {
			put(informations, field, product.optString(field));
		}
		put(data, "informations", informations);
		List<JSONObject> highlights = new ArrayList<JSONObject>();
		JSONArray rows = product.optJSONArray("highlights");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			highlights.add(json("name", row.optString("name"), "listImg", json("relativePath", row.optString("listImg"))));
		}
		put(data, "productHighlights", array(highlights));
		JSONObject report = store.find("checkReports", "productId", product.optString("id"));
		JSONObject checkReport = json("id", report == null ? "" : report.optString("id"),
				"userName", report == null ? "" : report.optString("userName"),
				"level", report == null ? "" : report.optString("level"),
				"createTime", report == null ? "" : report.optString("createTime"));
		put(data, "checkReport", checkReport);
		put(data, "checkUser", checkReport);
		JSONObject unpaid = AppOrder.unpaid(store, product.optString("id"));
		put(data, "payTime", unpaid == null ? 0L : AppOrder.payTime(unpaid));
		return data;
	}

	/** The seller as the detail screens show it: a shop, or the user who sells the watch. */
	private JSONObject seller(JSONObject product) {
		boolean shop = "shop".equals(product.optString("productType"));
		JSONObject row = shop ? store.find("shops", "id", product.optString("shopId"))
				: store.find("users", "id", product.optString("userId"));
		String id = row == null ? "" : row.optString("id");
		int products = 0;
		for (JSONObject other : store.where("products", shop ? "shopId" : "userId", id)) {
			if ("UP".equals(other.optString("productState")) && other.optString("productType").equals(product.optString("productType"))) {
				products++;
			}
		}
		return json("id", id, "type", shop ? "shop" : "user", "name", row == null ? "" : row.optString("name"),
				"file", row == null ? "" : row.optString("file"),
				"usersNum", String.valueOf(fans(id, shop ? "shop" : "user").size()),
				"productsNum", String.valueOf(products),
				"followUrl", shop ? "/appUser.do?method=shouShop" : "/appUser.do?method=follow");
	}

	/** The users who follow a shop or a user: id and picture. */
	private List<JSONObject> fans(String targetId, String type) {
		List<JSONObject> fans = new ArrayList<JSONObject>();
		for (JSONObject follow : store.where("follows", "targetId", targetId)) {
			JSONObject user = store.find("users", "id", follow.optString("userId"));
			if (user != null && typeMatches(follow, type)) {
				fans.add(json("id", user.optString("id"), "file", json("relativePath", user.optString("file"))));
			}
		}
		return fans;
	}

	private boolean isFollowing(String userId, String targetId, String type) {
		for (JSONObject follow : where("follows", "userId", userId, "targetId", targetId)) {
			if (typeMatches(follow, type)) {
				return true;
			}
		}
		return false;
	}

	/** A follow row without a type is a follow of a user. */
	private static boolean typeMatches(JSONObject follow, String type) {
		String followType = follow.optString("type");
		return type.equals(followType.isEmpty() ? "user" : followType);
	}

	private List<JSONObject> where(String table, String field1, String value1, String field2, String value2) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.where(table, field1, value1)) {
			if (value2 != null && value2.equals(row.optString(field2, null))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Up to six other watches on sale: the same brand first, then the nearest in price. */
	private List<JSONObject> recommend(JSONObject product) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : ranked(product, false)) {
			if (rows.size() < 6) {
				rows.add(json("id", row.optString("id"), "logo", row.optString("logo"), "src", row.optString("listImg"),
						"productType", row.optString("productType")));
			}
		}
		return rows;
	}

	/** The other watches not taken down, the same brand first (or only), then by nearness in price. */
	private List<JSONObject> ranked(final JSONObject product, boolean sameBrandOnly) {
		final String logo = product.optString("logo");
		final int price = salePrice(product);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject other : store.table("products")) {
			if (!other.optString("id").equals(product.optString("id")) && onSale(other)
					&& (!sameBrandOnly || logo.equals(other.optString("logo")))) {
				rows.add(other);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				boolean aBrand = logo.equals(a.optString("logo"));
				boolean bBrand = logo.equals(b.optString("logo"));
				if (aBrand != bBrand) {
					return aBrand ? -1 : 1;
				}
				return Integer.compare(Math.abs(salePrice(a) - price), Math.abs(salePrice(b) - price));
			}
		});
		return rows;
	}

	/** Watches like the given one: the same brand, or a price within 30 percent. */
	private JSONObject similar(Params params, boolean byPrice) {
		JSONObject product = store.find("products", "id", params.get("productId"));
		if (product == null) {
			return fail("该手表不存在");
		}
		final int price = salePrice(product);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject other : ranked(product, !byPrice)) {
			if (!byPrice || Math.abs(salePrice(other) - price) <= price * 0.3) {
				rows.add(other);
			}
		}
		if (byPrice) {
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Integer.compare(Math.abs(salePrice(a) - price), Math.abs(salePrice(b) - price));
				}
			});
		}
		return list(rows, params);
	}

	/** The basic information screen's rows: text and value. */
	private JSONObject informations(Params params) {
		JSONObject product = store.find("products", "id", params.get("productId"));
		if (product == null) {
			return fail("该手表不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int nao = (int) parse(product.optString("nao"), -1);
		if (nao >= 0 && nao < NAO_TEXTS.length) {
			rows.add(json("text", "新旧程度", "value", NAO_TEXTS[nao]));
		}
		for (String[] information : INFORMATIONS) {
			String value = product.optString(information[1]);
			if (!value.isEmpty()) {
				rows.add(json("text", information[0], "value", value));
			}
		}
		return json("success", true, "data", array(rows));
	}

	/** The buy screen for a watch: the watch, the warranty services and the buyer's default address. */
	private JSONObject readByOrder(Params params) {
		JSONObject product = store.find("products", "id", params.get("productId"));
		if (product == null) {
			return fail("该手表不存在");
		}
		JSONObject data = buyData(product.optString("id"), product.optString("logo"), product.optString("model"),
				product.optString("listImg"), product.optString("productType"), salePrice(product));
		put(data, "productServiceId", null);
		put(data, "defaultAdd", AppAddress.defaultAddress(store, params.get("userId")));
		return json("success", true, "data", data);
	}

	/** The buy screen for an unpaid order of the buyer: the order's price, service and address. */
	private JSONObject orderToPay(Params params) {
		JSONObject order = store.find("orders", "id", params.get("orderId"));
		if (order == null || !order.optString("buyerId").equals(params.get("userId"))) {
			return fail("订单不存在");
		}
		if (!"PAID".equals(order.optString("orderState"))) {
			return fail("该订单已不能支付");
		}
		JSONObject data = buyData(order.optString("productId"), order.optString("logo"), order.optString("model"),
				order.optString("listImg"), order.optString("productType"), order.optInt("orderPrice"));
		put(data, "productServiceId", order.opt("productServiceId"));
		put(data, "defaultAdd", json("name", order.optString("name"), "phone", order.optString("phone"),
				"address", order.optString("address")));
		return json("success", true, "data", data);
	}

	private JSONObject buyData(String productId, String logo, String model, String img, String productType, int price) {
		List<JSONObject> services = new ArrayList<JSONObject>();
		for (JSONObject service : store.table("productServices")) {
			services.add(json("id", service.optString("id"), "name", service.optString("name"), "price", service.optString("price")));
		}
		return json("id", productId, "logo", logo, "model", model, "src", img,
				"position", AppOrder.position(productType), "price", price, "orderPrice", price,
				"productService", array(services));
	}

	/** The seller puts a watch up, takes it down (productState UP or DOWN) or deletes it (DEL). */
	private JSONObject productState(Params params) {
		JSONObject product = store.find("products", "id", params.get("productId"));
		String state = params.get("productState", "");
		if (product == null) {
			return AppOrder.answer(false, "该手表不存在");
		}
		if ("SELL".equals(product.optString("productState")) && !"UP".equals(state)) {
			return AppOrder.answer(false, "已售出的手表不能再修改");
		}
		for (JSONObject order : store.where("orders", "productId", product.optString("id"))) {
			if (AppOrder.isOpen(order)) {
				return AppOrder.answer(false, "该手表有进行中的订单，暂不能修改");
			}
		}
		if ("UP".equals(state) || "DOWN".equals(state)) {
			put(product, "productState", state);
			return AppOrder.answer(true, "UP".equals(state) ? "上架成功" : "下架成功");
		} else if ("DEL".equals(state)) {
			store.delete("products", "id", product.optString("id"));
			return AppOrder.answer(true, "删除成功");
		}
		return AppOrder.answer(false, "未知的商品状态：" + state);
	}
}
