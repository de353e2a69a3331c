/*
 * Part of the backend stand-in (see StubServer): appAppointmentSell2.do, the help-to-sell booking
 * (DazzleCruel): which slots of the next five days are full, and booking one.
 */
package server;

import org.json.JSONObject;

public class AppAppointmentSell2 extends Handler {

	public AppAppointmentSell2(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appAppointmentSell2.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			if ("read".equals(method)) {
				return AppAppointment.slots(store, "sell2");
			} else if ("save".equals(method)) {
				String logo = params.get("logo", "").trim();
				String sellType = params.get("sellType", null);
				if (sellType == null) {
					return fail("请选择预约项目");
				}
				if (logo.isEmpty()) {
					return fail("请选择手表品牌");
				}
				return AppAppointment.book(store, "sell2", params, json("logo", logo, "content", AppAppointment.services(sellType)));
			}
			return unknown(method);
		}
	}
}
