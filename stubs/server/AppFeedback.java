/*
 * Part of the backend stand-in (see StubServer): appFeedback.do, the users' feedback.
 */
package server;

public class AppFeedback extends Handler {

	public AppFeedback(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appFeedback.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"save".equals(method)) {
			return unknown(method);
		}
		String content = params.get("content", "").trim();
		String phone = params.get("phone", "").trim();
		if (content.isEmpty()) {
			return fail("反馈内容为空，请输入后提交");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("填写的手机号不正确，请重新填写");
		}
		synchronized (store) {
			store.insert("feedbacks", json("content", content, "phone", phone, "createTime", AppUser.now()));
		}
		return ok();
	}
}
