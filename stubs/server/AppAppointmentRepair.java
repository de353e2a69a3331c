/*
 * Part of the backend stand-in (see StubServer): appAppointmentRepair.do, the repair and service
 * booking: which slots of the next five days are full, and booking one, with the watch picked up
 * at home (TE_GO), by courier (TE_CONNECT) or sent in by the customer (SE_CONNECT).
 */
package server;

import org.json.JSONObject;

public class AppAppointmentRepair extends Handler {

	private static final String[] REPAIR_TYPES = {"TE_GO", "TE_CONNECT", "SE_CONNECT"};
	private static final String[] REPAIR_LABELS = {"上门取表", "快递取件", "自行寄送"};

	public AppAppointmentRepair(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appAppointmentRepair.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			if ("read".equals(method)) {
				return AppAppointment.slots(store, "repair");
			} else if ("save".equals(method)) {
				String repairType = params.get("repairType", "");
				String label = null;
				for (int i = 0; i < REPAIR_TYPES.length; i++) {
					if (REPAIR_TYPES[i].equals(repairType)) {
						label = REPAIR_LABELS[i];
					}
				}
				if (label == null) {
					return fail("请选择取表方式");
				}
				String logo = params.get("logoText", "").trim();
				if (logo.isEmpty()) {
					return fail("请输入品牌");
				}
				String address = params.get("addressDetailed", "").trim();
				if (!"SE_CONNECT".equals(repairType) && address.isEmpty()) {
					return fail("请输入地址");
				}
				return AppAppointment.book(store, "repair", params, json("logo", logo, "add", address, "content", label));
			}
			return unknown(method);
		}
	}
}
