/*
 * Collects a watch listing on one form and posts it to the server, either as a new listing or as
 * an edit of the product named by the productId extra. The mode comes from convenientfastEdit on
 * the application object. Edit mode loads the product through ReadAsyncTask, while new mode
 * refills the form from the local draft. Brand, city and photo ids come back from other screens
 * through shared fields, which onResume reads and clears. The seven choice rows share one pop-up,
 * with FLAG naming the open row. SaveAsyncTask sends the form, and an unpublished new listing is
 * kept as a draft in onDestroy.
 */
package com.telnovia.secondwatch.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.SellWatchInfoManager1;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.SellWatchInfo1;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.FileUtils;
import com.telnovia.secondwatch.util.SpinnerWidget.AbstractSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.NormalSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.SpinerPopWindow;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 速递：卖家自己填写手表信息、上传8张照片后直接发布到市场。
 * 从卖表进入时是新发布，没发出去的内容存在本地，下次进入接着填；从我的发布进入时编辑已发布的手表。
 */
public class ConvenientFastActivity extends BaseActivity implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener, CompoundButton.OnCheckedChangeListener {
	private TextView tvCity, tvBrand, tvBuyTime, tvAddPhoto;
	private EditText etModel, etOriginalPrice, etRightPrice, etContact, etPhone, etDescription;
	/** 成色、款式、保修信息、机芯、表带、尺寸、材质，下标同 choices */
	private TextView[] tvChoices = new TextView[7];
	/**
	 * Function and accessory boxes, six of each. Index i matches the _functionN and _fujianN draft
	 * fields in showSellWatchInfo.
	 */
	private CheckBox[] cbFunctions = new CheckBox[6];
	private CheckBox[] cbFujians = new CheckBox[6];
	/**
	 * Rows 1 to 6 are sent to the server as their shown text. Only row 0 is sent as a position.
	 */
	private String[][] choices = {
			{ "7成新", "8成新", "9成新", "95新", "99新", "全新未使用" },
			{ "男款", "女款" },
			{ "保障期内", "保障期外" },
			{ "机械", "石英" },
			{ "皮带", "钢带", "橡胶带", "陶瓷带" },
			{ "34mm", "36mm", "38mm", "40mm", "42mm", "44mm", "46mm" },
			{ "不锈钢", "金表壳", "金和不锈钢", "陶瓷", "陶瓷加不锈钢" } };
	/** 每一项选中的位置，-1 为未选；成色的位置就是发给服务器的 nao */
	private int[] selected = { -1, -1, -1, -1, -1, -1, -1 };
	private SpinerPopWindow mSpinerPopWindow;
	private NormalSpinerAdapter mAdapter;
	// 判断哪个spinner选择
	private int FLAG = -1;
	/**
	 * Kept in fields, not only in the text views, because isCanSubmit checks them and the save
	 * request sends them.
	 */
	private String city, brand;
	private String productId;
	/**
	 * Fixed in onCreate. It picks which photo id array is used, skips loading and saving the
	 * draft, and makes photos optional on submit.
	 */
	private boolean isEdit;
	/**
	 * Mirrors the agreement check box. It starts true, so submitting is allowed until the box is
	 * unchecked.
	 */
	private boolean isAgreeProtocal = true;
	/**
	 * Set only after a successful new publish, so that onDestroy does not write the draft back.
	 */
	private boolean isPublished;
	/**
	 * Tell a network or parse failure (false) apart from a server refusal (true, with msg) when a
	 * task reports a failed result.
	 */
	private boolean isSubmitSuccess, isReadSuccess;
	/**
	 * The server's failure message. The response callbacks write it and onProgressUpdate shows it.
	 */
	private String msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_sell_convenientfast);
		setImmerseLayout(findViewById(R.id.sell_watch_convenientfast_title));
		setTitleBar(R.string.convenient_fast);
		// 品牌和城市只认在本界面选的，别的界面留下的先清掉
		MyApplication.selectBrand = null;
		MyApplication.selectCity = null;
		initView();
		isEdit = ((MyApplication) getApplication()).convenientfastEdit;
		if (isEdit) {
			// 编辑时重新上传的照片记在 PhotofileId1，没有重新上传的照片服务器保留原来的
			((MyApplication) getApplication()).PhotofileId1 = new int[8];
			productId = getIntent().getStringExtra("productId");
			User user = new UserManager().queryUserId();
			mZProgressHUD.show();
			// Without a stored user, the read still goes out, with an empty userId.
			ReadAsyncTask mReadAsyncTask = new ReadAsyncTask(user == null ? "" : user._userId);
			mReadAsyncTask.execute(100);
		} else {
			// A null draft leaves the form empty, because showSellWatchInfo returns early.
			showSellWatchInfo(new SellWatchInfoManager1().querySellWatchInfo());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MyApplication.selectBrand != null) {
			// The "all brands" entry is refused with a toast, and the earlier brand stays.
			if ("全部品牌".equals(MyApplication.selectBrand)) {
				sToast("所选品牌不能为不限品牌");
			} else {
				brand = MyApplication.selectBrand;
				tvBrand.setText(brand);
			}
			// Cleared after reading so that the same value is not applied again on the next
			// resume.
			MyApplication.selectBrand = null;
		}
		if (MyApplication.selectCity != null) {
			city = MyApplication.selectCity;
			tvCity.setText(city);
			MyApplication.selectCity = null;
		}
		// The photo label depends on whether every slot in the active id array is non-zero. In
		// edit mode that array is the fresh PhotofileId1 made in onCreate, so the label offers to
		// keep the old photos.
		if (isPhotoUploaded()) {
			tvAddPhoto.setText("8张照片已上传，点击可重新拍摄");
		} else if (isEdit) {
			tvAddPhoto.setText("点击重新拍摄照片，不拍摄则保留原来的照片");
		} else {
			tvAddPhoto.setText("添加照片（需拍摄8张）");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 新发布没发出去时把填好的内容存在本地
		if (!isEdit && !isPublished) {
			saveSellWatchInfo();
		}
	}

	/**
	 * Binds the views into the arrays in the index order that choices, selected and the draft
	 * fields use, and routes every clickable row to onClick.
	 */
	private void initView() {
		tvAddPhoto = (TextView) findViewById(R.id.sell_convenientfast_addphoto);
		tvCity = (TextView) findViewById(R.id.tv_convenientfast_location_city);
		tvBrand = (TextView) findViewById(R.id.tv_convenientfast_choose_brand);
		tvBuyTime = (TextView) findViewById(R.id.tv_convenientfast_buy_time);
		tvChoices[0] = (TextView) findViewById(R.id.tv_newold);
		tvChoices[1] = (TextView) findViewById(R.id.tv_convenientfast_watch_style);
		tvChoices[2] = (TextView) findViewById(R.id.tv_convenientfast_guarantee_info);
		tvChoices[3] = (TextView) findViewById(R.id.tv_convenientfast_heart_type);
		tvChoices[4] = (TextView) findViewById(R.id.tv_convenientfast_strap);
		tvChoices[5] = (TextView) findViewById(R.id.tv_convenientfast_measurement);
		tvChoices[6] = (TextView) findViewById(R.id.tv_convenientfast_material);
		etModel = (EditText) findViewById(R.id.sell_convenientfast_et_model);
		etOriginalPrice = (EditText) findViewById(R.id.sell_convenientfast_et_originalprice);
		etRightPrice = (EditText) findViewById(R.id.sell_convenientfast_et_rightprice);
		etContact = (EditText) findViewById(R.id.sell_convenientfast_et_contact);
		etPhone = (EditText) findViewById(R.id.sell_convenientfast_et_phone);
		etDescription = (EditText) findViewById(R.id.sell_convenientfast_et_description);
		cbFunctions[0] = (CheckBox) findViewById(R.id.sell_convenientfast_gn1);
		cbFunctions[1] = (CheckBox) findViewById(R.id.sell_convenientfast_gn2);
		cbFunctions[2] = (CheckBox) findViewById(R.id.sell_convenientfast_gn3);
		cbFunctions[3] = (CheckBox) findViewById(R.id.sell_convenientfast_gn4);
		cbFunctions[4] = (CheckBox) findViewById(R.id.sell_convenientfast_gn5);
		cbFunctions[5] = (CheckBox) findViewById(R.id.sell_convenientfast_gn6);
		cbFujians[0] = (CheckBox) findViewById(R.id.sell_convenientfast_fj1);
		cbFujians[1] = (CheckBox) findViewById(R.id.sell_convenientfast_fj2);
		cbFujians[2] = (CheckBox) findViewById(R.id.sell_convenientfast_fj3);
		cbFujians[3] = (CheckBox) findViewById(R.id.sell_convenientfast_fj4);
		cbFujians[4] = (CheckBox) findViewById(R.id.sell_convenientfast_fj5);
		cbFujians[5] = (CheckBox) findViewById(R.id.sell_convenientfast_fj6);
		// The agreement box is the only view that reports through onCheckedChanged.
		CheckBox cb_isAgreeProtocal = (CheckBox) findViewById(R.id.sell_convenientfast_isAgreeProtocal);
		cb_isAgreeProtocal.setOnCheckedChangeListener(this);

		tvAddPhoto.setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_location_city).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_choose_brand).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_watch_newold).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_watch_style).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_guarantee_info).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_buy_time).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_heart_type).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_strap).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_measurement).setOnClickListener(this);
		findViewById(R.id.rl_convenientfast_material).setOnClickListener(this);
		findViewById(R.id.sell_convenientfast_protocal).setOnClickListener(this);
		findViewById(R.id.sell_convenientfast_submit).setOnClickListener(this);

		// One adapter and one pop-up serve all seven choice rows, and showSpinWindow refills them
		// for each row.
		mAdapter = new NormalSpinerAdapter(this);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sell_convenientfast_addphoto:
			Intent intent = new Intent(this, UploadPhotoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_convenientfast_location_city:
			Intent intent1 = new Intent(this, CityActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_convenientfast_choose_brand:
			Intent intent2 = new Intent(this, BrandSelect.class);
			intent2.putExtra("flag", 1);
			intent2.putExtra("source", "sell");
			startActivity(intent2);
			break;
		case R.id.rl_convenientfast_watch_newold:
			showSpinWindow(0, v);
			break;
		case R.id.rl_convenientfast_watch_style:
			showSpinWindow(1, v);
			break;
		case R.id.rl_convenientfast_guarantee_info:
			showSpinWindow(2, v);
			break;
		case R.id.rl_convenientfast_heart_type:
			showSpinWindow(3, v);
			break;
		case R.id.rl_convenientfast_strap:
			showSpinWindow(4, v);
			break;
		case R.id.rl_convenientfast_measurement:
			showSpinWindow(5, v);
			break;
		case R.id.rl_convenientfast_material:
			showSpinWindow(6, v);
			break;
		case R.id.rl_convenientfast_buy_time:
			showBuyTimeDialog();
			break;
		case R.id.sell_convenientfast_protocal:
			Intent intent3 = new Intent(this, SellProtocalActivity.class);
			startActivity(intent3);
			break;
		case R.id.sell_convenientfast_submit:
			// Checks run in this order: agreement, then form fields, then login. A missing user is
			// sent to the login screen and nothing is submitted.
			if (!isAgreeProtocal) {
				sToast("您还未同意平台售卖协议，不能再进行交易");
			} else if (isCanSubmit()) {
				User user = new UserManager().queryUserId();
				if (user != null) {
					mZProgressHUD.show();
					SaveAsyncTask mSaveAsyncTask = new SaveAsyncTask(user._userId);
					mSaveAsyncTask.execute(100);
				} else {
					Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
					Intent intents = new Intent(this, LoginActivity.class);
					startActivity(intents);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 在点击的一行下方弹出该项的选择框
	 */
	private void showSpinWindow(int flag, View mTView) {
		FLAG = flag;
		// Refills the shared list with this row's options, together with the row's current
		// position (-1 when nothing is chosen).
		mAdapter.refreshData(Arrays.asList(choices[flag]), selected[flag]);
		// The pop-up is as wide as the tapped row.
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
	}

	@Override
	public void onItemClick(int pos) {
		selected[FLAG] = pos;
		tvChoices[FLAG].setText(choices[FLAG][pos]);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		isAgreeProtocal = isChecked;
	}

	/**
	 * 购买时间只记到月
	 */
	private void showBuyTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, hence the +1: year Y with monthOfYear 2
				// becomes "Y-03". The day is dropped.
				tvBuyTime.setText(String.format("%d-%02d", year, monthOfYear + 1));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// The latest day that can be picked is today, so a future purchase time cannot be chosen.
		dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		dialog.show();
	}

	/**
	 * 本次上传照片得到的文件ID：新发布记在 PhotofileId，编辑记在 PhotofileId1
	 */
	private int[] getPhotofileId() {
		MyApplication application = (MyApplication) getApplication();
		return isEdit ? application.PhotofileId1 : application.PhotofileId;
	}

	/**
	 * True only when every slot holds a non-zero id. An all-zero array, as set after publishing or
	 * on entering edit mode, counts as not uploaded.
	 */
	private boolean isPhotoUploaded() {
		for (int fileId : getPhotofileId()) {
			if (fileId == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否可以提交
	 */
	private boolean isCanSubmit() {
		// Photos are required only for a new listing.
		if (!isEdit && !isPhotoUploaded()) {
			sToast("请先上传8张手表照片");
			return false;
		}
		if (TextUtils.isEmpty(city)) {
			sToast("所在城市未选择，请选择");
			return false;
		}
		if (TextUtils.isEmpty(brand)) {
			sToast("手表品牌未选择，请选择");
			return false;
		}
		if (getText(etModel).length() == 0) {
			sToast("手表型号未填写，请填写");
			return false;
		}
		if (getText(etOriginalPrice).length() == 0) {
			sToast("专柜公价未填写，请填写");
			return false;
		}
		if (getText(etRightPrice).length() == 0) {
			sToast("出售价格未填写，请填写");
			return false;
		}
		// Of the choice rows only the condition is required. The other rows, the buy time,
		// contact, phone and description may stay empty.
		if (selected[0] == -1) {
			sToast("新旧程度未选择，请选择");
			return false;
		}
		return true;
	}

	/**
	 * Trimmed, so a field holding only spaces counts as empty in isCanSubmit and is sent without
	 * its outer spaces.
	 */
	private String getText(TextView tv) {
		return tv.getText().toString().trim();
	}

	/** 勾选项的文字，用“、”隔开 */
	private String getCheckedText(CheckBox[] cbs) {
		StringBuilder text = new StringBuilder();
		for (CheckBox cb : cbs) {
			if (cb.isChecked()) {
				// The separator goes before every item except the first. Boxes A and C checked
				// give "A、C", and no boxes checked give an empty string.
				text.append(text.length() == 0 ? "" : "、").append(cb.getText());
			}
		}
		return text.toString();
	}

	/**
	 * Reverse of getCheckedText: a box is checked only when its exact label is one of the
	 * 、-separated parts. An empty text splits into a single empty part, which matches no non-empty
	 * label.
	 */
	private void setCheckedByText(CheckBox[] cbs, String text) {
		List<String> texts = Arrays.asList(text.split("、"));
		for (CheckBox cb : cbs) {
			cb.setChecked(texts.contains(cb.getText().toString()));
		}
	}

	/**
	 * Checked state of each box in index order, in the form insertInfo takes for the draft.
	 */
	private boolean[] getChecked(CheckBox[] cbs) {
		boolean[] checked = new boolean[cbs.length];
		for (int i = 0; i < cbs.length; i++) {
			checked[i] = cbs[i].isChecked();
		}
		return checked;
	}

	/** 显示一项的文字，并找出它在选择框里的位置 */
	private void showChoice(int flag, String text) {
		tvChoices[flag].setText(text);
		// Text not in the row's list, such as an empty value, gives -1, so the row shows the text
		// but counts as unselected.
		selected[flag] = Arrays.asList(choices[flag]).indexOf(text);
	}

	private void showNewold(int nao) {
		// A value outside the list, including the -1 default, clears the condition row. For
		// example, nao 3 shows 95新 and sets selected[0] to 3.
		selected[0] = nao >= 0 && nao < choices[0].length ? nao : -1;
		tvChoices[0].setText(selected[0] == -1 ? "" : choices[0][nao]);
	}

	/**
	 * 显示本地保存的未发布内容
	 */
	private void showSellWatchInfo(SellWatchInfo1 info) {
		if (info == null) {
			return;
		}
		city = info._city;
		brand = info._brand;
		tvCity.setText(city);
		tvBrand.setText(brand);
		etModel.setText(info._model);
		etOriginalPrice.setText(info._originalPrice);
		etRightPrice.setText(info._rightPrice);
		// The draft stores the condition as its position in text form, so a saved "-1" from an
		// unchosen row maps back to unselected.
		showNewold(info._newold == null ? -1 : Integer.parseInt(info._newold));
		// The other rows are restored by matching their saved text, not their saved positions.
		showChoice(1, info._style);
		showChoice(2, info._security);
		showChoice(3, info._movement);
		showChoice(4, info._strap);
		showChoice(5, info._measure);
		showChoice(6, info._material);
		tvBuyTime.setText(info._buyTime);
		String[] functions = { info._function1, info._function2, info._function3, info._function4,
				info._function5, info._function6 };
		String[] fujians = { info._fujian1, info._fujian2, info._fujian3, info._fujian4, info._fujian5,
				info._fujian6 };
		for (int i = 0; i < 6; i++) {
			// A box is checked only when its stored value equals "1".
			cbFunctions[i].setChecked("1".equals(functions[i]));
			cbFujians[i].setChecked("1".equals(fujians[i]));
		}
		etContact.setText(info._contact);
		etPhone.setText(info._phone);
		etDescription.setText(info._description);
	}

	/**
	 * 把填好的内容存在本地（只保留一份）
	 */
	private void saveSellWatchInfo() {
		// Argument order must match insertInfo: the condition position, then the row texts mixed
		// with the buy time and contact fields, then the positions of rows 1 to 6, then the two
		// checked arrays.
		new SellWatchInfoManager1().insertInfo(city, brand, getText(etModel),
				getText(etOriginalPrice), getText(etRightPrice), String.valueOf(selected[0]),
				getText(tvChoices[1]), getText(tvChoices[2]), getText(tvBuyTime),
				getText(tvChoices[3]), getText(tvChoices[4]), getText(tvChoices[5]),
				getText(tvChoices[6]), getText(etContact), getText(etPhone),
				getText(etDescription), String.valueOf(selected[1]), String.valueOf(selected[2]),
				String.valueOf(selected[3]), String.valueOf(selected[4]),
				String.valueOf(selected[5]), String.valueOf(selected[6]),
				getChecked(cbFunctions), getChecked(cbFujians));
	}

	/**
	 * 显示要编辑的手表
	 */
	private void showProduct(JSONObject data) {
		// Server field names differ from the form: logo is the brand, price is the selling price,
		// size is the dial size and enclosure holds the accessories. Function and enclosure arrive
		// as 、-joined text.
		city = data.optString("city");
		brand = data.optString("logo");
		tvCity.setText(city);
		tvBrand.setText(brand);
		etModel.setText(data.optString("model"));
		etOriginalPrice.setText(data.optString("originalPrice"));
		etRightPrice.setText(data.optString("price"));
		// A missing nao gives -1, which leaves the condition row empty.
		showNewold(data.optInt("nao", -1));
		showChoice(1, data.optString("style"));
		showChoice(2, data.optString("security"));
		showChoice(3, data.optString("movement"));
		showChoice(4, data.optString("strap"));
		showChoice(5, data.optString("size"));
		showChoice(6, data.optString("material"));
		tvBuyTime.setText(data.optString("buyTime"));
		setCheckedByText(cbFunctions, data.optString("function"));
		setCheckedByText(cbFujians, data.optString("enclosure"));
		etContact.setText(data.optString("contact"));
		etPhone.setText(data.optString("phone"));
		etDescription.setText(data.optString("description"));
	}

	/**
	 * 读取要编辑的手表
	 */
	class ReadAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String userId;
		/**
		 * Product JSON. The callback sets it before publishProgress(true), and onProgressUpdate
		 * reads it.
		 */
		JSONObject data;

		public ReadAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			map.put("productId", productId);
			// doInBackground only starts the asynchronous post and returns. The callback passes
			// the result to the UI thread through publishProgress, so onProgressUpdate (not
			// onPostExecute) fills the form and closes the progress indicator.
			NetworkConnection.getNetworkConnection(ConvenientFastActivity.this, mZProgressHUD).post(
					"convenientFastReadTag", "https://server.example/appUserProduct.do?method=read", map,
					new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {
							// Set before parsing so that a refusal counts as a reply, not a
							// network failure. It is reset to false when the body is not valid
							// JSON.
							isReadSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("速递读取json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
							try {
								JSONObject json = new JSONObject(jsonStr);
								if (json.getBoolean("success")) {
									data = json.getJSONObject("data");
								} else {
									msg = json.getString("msg");
								}
								publishProgress(json.getBoolean("success"));
							} catch (JSONException e) {
								e.printStackTrace();
								isReadSuccess = false;
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request request, IOException e) {
							isReadSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// There are three outcomes: success shows the product, no usable reply shows the
			// network failure text, and a refusal shows the server's msg.
			if (values[0]) {
				showProduct(data);
			} else if (!isReadSuccess) {
				sToast(R.string.network_failure);
			} else {
				sToast(msg);
			}
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * 发布（编辑时为保存修改）
	 */
	class SaveAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String userId;

		public SaveAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			// Only the edit request carries productId. The rest of the map is the same in both
			// modes.
			if (isEdit) {
				map.put("productId", productId);
			}
			map.put("city", city);
			map.put("logo", brand);
			map.put("model", getText(etModel));
			map.put("originalPrice", getText(etOriginalPrice));
			map.put("price", getText(etRightPrice));
			// The condition is sent as its position, while the other rows are sent as their shown
			// text.
			map.put("nao", String.valueOf(selected[0]));
			map.put("style", getText(tvChoices[1]));
			map.put("security", getText(tvChoices[2]));
			map.put("buyTime", getText(tvBuyTime));
			map.put("movement", getText(tvChoices[3]));
			map.put("strap", getText(tvChoices[4]));
			map.put("size", getText(tvChoices[5]));
			map.put("material", getText(tvChoices[6]));
			map.put("function", getCheckedText(cbFunctions));
			map.put("enclosure", getCheckedText(cbFujians));
			map.put("contact", getText(etContact));
			map.put("phone", getText(etPhone));
			map.put("description", getText(etDescription));
			// 8张照片的文件ID按拍摄位置的顺序，用逗号隔开；0 表示这一张没有重新上传
			StringBuilder fileIds = new StringBuilder();
			// For example, uploaded slots 5 and 9 followed by six zero slots give
			// "5,9,0,0,0,0,0,0".
			for (int fileId : getPhotofileId()) {
				fileIds.append(fileIds.length() == 0 ? "" : ",").append(fileId);
			}
			map.put("fileIds", fileIds.toString());
			NetworkConnection.getNetworkConnection(ConvenientFastActivity.this, mZProgressHUD).post(
					"convenientFastTag", "https://server.example/appUserProduct.do?method=save", map,
					new Callback() {
						@Override
						public void onResponse(Response response) throws IOException {
							// Same reply and failure flag handling as in ReadAsyncTask, except
							// that no data is kept on success.
							isSubmitSuccess = true;
							String jsonStr = response.body().string();
							System.out.println("速递发布json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
							try {
								JSONObject json = new JSONObject(jsonStr);
								if (!json.getBoolean("success")) {
									msg = json.getString("msg");
								}
								publishProgress(json.getBoolean("success"));
							} catch (JSONException e) {
								e.printStackTrace();
								isSubmitSuccess = false;
								publishProgress(false);
							}
						}

						@Override
						public void onFailure(Request request, IOException e) {
							isSubmitSuccess = false;
							publishProgress(false);
						}
					});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// Both modes close the screen on success. Only a new publish clears the draft, the
			// photo files and the photo ids.
			if (values[0]) {
				if (isEdit) {
					sToast("修改成功");
				} else {
					// 发布成功后本地保存的内容、这次的照片和照片ID都不再需要
					isPublished = true;
					new SellWatchInfoManager1().deleteSellWatchInfo();
					// Deletes the cropped photo files under the shared folder, using the names
					// kept by UploadPhotoActivity.
					for (String fileName : UploadPhotoActivity.FileName_bylocation_crop) {
						new File(FileUtils.SDPATH + fileName).delete();
					}
					((MyApplication) getApplication()).PhotofileId = new int[8];
					sToast("发布成功");
				}
				// Leaving the screen leads to onDestroy, and isPublished, set above, stops it from
				// saving the draft again.
				finish();
			} else if (!isSubmitSuccess) {
				sToast(R.string.network_failure);
			} else {
				sToast(msg);
			}
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
}
