/*
 * Runs a booking form for a watch-selling service: the user ticks service boxes, picks or types a
 * brand, chooses an appointment time, enters name and phone, then submits. On creation getDCFull
 * fetches a five-by-eight grid of slot values from the server into isDCfull, the same array object
 * handed to the time popup. A brand picked on the brand-selection screen arrives through the
 * static MyApplication.selectBrand, which onResume reads and onDestroy clears. Submitting runs
 * isCanSubmit, checks for a logged-in user, then starts DCSubmitAsyncTask, whose network callback
 * reports the outcome through onProgressUpdate on the UI thread.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.NavigationUntil;
import com.telnovia.secondwatch.util.SpinnerWidget.AbstractSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.CustemSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.SpinerPopWindow;
import com.telnovia.secondwatch.util.SpinnerWidget.TimePopWindow;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-select and checkbox listener, so each callback tells its sources
 * apart by view id or by comparing against the stored CheckBox fields.
 */
public class DazzleCruelActivity extends BaseActivity implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener, CompoundButton.OnCheckedChangeListener {
	private TextView tvtime, tvbrand, tvKnowDetails;
	private FrameLayout fl_brand_choose;
	private LinearLayout ll_brand_input;
	private CheckBox cb_addressservice,cb_clean,cb_maintain;
	// spinner
	private SpinerPopWindow mSpinerPopWindow;
	private TimePopWindow mTimePopWindow;// 时间选择的seletView
	private AbstractSpinerAdapter mAdapter;// 品牌选择的adapter
	private RelativeLayout rltime;
	private EditText etname, etphone,et_brand_input;
	
	private CheckBox cb_isAgreeProtocal;//是否同意平台销售协议
	// 判断哪个spinner选择
	private int FLAG = -1;
	/**
	 * Holds five rows of eight ints filled in place by getDCFull; it stays all zero if the request
	 * fails, and a short reply leaves it partly filled.
	 */
	private int[][] isDCfull = { new int[8], new int[8], new int[8], new int[8],
			new int[8] };
	/**
	 * Starts true, so submission is allowed until the agreement box reports an unchecked change.
	 */
	private boolean isAgreeProtocal = true;
	
	/**
	 * Written by the submit callback and read in onProgressUpdate to tell a network or parse
	 * failure from a server refusal.
	 */
	private boolean isSubmitSuccess;
	private String msg;
	/**
	 * Mirror the three service checkboxes via onCheckedChanged; isCanSubmit and the background
	 * task read these flags, not the views.
	 */
	private boolean isCheckAddressService,isCheckClean,isCheckMaintain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_sell_dazzlecruel);
		setImmerseLayout(findViewById(R.id.sell_watch_dazzlecruel_title));
		setTitleBar(R.string.dazzle_cruel);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication myApplication = (MyApplication) getApplication();
		// The all-brands entry is refused and cleared here, so isCanSubmit later sees null and
		// asks for a real brand.
		if (MyApplication.selectBrand != null) {
			MyApplication myApplication1 = (MyApplication) getApplication();
			if ("全部品牌".equals(MyApplication.selectBrand)) {
				sToast("所选品牌不能为不限品牌");
				MyApplication myApplication2 = (MyApplication) getApplication();
				MyApplication.selectBrand = null;
			} else {
				TextView textView = tvbrand;
				MyApplication myApplication2 = (MyApplication) getApplication();
				textView.setText(MyApplication.selectBrand);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication myApplication = (MyApplication) getApplication();
		// Cleared on exit so a later form does not start with this screen's brand already chosen.
		if (MyApplication.selectBrand != null) {
			MyApplication myApplication1 = (MyApplication) getApplication();
			MyApplication.selectBrand = null;
		}
	}
	private void initView() {
		tvKnowDetails = (TextView) findViewById(R.id.sell_dazzle_knowdetails);
		tvtime = (TextView) findViewById(R.id.tv_appoint_time);
		tvbrand = (TextView) findViewById(R.id.tv_brand_choose);
		etname = (EditText) findViewById(R.id.et_name);
		etphone = (EditText) findViewById(R.id.et_phone);
		// 服务内容
		cb_addressservice = (CheckBox) findViewById(R.id.sell_dazzle_addressservice);
		cb_clean=(CheckBox) findViewById(R.id.sell_dazzle_clean);
		cb_maintain=(CheckBox) findViewById(R.id.sell_dazzle_maintain);
		//是否同意平台销售协议
		cb_isAgreeProtocal=(CheckBox) findViewById(R.id.sell_dazzlecruel_isAgreeProtocal);
		cb_isAgreeProtocal.setOnCheckedChangeListener(this);
		
		cb_addressservice.setOnCheckedChangeListener(this);
		cb_clean.setOnCheckedChangeListener(this);
		cb_maintain.setOnCheckedChangeListener(this);
		
		rltime = (RelativeLayout) findViewById(R.id.rl_appoint_time);
		RelativeLayout rlbrand = (RelativeLayout) findViewById(R.id.rl_brand_choose);
		fl_brand_choose=(FrameLayout) findViewById(R.id.fl_brand_choose);
		ll_brand_input=(LinearLayout) findViewById(R.id.ll_brand_input);
		et_brand_input=(EditText) findViewById(R.id.et_brand_input);
		TextView tvsubmit = (TextView) findViewById(R.id.btn_submit_appoint);
		ImageButton imgphone = (ImageButton) findViewById(R.id.btn_phone_consult);
		TextView tvProtocal=(TextView) findViewById(R.id.sell_dazzlecruel_protocal);
		tvProtocal.setOnClickListener(this);
		tvsubmit.setOnClickListener(this);
		imgphone.setOnClickListener(this);
		tvKnowDetails.setOnClickListener(this);
		rltime.setOnClickListener(this);
		rlbrand.setOnClickListener(this);
		// Starts the availability request before the time popup exists; the reply lands
		// asynchronously in isDCfull.
		initdate();
		// 初始化barndadapter
		mAdapter = new CustemSpinerAdapter(this);
		mSpinerPopWindow = new SpinerPopWindow(this);
		// 初始化时间选择的seletView
		mTimePopWindow = new TimePopWindow(this, isDCfull, tvtime);
		TextView tv_company_address = (TextView) findViewById(R.id.sell_dazzle_company_address);
		tv_company_address.setOnClickListener(this);
	}
	private void initdate() {
		getDCFull();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sell_dazzle_company_address:
			NavigationUntil mNavigationUntil = new NavigationUntil(this);
			// If navigation is already initialised a route is planned at once; otherwise this tap
			// only calls initNavi.
			if (BaiduNaviManager.isNaviInited()) {
				mNavigationUntil.routeplanToNavi(BNRoutePlanNode.CoordinateType.WGS84);
			} else {
				mNavigationUntil.initNavi();
			}
			break;
		case R.id.btn_phone_consult:
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4001234567");
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.sell_dazzle_knowdetails:
			Intent intent1 = new Intent(this, HelpCenterQuestionActivity.class);
			intent1.putExtra("help", 5);
			startActivity(intent1);
			break;
		case R.id.rl_appoint_time:
			// Set before showing the popup so the later onItemClick callback knows to write the
			// chosen time into tvtime.
			FLAG = 2;
			showTimeWindow(rltime);
			break;
		case R.id.rl_brand_choose:
			// onResume reads MyApplication.selectBrand when this screen comes back to the front.
			Intent intent2 = new Intent(this, BrandSelect.class);
			intent2.putExtra("flag", 1);
			intent2.putExtra("source", "sell");
			startActivity(intent2);
			break;
		// 提交预约
		case R.id.btn_submit_appoint:
		// Checks run in order: agreement, then form fields, then a stored user; the progress HUD
		// is shown only when the task actually starts and is cancelled in onProgressUpdate.
		if(!isAgreeProtocal){
			sToast("您还未同意平台售卖协议，不能再进行交易");
		}else if (isCanSubmit()) {
				UserManager mUserManager = new UserManager();
				User user = mUserManager.queryUserId();
				if (user != null) {
					mZProgressHUD.show();
					DCSubmitAsyncTask mDCSubmitAsyncTask = new DCSubmitAsyncTask(
							user._userId);
					mDCSubmitAsyncTask.execute(100);

				} else {
					// 跳转至登录界面
					Toast.makeText(DazzleCruelActivity.this, "请您先登录账户",
							Toast.LENGTH_SHORT).show();
					Intent intents = new Intent(DazzleCruelActivity.this,
							LoginActivity.class);
					startActivity(intents);
				}
			}
			break;
		case R.id.sell_dazzlecruel_protocal:
			Intent intent3=new Intent(this,SellProtocalActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	/**
	 * 显示 pop-up window 选择appoint Time
	 */
	private void showTimeWindow(View mTView) {
		// Matches the popup width to the row it drops down from.
		mTimePopWindow.setWidth(mTView.getWidth());
		mTimePopWindow.showAsDropDown(mTView);
	}
	/**
	 * 显示 pop-up window
	 */
	private void showSpinWindow(TextView mTView) {
		Log.e("", "showSpinWindow");
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
	}
	/**
	 * TimePopWindow 和SpinerPopWindow 选择后的回调
	 */
	@Override
	public void onItemClick(int pos) {
		switch (FLAG) {
		case 2:
			// Takes date and time from static fields on TimePopWindow rather than from pos.
			tvtime.setText(TimePopWindow.Appoint_Date + " "
					+ TimePopWindow.Appoint_Time);
			break;

		}
	}

	/**
	 * 判断是否可以提交
	 */
	private boolean isCanSubmit() {
		// Stops at the first failed check with a toast. Example: only address service ticked with
		// no brand picked gives the brand-not-chosen toast; clean ticked with an empty typed brand
		// gives the brand-not-entered toast; after the brand, time, name and phone need only be
		// non-empty once trimmed.
		boolean istrue = false;
		System.out.println("1111111111111");
		if (!isCheckAddressService&&!isCheckClean&&!isCheckMaintain) {
			sToast("请选择预约项目");
			return istrue;
		}else {
			// The brand source follows the checkboxes: with neither clean nor maintain ticked the
			// picked brand is required, otherwise the typed field, matching which of the two views
			// onCheckedChanged makes visible.
			if(!isCheckClean&&!isCheckMaintain){
				// 判断手表品牌
				System.out.println("2222222222");
				MyApplication myApplication = (MyApplication) getApplication();
				if (MyApplication.selectBrand == null) {
					sToast("手表品牌未选择，请选择");
					System.out.println("3333333333333333333");
					return istrue;
				}
			}else{
				String brand=et_brand_input.getText().toString().trim();
				if (brand.length() == 0) {
					sToast("手表品牌未输入，请输入");
					return istrue;
				}
			}
		// 判断预约时间
		if (tvtime.getText().toString().trim().length() == 0) {
			sToast("预约时间未选择，请选择");
			return istrue;
		}
 
		// 判断姓名
			if (etname.getText().toString().trim().length() == 0) {
				sToast("姓名未填写，请填写");
				return istrue;
			}
			// 判断手机号
			if (etphone.getText().toString().trim().length() == 0) {
				sToast("手机号未填写，请填写");
				return istrue;
			}

		}
		istrue = true;

		return istrue;
	}
	/**
	 * 炫酷卖表预约提交 AsyncTask
	 * 
	 */
	class DCSubmitAsyncTask extends AsyncTask<Integer, Boolean, String> {
		String userId;

		public DCSubmitAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			// Example: clean plus address service ticked sends the typed brand and sellType as a
			// list of the clean and studio-shoot labels, added in clean, maintain, address order;
			// address service alone sends the picked brand and sellType as one string.
			if(!isCheckClean&&!isCheckMaintain){
				MyApplication myApplication = (MyApplication) getApplication();
				map.put("logo", MyApplication.selectBrand);
				map.put("sellType", "全方位棚拍服务");
			}else{
				map.put("logo", et_brand_input.getText().toString().trim());
				List<String> sellTypes=new ArrayList<>();
				if(isCheckClean){
					sellTypes.add("腕表外观清洗");
				}
				if(isCheckMaintain){
					sellTypes.add("腕表保养");
				}
				if(isCheckAddressService){
					sellTypes.add("全方位棚拍服务");
				}
				map.put("sellType", sellTypes);
			}
			// The time sent comes from MyApplication.selectTime, not from the text shown in
			// tvtime.
			map.put("time", MyApplication.selectTime);
			map.put("name", etname.getText().toString().trim());
			map.put("tel", etphone.getText().toString().trim());
			NetworkConnection
					.getNetworkConnection(DazzleCruelActivity.this,
							mZProgressHUD)
					.postValues(
							"VPSubmitTag",
							"https://app.shop.example/appAppointmentSell2.do?method=save",
							map, new Callback() {
								@Override
								public void onResponse(Response response)
										throws IOException {
									// Set on any HTTP response, even one the server rejects,
									// and cleared again if the reply cannot be parsed.
									// onProgressUpdate uses it to tell a network failure (false)
									// from a server refusal, whose text is kept in msg.
									isSubmitSuccess = true;
									String jsonStr = response.body().string();
									System.out
											.println("炫酷卖表json&&&&&&&&&&&&&&&&&&&&&"
													+ jsonStr);
									try {
										// 解析json
										JSONObject json = new JSONObject(
												jsonStr);
										// msg is set before publishProgress so onProgressUpdate
										// can show it; a reply without success throws
										// JSONException and takes the catch path instead.
										if (!json.getBoolean("success")) {
											msg = json.getString("msg");
										}
										publishProgress(json
												.getBoolean("success"));
									} catch (JSONException e) {
										e.printStackTrace();
										isSubmitSuccess = false;
										publishProgress(false);
									}
								}

								@Override
								public void onFailure(Request request,
										IOException e) {
									isSubmitSuccess = false;
									publishProgress(false);
								}
							});

			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			// On success the toast shows and the screen finishes; in both branches the HUD is
			// cancelled afterwards.
			if (values[0]) {
				Toast.makeText(DazzleCruelActivity.this, "预约成功",
						Toast.LENGTH_SHORT).show();
				DazzleCruelActivity.this.finish();
			} else {
				// A false result with isSubmitSuccess false means onFailure ran or the reply could
				// not be read; otherwise the server answered with success false and its msg is shown.
				if (!isSubmitSuccess) {
					sToast(R.string.network_failure);
				} else {
					sToast(msg);
				}

			}
			mZProgressHUD.cancel();
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}
	/**
	 * 从服务器上获取当前预约时间否已经约满和已经过期
	 * */
	private void getDCFull() {
		// Posts with no values and expects a JSON array of at least five arrays of at least eight
		// ints; a shorter or non-array reply throws partway, keeping cells already written and
		// leaving the rest unchanged.
		NetworkConnection
				.getNetworkConnection(this, mZProgressHUD)
				.post("DazzleCruelTag",
						"https://app.shop.example/appAppointmentSell2.do?method=read", null,
						new Callback() {
							@Override
							public void onResponse(Response response)
									throws IOException {
								String jsonstr = response.body().string();
								System.out.println("DCtime************"
										+ jsonstr);
								try {
									JSONArray ja = new JSONArray(jsonstr);
									// The fixed 5 and 8 bounds match the shape isDCfull was
									// created with.
									for (int i = 0; i < 5; i++) {
										for (int j = 0; j < 8; j++) {
											isDCfull[i][j] = ja.getJSONArray(i)
													.getInt(j);
										}
									}

								} catch (JSONException e) {

									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(Request request, IOException e) {

							}
						});
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The brand picker is shown only while neither clean nor maintain is ticked. Example: tick
		// clean, tick maintain, untick clean; maintain is still ticked, so the typed-brand field
		// stays visible.
		if(buttonView==cb_addressservice){
			isCheckAddressService=isChecked;
		}else if (buttonView==cb_clean) {
			isCheckClean=isChecked;
			if(isChecked){
				fl_brand_choose.setVisibility(View.GONE);
				ll_brand_input.setVisibility(View.VISIBLE);
			}else{
				if(isCheckMaintain){
					fl_brand_choose.setVisibility(View.GONE);
					ll_brand_input.setVisibility(View.VISIBLE);
				}else{
					fl_brand_choose.setVisibility(View.VISIBLE);
					ll_brand_input.setVisibility(View.GONE);
				}
			}
		}else if(buttonView==cb_maintain){
			isCheckMaintain=isChecked;
			if(isChecked){
				fl_brand_choose.setVisibility(View.GONE);
				ll_brand_input.setVisibility(View.VISIBLE);
			}else{
				if(isCheckClean){
					fl_brand_choose.setVisibility(View.GONE);
					ll_brand_input.setVisibility(View.VISIBLE);
				}else{
					fl_brand_choose.setVisibility(View.VISIBLE);
					ll_brand_input.setVisibility(View.GONE);
				}
			}
		}else if(buttonView==cb_isAgreeProtocal){
			// Unticking this blocks submission at the first check in onClick.
			isAgreeProtocal=isChecked;
		}
	}
}
