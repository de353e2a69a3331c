/*
 * Part of the backend stand-in (see StubServer): appAppointmentAppraisal.do, the professional
 * appraisal booking: which slots of the next five days are full, and booking one.
 */
package server;

import org.json.JSONObject;

public class AppAppointmentAppraisal extends Handler {

	public AppAppointmentAppraisal(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appAppointmentAppraisal.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			if ("read".equals(method)) {
				return AppAppointment.slots(store, "appraisal");
			} else if ("save".equals(method)) {
				String logo = params.get("logo", "").trim();
				if (logo.isEmpty()) {
					return fail("请填写品牌");
				}
				return AppAppointment.book(store, "appraisal", params, json("logo", logo, "content", null));
			}
			return unknown(method);
		}
	}
}
