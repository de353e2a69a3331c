/*
 * Part of the backend stand-in (see StubServer): fileInfo.do, pictures uploaded on their own (the
 * file in the "file" part); each is kept in the "files" table under a number the app sends back
 * later as its fileId.
 */
package server;

import org.json.JSONObject;

public class FileInfo extends Handler {

	public FileInfo(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "fileInfo.do";
	}

	@Override
	public Object handle(String method, Params params) {
		if (!"upLoadOnly".equals(method)) {
			return unknown(method);
		}
		byte[] data = params.file("file");
		if (data == null || data.length == 0) {
			return fail("没有收到上传的图片");
		}
		synchronized (store) {
			String relativePath = store.saveFile(params.fileName("file"), data);
			JSONObject row = store.insert("files", json("relativePath", relativePath, "productImgSign", params.get("productImgSign", "")));
			return json("success", true, "fileId", Integer.parseInt(row.optString("id")), "relativePath", relativePath);
		}
	}
}
