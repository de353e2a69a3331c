/*
 * Part of the backend stand-in (see StubServer): appAppointmentService.do, the visit service booking
 * (photos, quick repair or repair pick-up at the customer's address): which slots of the next five
 * days are full, and booking one.
 */
package server;

import org.json.JSONObject;

public class AppAppointmentService extends Handler {

	public AppAppointmentService(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appAppointmentService.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			if ("read".equals(method)) {
				return AppAppointment.slots(store, "service");
			} else if ("save".equals(method)) {
				String logo = params.get("logo", "").trim();
				String address = params.get("addressDetailed", "").trim();
				String serviceType = params.get("serviceType", null);
				if (serviceType == null) {
					return fail("请选择预约项目");
				}
				if (logo.isEmpty()) {
					return fail("请选择手表品牌");
				}
				if (address.isEmpty()) {
					return fail("请填写地址");
				}
				return AppAppointment.book(store, "service", params,
						json("logo", logo, "add", address, "content", AppAppointment.services(serviceType)));
			}
			return unknown(method);
		}
	}
}
