/*
 * Part of the backend stand-in (see StubServer): appOrder.do, the orders: whether a watch can be
 * bought, placing an order (unpaid, with a pay deadline), the buyer's and the seller's lists, the
 * order details, cancel, the seller's price change and delivery, confirming receipt and hiding an
 * order from one side. Payment never happens here: an order leaves the unpaid state only when the
 * store is changed directly.
 */
package server;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AppOrder extends Handler {

	/** How long an unpaid order keeps the watch for its buyer. */
	static final long PAY_MILLIS = 30 * 60 * 1000L;

	public AppOrder(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appOrder.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			expire(store);
			if ("isPay".equals(method)) {
				if (store.find("users", "id", params.get("userId")) == null) {
					return fail("请先登录");
				}
				String refusal = refusal(store.find("products", "id", params.get("productId")), params.get("userId"));
				return refusal == null ? json("success", true, "msg", "可以购买") : fail(refusal);
			} else if ("save".equals(method)) {
				return save(params);
			} else if ("list".equals(method)) {
				return list(params, true);
			} else if ("list2".equals(method)) {
				return list(params, false);
			}
			JSONObject order = store.find("orders", "id", params.get("orderId"));
			if (order == null) {
				return answer(false, "订单不存在");
			} else if ("read".equals(method)) {
				return read(order, params.get("userId", ""));
			} else if ("read2".equals(method)) {
				JSONObject product = json("logo", order.optString("logo"), "model", order.optString("model"),
						"price", order.opt("orderPrice"), "listImg", order.optString("listImg"));
				return json("success", true, "data", json("product", product));
			} else if ("read4".equals(method)) {
				JSONObject data = json("name", order.optString("name"), "phone", order.optString("phone"),
						"address", order.optString("address"), "payType", payTypeText(order.optString("payType")),
						"price", String.format("%.2f", order.optDouble("price")), "createTime", order.optString("createTime"));
				return json("success", true, "data", data);
			} else if ("cancel".equals(method)) {
				if (!"PAID".equals(order.optString("orderState"))) {
					return answer(false, "CANCEL".equals(order.optString("orderState")) ? "订单已取消" : "订单已付款，不能取消");
				}
				put(order, "orderState", "CANCEL");
				return answer(true, "订单已取消");
			} else if ("edit".equals(method)) {
				return edit(order, params);
			} else if ("saveDeliver".equals(method)) {
				return saveDeliver(order, params);
			} else if ("completed".equals(method)) {
				String state = order.optString("orderState");
				if (!"SYS_DELIVER".equals(state) && !"RECEIVED".equals(state)) {
					return answer(false, "平台尚未发货，不能确认收货");
				}
				put(order, "orderState", "COMPLETED");
				JSONObject product = store.find("products", "id", order.optString("productId"));
				if (product != null) {
					put(product, "productState", "SELL");
				}
				return answer(true, "已确认收货，交易完成");
			} else if ("deleteByConsumer".equals(method) || "deleteBySeller".equals(method)) {
				if (isOpen(order)) {
					return answer(false, "交易进行中的订单不能删除");
				}
				put(order, "deleteByConsumer".equals(method) ? "buyerDeleted" : "sellerDeleted", true);
				return answer(true, "删除成功");
			}
			return unknown(method);
		}
	}

	/** An answer that carries its text under both names the callers read. */
	static JSONObject answer(boolean success, String text) {
		return json("success", success, "msg", text, "message", text);
	}

	/** Why the user cannot buy the watch now, or null when they can. */
	private String refusal(JSONObject product, String userId) {
		if (product == null) {
			return "该手表不存在";
		} else if ("SELL".equals(product.optString("productState"))) {
			return "该手表已售出";
		} else if (!"UP".equals(product.optString("productState"))) {
			return "该手表已下架";
		} else if (product.optString("userId").equals(userId)) {
			return "您不能购买自己的手表";
		}
		JSONObject unpaid = unpaid(store, product.optString("id"));
		if (unpaid != null && !unpaid.optString("buyerId").equals(userId)) {
			return "该手表已被其他买家下单，请稍后再试";
		}
		return null;
	}

	/** Places the order, or updates the buyer's unpaid order for the same watch. */
	private JSONObject save(Params params) {
		String userId = params.get("userId");
		if (store.find("users", "id", userId) == null) {
			return answer(false, "请先登录");
		}
		JSONObject product = store.find("products", "id", params.get("productId"));
		String refusal = refusal(product, userId);
		if (refusal != null) {
			return answer(false, refusal);
		}
		JSONObject address = AppAddress.defaultAddress(store, userId);
		String name = params.get("name", address == null ? "" : address.optString("name"));
		String phone = params.get("phone", address == null ? "" : address.optString("phone"));
		String where = params.get("address", address == null ? "" : address.optString("address"));
		if (name.isEmpty() || phone.isEmpty() || where.isEmpty()) {
			return answer(false, "请添加收货地址");
		}
		JSONObject service = null;
		String serviceId = params.get("productServiceId", null);
		if (serviceId != null && (service = store.find("productServices", "id", serviceId)) == null) {
			return answer(false, "所选延保服务不存在");
		}
		JSONObject order = unpaid(store, product.optString("id"));
		if (order == null) {
			long now = System.currentTimeMillis();
			order = json("buyerId", userId, "sellerId", product.optString("userId"), "productId", product.optString("id"),
					"productType", product.optString("productType"), "position", position(product.optString("productType")),
					"logo", product.optString("logo"), "model", product.optString("model"), "listImg", product.optString("listImg"),
					"orderPrice", AppProduct.salePrice(product), "orderState", "PAID", "createTime", format(now, "yyyy-MM-dd HH:mm:ss"),
					"payDeadline", now + PAY_MILLIS, "deliverId", null, "deliverNo", null, "buyerDeleted", false, "sellerDeleted", false);
			store.insert("orders", order);
			put(order, "num", "SW" + format(now, "yyyyMMddHHmmss") + order.optString("id"));
		}
		int servicePrice = service == null ? 0 : service.optInt("price");
		put(order, "productServiceId", serviceId);
		put(order, "servicePrice", servicePrice);
		put(order, "price", order.optDouble("orderPrice") + servicePrice);
		put(order, "name", name);
		put(order, "phone", phone);
		put(order, "address", where);
		put(order, "remark", params.get("remark", ""));
		put(order, "payType", params.get("payType", "ALI"));
		return json("success", true, "msg", "下单成功", "orderId", order.optString("id"), "num", order.optString("num"),
				"title", order.optString("logo") + " " + order.optString("model"));
	}

	/** The buyer's (list) or the seller's (list2) orders, newest first, in the asked state. */
	private JSONObject list(Params params, boolean buyer) {
		String userId = params.get("userId", "");
		String state = params.get("orderState", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject order : store.where("orders", buyer ? "buyerId" : "sellerId", userId)) {
			if (!order.optBoolean(buyer ? "buyerDeleted" : "sellerDeleted") && stateMatches(order.optString("orderState"), state)) {
				rows.add(order);
			}
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int byTime = b.optString("createTime").compareTo(a.optString("createTime"));
				return byTime != 0 ? byTime : Integer.compare(b.optInt("id"), a.optInt("id"));
			}
		});
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (JSONObject order : page(rows, params)) {
			JSONObject row = json("orderId", order.optString("id"), "product", order.optString("productId"),
					"productType", order.optString("productType"), "targetUserId", buyer ? order.optString("sellerId") : order.optString("buyerId"),
					"logo", order.optString("logo"), "model", order.optString("model"), "listImg", order.optString("listImg"),
					"orderState", order.optString("orderState"), "orderType", stateText(order.optString("orderState")),
					"price", order.optString(buyer ? "price" : "orderPrice"),
					"action", action(order, buyer), "payTime", payTime(order));
			page.add(row);
		}
		return json("success", true, "totalProperty", rows.size(), "data", array(page));
	}

	/** The order's details for its buyer or its seller. */
	private JSONObject read(JSONObject order, String userId) {
		boolean buyer = order.optString("buyerId").equals(userId);
		if (!buyer && !order.optString("sellerId").equals(userId)) {
			return answer(false, "订单不存在");
		}
		JSONObject product = json("productId", order.optString("productId"), "logo", order.optString("logo"),
				"model", order.optString("model"), "listImg", order.optString("listImg"),
				"orderPrice", order.opt("orderPrice"), "price", order.opt("price"));
		JSONObject service = store.find("productServices", "id", order.optString("productServiceId", null));
		JSONObject data = json("product", product, "num", order.optString("num"), "orderState", order.optString("orderState"),
				"position", order.optString("position"), "name", order.optString("name"), "phone", order.optString("phone"),
				"address", order.optString("address"), "remark", order.optString("remark"),
				"deliverNo", order.opt("deliverNo"), "imUserId", buyer ? order.optString("sellerId") : order.optString("buyerId"),
				"productService", service == null ? null : json("id", service.optString("id"), "name", service.optString("name"),
						"price", service.optString("price")),
				"action", action(order, buyer), "payTime", payTime(order), "createTime", order.optString("createTime"));
		return json("success", true, "data", data);
	}

	/** The seller changes the price of an unpaid order. */
	private JSONObject edit(JSONObject order, Params params) {
		if (!"PAID".equals(order.optString("orderState"))) {
			return answer(false, "只能修改待付款订单的价格");
		}
		double price;
		try {
			price = Double.parseDouble(params.get("price", ""));
		} catch (NumberFormatException e) {
			price = -1;
		}
		if (price <= 0) {
			return answer(false, "请输入正确的价格");
		}
		put(order, "orderPrice", price);
		put(order, "price", price + order.optInt("servicePrice"));
		return answer(true, "修改价格成功");
	}

	/** The seller ships a paid order with a courier from the dictionary and a waybill number. */
	private JSONObject saveDeliver(JSONObject order, Params params) {
		JSONObject courier = null;
		for (JSONObject row : store.where("dictionaries", "type", "ORDER_DELIVER")) {
			if (row.optString("id").equals(params.get("deliverId"))) {
				courier = row;
			}
		}
		String state = order.optString("orderState");
		if (courier == null) {
			return answer(false, "请选择物流公司");
		} else if (params.get("deliverNo", "").isEmpty()) {
			return answer(false, "请填写运单号");
		} else if ("PAID".equals(state)) {
			return answer(false, "买家尚未付款，不能发货");
		} else if (!"SHIPPED".equals(state) && !"DOWN".equals(state)) {
			return answer(false, "该订单已发货");
		}
		put(order, "orderState", "SHIPPED".equals(state) ? "RECEIVED" : "DELIVER");
		put(order, "deliverId", courier.optString("id"));
		put(order, "deliverName", courier.optString("text"));
		put(order, "deliverNo", params.get("deliverNo"));
		return answer(true, "发货成功");
	}

	/**
	 * The states: PAID is unpaid (待付款); paid and waiting for delivery is SHIPPED for a platform
	 * watch and DOWN for a personal one; then RECEIVED (platform shipped) or DELIVER, TESTING and
	 * SYS_DELIVER for a personal watch; COMPLETED and CANCEL end it. The lists filter SHIPPED and
	 * SYS_DELIVER by meaning, so both kinds of watch match.
	 */
	private static boolean stateMatches(String state, String wanted) {
		if (wanted.isEmpty() || wanted.equals(state)) {
			return true;
		}
		return "SHIPPED".equals(wanted) && "DOWN".equals(state) || "SYS_DELIVER".equals(wanted) && "RECEIVED".equals(state);
	}

	private static String stateText(String state) {
		if ("PAID".equals(state)) {
			return "待付款";
		} else if ("SHIPPED".equals(state) || "DOWN".equals(state)) {
			return "下单成功";
		} else if ("DELIVER".equals(state)) {
			return "卖家已发货";
		} else if ("TESTING".equals(state)) {
			return "平台检测中";
		} else if ("SYS_DELIVER".equals(state) || "RECEIVED".equals(state)) {
			return "平台已发货";
		} else if ("COMPLETED".equals(state)) {
			return "已完成";
		}
		return "已取消";
	}

	/** What the side can do now: the buyer pays (PAY), the seller ships (GO), else NOT. */
	private static String action(JSONObject order, boolean buyer) {
		String state = order.optString("orderState");
		if (buyer) {
			return "PAID".equals(state) ? "PAY" : "NOT";
		}
		return "SHIPPED".equals(state) || "DOWN".equals(state) ? "GO" : "NOT";
	}

	private static String payTypeText(String payType) {
		if ("WECHAT".equals(payType)) {
			return "微信支付";
		} else if ("UNION".equals(payType)) {
			return "银联支付";
		}
		return "支付宝";
	}

	/** PLATFORM for a shop's watch, SELF for a personal seller's. */
	static String position(String productType) {
		return "shop".equals(productType) ? "PLATFORM" : "SELF";
	}

	/** Whether the trade is still going on (not cancelled nor completed). */
	static boolean isOpen(JSONObject order) {
		String state = order.optString("orderState");
		return !"CANCEL".equals(state) && !"COMPLETED".equals(state);
	}

	/**
	 * The time an unpaid order has left to be paid, in milliseconds counted in whole seconds; 0 for
	 * any other order. An order that runs out while the answer is made still has a second, until
	 * expire cancels it.
	 */
	static long payTime(JSONObject order) {
		if (!"PAID".equals(order.optString("orderState"))) {
			return 0L;
		}
		return Math.max(1000L, (order.optLong("payDeadline") - System.currentTimeMillis() + 999) / 1000 * 1000);
	}

	/** The unpaid order that holds the watch, or null. */
	static JSONObject unpaid(Store store, String productId) {
		for (JSONObject order : store.where("orders", "productId", productId)) {
			if ("PAID".equals(order.optString("orderState"))) {
				return order;
			}
		}
		return null;
	}

	/** Cancels the unpaid orders whose pay time has run out. */
	static void expire(Store store) {
		long now = System.currentTimeMillis();
		for (JSONObject order : store.table("orders")) {
			if ("PAID".equals(order.optString("orderState")) && order.optLong("payDeadline") < now) {
				put(order, "orderState", "CANCEL");
			}
		}
	}

	/** A "yyyy-MM-dd HH:mm:ss" time in milliseconds, 0 when it is empty or malformed. */
	static long time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	private static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
