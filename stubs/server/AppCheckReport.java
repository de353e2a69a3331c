/*
 * Part of the backend stand-in (see StubServer): appCheckReport.do, the platform's check report
 * of a watch: one section (appearance, movement, error, waterproof) or the expert's total verdict.
 */
package server;

import org.json.JSONObject;

public class AppCheckReport extends Handler {

	private static final String[] SECTIONS = {"appearance", "movement", "error", "waterproof", "total"};

	public AppCheckReport(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appCheckReport.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"read".equals(method)) {
			return unknown(method);
		}
		synchronized (store) {
			JSONObject report = store.find("checkReports", "id", params.get("checkReportId"));
			if (report == null) {
				return fail("该手表暂无检测报告");
			}
			for (String section : SECTIONS) {
				if (section.equals(params.get("type"))) {
					JSONObject data = json("content", report.optString(section), "name", report.optString("userName"),
							"level", report.optString("level"), "createTime", report.optString("createTime"));
					return json("success", true, "data", data);
				}
			}
			return fail("没有该检测项目");
		}
	}
}
