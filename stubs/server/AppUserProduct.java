/*
 * Part of the backend stand-in (see StubServer): appUserProduct.do, a personal seller's quick
 * listing (速递): save puts a new watch of the seller on the market, or changes one of theirs, with
 * the pictures uploaded before through fileInfo.do; read gives one of their watches back for editing.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AppUserProduct extends Handler {

	private static final String[] NAO_TEXTS = {"7成新", "8成新", "9成新", "95新", "99新", "全新未使用"};

	/** Form fields kept on the product as they are sent. */
	private static final String[] FIELDS = {"city", "logo", "model", "style", "security", "buyTime",
			"movement", "strap", "size", "material", "function", "enclosure", "contact", "phone", "description"};

	public AppUserProduct(Store store) {
		super(store);
	}

	@Override
	public String path() {
		return "appUserProduct.do";
	}

	@Override
	public Object handle(String method, Params params) {
		synchronized (store) {
			if ("save".equals(method)) {
				return save(params);
			} else if ("read".equals(method)) {
				JSONObject product = own(params);
				return product == null ? fail("该手表不存在") : json("success", true, "data", copy(product));
			}
			return unknown(method);
		}
	}

	/** The seller's own watch named by productId, or null. */
	private JSONObject own(Params params) {
		JSONObject product = store.find("products", "id", params.get("productId"));
		if (product == null || !product.optString("userId").equals(params.get("userId"))) {
			return null;
		}
		return product;
	}

	private JSONObject save(Params params) {
		JSONObject user = store.find("users", "id", params.get("userId"));
		if (user == null) {
			return fail("请您先登录账户");
		}
		boolean isNew = params.get("productId", null) == null;
		JSONObject product;
		if (isNew) {
			product = json("productType", "user", "userId", user.optString("id"), "shopId", "",
					"productMarks", new JSONArray(), "highlights", new JSONArray(), "seckill", false,
					"seckillPrice", "", "seckillEnd", "",
					"createTime", AppUser.now());
		} else {
			product = own(params);
			if (product == null) {
				return fail("该手表不存在");
			}
			if ("SELL".equals(product.optString("productState"))) {
				return fail("已售出的手表不能再修改");
			}
			for (JSONObject order : store.where("orders", "productId", product.optString("id"))) {
				if (AppOrder.isOpen(order)) {
					return fail("该手表有进行中的订单，暂不能修改");
				}
			}
		}
		if (params.get("logo", "").isEmpty() || params.get("model", "").isEmpty()) {
			return fail("请填写手表品牌和型号");
		}
		int price = params.getInt("price", 0);
		if (price <= 0) {
			return fail("出售价格不正确");
		}
		// The market list and the details screen show the list price as a number.
		int originalPrice = params.getInt("originalPrice", 0);
		if (originalPrice <= 0) {
			return fail("专柜公价不正确");
		}
		int nao = params.getInt("nao", -1);
		if (nao < 0 || nao >= NAO_TEXTS.length) {
			return fail("请选择新旧程度");
		}
		// The pictures in the detail screens' order: an uploaded file, else the one the watch had.
		String[] fileIds = params.get("fileIds", "").split(",");
		JSONArray oldImgs = product.optJSONArray("imgs");
		ArrayList<String> imgs = new ArrayList<String>();
		for (int i = 0; i < 8; i++) {
			JSONObject file = i < fileIds.length ? store.find("files", "id", fileIds[i].trim()) : null;
			String img = file != null ? file.optString("relativePath") : oldImgs != null ? oldImgs.optString(i, "") : "";
			if (img.isEmpty()) {
				return fail("请先上传8张手表照片");
			}
			imgs.add(img);
		}
		for (String field : FIELDS) {
			put(product, field, params.get(field, ""));
		}
		String enclosure = product.optString("enclosure");
		put(product, "price", String.valueOf(price));
		put(product, "originalPrice", String.valueOf(originalPrice));
		put(product, "nao", String.valueOf(nao));
		put(product, "grade", nao == NAO_TEXTS.length - 1 ? "未使用" : "已使用");
		put(product, "info", product.optString("logo") + " " + product.optString("model") + "，" + NAO_TEXTS[nao]
				+ (enclosure.isEmpty() ? "" : "，附件：" + enclosure));
		put(product, "imgs", array(imgs));
		put(product, "listImg", imgs.get(0));
		put(product, "productState", "UP");
		if (isNew) {
			store.insert("products", product);
		}
		return json("success", true, "msg", isNew ? "发布成功" : "修改成功", "productId", product.optString("id"));
	}
}
