/*
 * Part of the backend stand-in (see StubServer): appOrder.go, the payment pages and callbacks.
 * No UnionPay exists here: the unionHTML page says so and the order stays unpaid.
 */
package server;

import org.json.JSONObject;

public class AppOrderGo extends Handler {

	public AppOrderGo(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appOrder.go";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"unionHTML".equals(method)) {
			return unknown(method);
		}
		String text;
		synchronized (store) {
			AppOrder.expire(store);
			JSONObject order = store.find("orders", "id", params.get("orderId"));
			if (order == null) {
				text = "<p>订单不存在。</p>";
			} else if ("PAID".equals(order.optString("orderState"))) {
				text = "<p>订单号：" + order.optString("num") + "</p><p>应付金额：￥" + order.optInt("price")
						+ "</p><p>订单仍为待付款，请返回选择其他支付方式。</p>";
			} else {
				text = "<p>该订单不是待付款订单，无需支付。</p>";
			}
		}
		return "<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n<meta charset=\"utf-8\">\n"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>银联支付</title>\n</head>\n"
				+ "<body>\n<h1>银联支付暂不可用</h1>\n<p>此环境没有接入银联支付，本次没有付款。</p>\n" + text + "\n</body>\n</html>\n";
	}
}
