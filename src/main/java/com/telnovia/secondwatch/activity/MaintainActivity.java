/*
 * Runs a watch-maintenance booking screen. On creation it requests a 5-by-8 grid of slot values
 * into isMfull and passes that same array, plus tvtime, to a TimePopWindow for picking a time. A
 * radio group sets the repair type and shows or hides the address row. Submitting checks the form,
 * requires a stored user, and posts the booking through MaintainSubmitAsyncTask, whose network
 * callback reports back through publishProgress. A separate ten-step carousel steps through
 * maintenance pictures and captions, wrapping at both ends.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.SpinnerWidget.AbstractSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.TimePopWindow;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Flag value.
	 */
	private int FLAG = -1;
	private boolean isSuccess;
	/**
	 * Slot grid of 5 rows by 8 columns that starts as all 1s. getMFull overwrites its cells in
	 * place, so TimePopWindow, which holds this same array object, sees whatever values have
	 * arrived.
	 */
	private int[][] isMfull = {
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1},
			{1,1,1,1,1,1,1,1}};
	/**
	 * Step pictures. Index k goes with maintainStrs[k], and both arrays have 10 entries, which
	 * matches the 1..10 range of progress_num.
	 */
	private int[] maintainResId = new int[] {R.drawable.maintain_progress_1, R.drawable.maintain_progress_2, R.drawable.maintain_progress_3,
			R.drawable.maintain_progress_4, R.drawable.maintain_progress_5, R.drawable.maintain_progress_6,
			R.drawable.maintain_progress_7, R.drawable.maintain_progress_8, R.drawable.maintain_progress_9 , R.drawable.maintain_progress_10};
	private String[] maintainStrs = new String[] {"拆解", "清洗机芯", "维修、更换组件", "上润滑剂并重新组装机芯", "校准时间", "整修表壳与表链",
			"重组表壳", "测试计时及防水", "最终质量控制", "服务保证"};
	private LinearLayout lladdress;
	private RelativeLayout rltime;
	private RadioGroup rg_maintain;
	private AbstractSpinerAdapter mAdapter;
	private TimePopWindow mTimePopWindow;
	/**
	 * Static so other classes can reach the time label. onDestroy clears it.
	 */
	public static TextView tvtime;
	private TextView etbrand, etname, etphone,etaddress;
	/**
	 * Repair type sent to the server and used by isCanSubmit. This value holds until the radio
	 * group reports a change.
	 */
	private String selectrepairType = "TE_GO";
	private String msg;
	/**
	 * True once any HTTP response arrives. It goes false on a transport failure or unparsable
	 * JSON, and onProgressUpdate uses it to choose which failure message to show.
	 */
	private boolean isSubmitSuccess;
	/**
	 * 1-based step currently shown by the carousel.
	 */
	private int progress_num = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//输入法弹出时，内容不被遮挡			
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_maintain);
		setImmerseLayout(findViewById(R.id.sell_maintain_title));
		setTitleBar(R.string.maintain);
	
        TextView tv = (TextView) findViewById(R.id.test_test);  
        Typeface newtf =Typeface.SERIF;  
        tv.setTypeface(newtf); 
        
		initView();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points at this activity's view, so a newer
		// instance's label is not wiped.
		if (tvtime != null && tvtime.getContext() == this) {
			tvtime = null;
		}
		super.onDestroy();
	}

	private void initView() {
		ImageView img_address = (ImageView) findViewById(R.id.maintain_method1_2);
		img_address.setOnClickListener(this);
		((ImageView) findViewById(R.id.maintain_method1_1)).setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.maintain_method1_1));
		img_address.setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.maintain_method1_2));
		((ImageView) findViewById(R.id.maintain_method1_3)).setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.maintain_method1_3));
		
		tvtime = (TextView) findViewById(R.id.tv_maintain_appoint_time);
		etbrand = (TextView) findViewById(R.id.et_maintain_brand);
		etname = (TextView) findViewById(R.id.et_maintain_name);
		etphone = (TextView) findViewById(R.id.et_maintain_phone);
		etaddress = (TextView) findViewById(R.id.et_maintain_address);
		lladdress = (LinearLayout) findViewById(R.id.ll_maintain_addresss);
		rltime = (RelativeLayout) findViewById(R.id.rl_maintain_appoint_time);
		rg_maintain = (RadioGroup) findViewById(R.id.rg_maintain);
		// The address row is visible for TE_GO and TE_CONNECT and hidden for SE_CONNECT, which
		// matches the types for which isCanSubmit requires an address.
		rg_maintain
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.maintain_repair1:
							selectrepairType = "TE_GO";
							lladdress.setVisibility(View.VISIBLE);
							break;
						case R.id.maintain_repair2:
							lladdress.setVisibility(View.VISIBLE);
							selectrepairType = "TE_CONNECT";
							break;
						case R.id.maintain_repair3:
							selectrepairType = "SE_CONNECT";
							lladdress.setVisibility(View.GONE);
							break;
						}
					}
				});

		TextView tvsubmit = (TextView) findViewById(R.id.btn_maintain_submit_appoint);
		ImageButton imgphone = (ImageButton) findViewById(R.id.btn_maintain_phone_consult);
		tvsubmit.setOnClickListener(this);
		imgphone.setOnClickListener(this);
		rltime.setOnClickListener(this);
		// The slot request is issued before the popup is built. Until its callback fills the
		// array, the popup holds the all-1 defaults.
		getMFull();
		mTimePopWindow = new TimePopWindow(this,isMfull, tvtime);
		setPhoto();
	}
	
	private void setPhoto(){
		final TextView tv_num = (TextView) findViewById(R.id.maintain_progress_num);
		final TextView tv_content = (TextView) findViewById(R.id.maintain_progress_content);
		ImageView img_left = (ImageView) findViewById(R.id.maintain_progress_left);
		ImageView img_right = (ImageView) findViewById(R.id.maintain_progress_right);
		final ImageView maintain_img = (ImageView) findViewById(R.id.maintain_progress_img);
		
		img_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Left wraps from step 1 to step 10 (index 9). Otherwise it pre-decrements, so
				// step 4 becomes 3 and shows index 2.
				if(progress_num == 1){
					progress_num = 10;
					tv_num.setText(progress_num+"");
					tv_content.setText(maintainStrs[progress_num-1]+"");
					maintain_img.setImageBitmap(BitmapUtil.readBitMap(getContext(), maintainResId[progress_num-1]));
				} else {
					tv_num.setText(--progress_num+"");
					tv_content.setText(maintainStrs[progress_num-1]+"");
					maintain_img.setImageBitmap(BitmapUtil.readBitMap(getContext(), maintainResId[progress_num-1]));
				}
			}
		});
		
		img_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Right wraps from step 10 back to step 1 (index 0). Otherwise it pre-increments
				// before indexing.
				if(progress_num == 10){
					progress_num = 1;
					tv_num.setText(progress_num+"");
					tv_content.setText(maintainStrs[progress_num-1]+"");
					maintain_img.setImageBitmap(BitmapUtil.readBitMap(getContext(), maintainResId[progress_num-1]));
				} else {
					tv_num.setText(++progress_num+"");
					tv_content.setText(maintainStrs[progress_num-1]+"");
					maintain_img.setImageBitmap(BitmapUtil.readBitMap(getContext(), maintainResId[progress_num-1]));
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.maintain_method1_2:
			Intent intent2 = new Intent(this,AddWebViewActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_maintain_submit_appoint:
			// A booking is only sent after the form passes validation and a user is found locally.
			// Without a user, the screen opens the login screen instead.
			if (isCanSubmit()) {
				UserManager userManager = new UserManager();
				User user = userManager.queryUserId();
				if (user != null) {
					// The progress overlay shown here is dismissed in onProgressUpdate once the
					// callback reports a result.
					mZProgressHUD.show();
					MaintainSubmitAsyncTask mMaintainSubmitAsyncTask = new MaintainSubmitAsyncTask(user._userId);
					mMaintainSubmitAsyncTask.execute(100);
				} else {
					Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
					Intent intents = new Intent(this, LoginActivity.class);
					startActivity(intents);
				}
			}
			break;
		case R.id.btn_maintain_phone_consult:// 在线咨询
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4000000000");
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.rl_maintain_appoint_time:
			showTimeWindow(rltime);
			break;
		}
	}

	/**
	 * Sizes the popup to the width of the time row before dropping it below that row.
	 */
	private void showTimeWindow(View mTView) {
		mTimePopWindow.setWidth(mTView.getWidth());
		mTimePopWindow.showAsDropDown(mTView);
	}

	/**
	 * Checks fields in a fixed order and toasts only the first problem it finds. The phone check
	 * accepts any non-empty trimmed text of at most 11 characters, so a 12-character entry is
	 * rejected. An address is required only for the two types that show the address row.
	 */
	private boolean isCanSubmit() {
		boolean b = false;
		if (tvtime.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
		} else if (etname.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
		} else if (etphone.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
		} else if (etphone.getText().toString().trim().length() > 11) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else if (etbrand.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请输入品牌", Toast.LENGTH_SHORT).show();
		} else if ("TE_GO".equals(selectrepairType) || "TE_CONNECT".equals(selectrepairType)) {
			if(etaddress.getText().toString().trim().length() == 0){
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			} else {
				b = true;
			}
		}else {
			b = true;
		}
		return b;
	}

	/**
	 * The request is sent from doInBackground, but the outcome arrives through the HTTP callback,
	 * which calls publishProgress. onProgressUpdate therefore does all result handling, and
	 * onPostExecute does nothing.
	 */
	class MaintainSubmitAsyncTask extends AsyncTask<Integer, Boolean, String> {

		String userId;

		public MaintainSubmitAsyncTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected String doInBackground(Integer... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId",userId);
			map.put("repairType", selectrepairType);
			// The time sent comes from MyApplication.selectTime, not from the tvtime text checked
			// in isCanSubmit. It is only added when that string is non-empty.
			if(MyApplication.selectTime.length() !=0){
				map.put("time",MyApplication.selectTime);
			}
			
			map.put("name",etname.getText().toString().trim());
			map.put("tel",etphone.getText().toString().trim());
			map.put("logoText",etbrand.getText().toString().trim());
			// The address key is only sent for the same two types that require it in isCanSubmit.
			if("TE_GO".equals(selectrepairType) || "TE_CONNECT".equals(selectrepairType)){
				map.put("addressDetailed",etaddress.getText().toString().trim());
			}
			NetworkConnection.getNetworkConnection(MaintainActivity.this,mZProgressHUD).postValues("MSubmitTag", "https://app.service.example/appAppointmentRepair.do?method=save", map, new Callback() {

				@Override
				public void onResponse(Response arg0) throws IOException {
					// Set before parsing, so a reply that parses with success false keeps this
					// true, and the server's msg is shown.
					isSubmitSuccess = true;
					String jsonStr = arg0.body().string();
					System.out.println("维修保养json&&&&&&&&&&&&&&&&&&&&&"
							+ jsonStr);
					JSONObject json;
					try {
						json = new JSONObject(jsonStr);
						// If success is false, msg is read from the reply. If reading either field
						// throws, the catch below treats the reply as a network failure.
						isSuccess = json.getBoolean("success");
						if (!isSuccess) {
							msg = json.getString("msg");
						}
						publishProgress(isSuccess);
					} catch (JSONException e) {
						e.printStackTrace();
						isSubmitSuccess = false;
						publishProgress(false);
					}
				}

				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isSubmitSuccess = false;
				    publishProgress(false);
				}
			});
			// Returns at once after queuing the request. The returned value is not used.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			mZProgressHUD.cancel();
			// A true value toasts and closes the screen. Otherwise a false isSubmitSuccess shows
			// the network-failure string, and a true one shows the server's msg.
			if (values[0]) {
				Toast.makeText(MaintainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if(!isSubmitSuccess){
					sToast(R.string.network_failure);
				} else {
					sToast(msg);
				}
				
			}
		}

	}

	/**
	 * Fills isMfull from a nested JSON array that is read as 5 inner arrays of at least 8 ints.
	 */
	private void getMFull() {
		NetworkConnection.getNetworkConnection(this,mZProgressHUD).post("maintainTimeTag", "https://app.service.example/appAppointmentRepair.do?method=read", null, new Callback() {

			@Override
			public void onResponse(Response arg0) throws IOException {
				String jsonstr = arg0.body().string();
				System.out.println("维修的时间************"+jsonstr);
				JSONArray ja;
				try {
					ja = new JSONArray(jsonstr);
					// A reply with fewer than 5 rows or 8 columns throws partway through. Cells
					// already copied keep their new values, and the rest keep their old ones.
					for(int i = 0;i<5;i++){
						for(int j = 0;j<8;j++){
							isMfull[i][j] = ja.getJSONArray(i).getInt(j);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			// On failure the grid is left as it was, so the popup keeps the defaults or earlier
			// values.
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				
			}
		});
	}
}
