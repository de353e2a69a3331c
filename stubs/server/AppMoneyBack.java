/*
 * Part of the backend stand-in (see StubServer): appMoneyBack.do, withdrawals to an Alipay account:
 * one lowers the balance at once and shows in the balance history.
 */
package server;

import org.json.JSONObject;

import java.math.BigDecimal;

public class AppMoneyBack extends Handler {

	public AppMoneyBack(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appMoneyBack.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"saveMoneyBack".equals(method)) {
			return unknown(method);
		}
		synchronized (store) {
			JSONObject user = store.find("users", "id", params.get("userId"));
			if (user == null) {
				return fail("用户不存在");
			}
			String account = params.get("account", "").trim();
			String name = params.get("name", "").trim();
			if (account.isEmpty() || name.isEmpty()) {
				return fail("请填写支付宝账号和开户人姓名");
			}
			BigDecimal price;
			try {
				price = new BigDecimal(params.get("price", "").trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
			} catch (NumberFormatException e) {
				return fail("提现金额不正确");
			}
			if (price.signum() <= 0) {
				return fail("提现金额不正确");
			}
			BigDecimal money = new BigDecimal(user.optString("money", "0"));
			if (price.compareTo(money) > 0) {
				return fail("余额不足，当前余额" + money.setScale(2).toPlainString() + "元");
			}
			String now = AppUser.now();
			put(user, "money", money.subtract(price).setScale(2).toPlainString());
			store.insert("moneyBacks", json("userId", user.optString("id"), "price", price.toPlainString(), "name", name,
					"account", account, "state", AppAppointment.UNTREATED, "createTime", now));
			store.insert("moneyHistory", json("userId", user.optString("id"), "price", price.toPlainString(), "historyType", "提现",
					"orderNo", "", "accountNo", account, "createTime", now));
			return ok();
		}
	}
}
