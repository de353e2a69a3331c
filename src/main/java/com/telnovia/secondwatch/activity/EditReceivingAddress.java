/*
 * Provides a form to create or edit one receiving address made of a name, a phone number and an
 * address. If the starting intent carries an address id, onCreate first runs
 * ReceiveAddressEditAsyncTask, whose callback copies the server's values into the shared name,
 * phone and address fields, and onProgressUpdate then puts them into the inputs. The save button
 * checks that no input is blank and starts ReceiveAddressSaveAsyncTask, which posts those same
 * fields with the id and userId. In each task the callback sets a boolean flag, and
 * onProgressUpdate uses it to tell a failed request from a refusal by the server. The progress HUD
 * is shown before each task starts and cancelled in its onProgressUpdate.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditReceivingAddress extends BaseActivity {
	// 用户名的输入框
	private EditText etName;
	// 手机号的输入框
	private EditText etPhone;
	// 地址的输入框
	private EditText etAddress;
	// 传过来的用户ID
	private String userId;
	// 传过来的id,用来判断执行保存操作还是修改操作
	private String id;
	// 下面是用户名，手机号，地址的字符串 
	private String name;
	/**
	 * These three fields are written by onClick from the inputs and by the read task's callback,
	 * and the save task sends whatever was written last.
	 */
	private String phone;
	private String address;
	
	// 以下两个boolean值是用来判断网络请求是否成功
	private boolean isEditSuccess;
	private boolean isSaveSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_receiving_address);
		// 获取传过来的用户ID和地址ID
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		// A null id means a new address: no read task runs, the save request carries a null id,
		// and the success toast says saved rather than modified.
		id = intent.getStringExtra("id");
		
		setTitleBar(R.string.edit_receive_address);
		setImmerseLayout(findViewById(R.id.edit_receive_title));
		
		// 实例化输入框和保存按钮，并设置点击事件
		etName = (EditText) findViewById(R.id.edit_receive_etName);
		etPhone = (EditText) findViewById(R.id.edit_receive_etPhone);
		etAddress = (EditText) findViewById(R.id.edit_receive_etAddress);
		Button btnSave = (Button) findViewById(R.id.edit_receive_btn_save);
		// The activity is its own click listener, so presses on the save button arrive in onClick
		// below.
		btnSave.setOnClickListener(this);
		// 回传数据的时候，判断传过来的地址ID是不是空,如果不是空就执行下面异步任务
		if (id != null) {
			// The HUD stays up until the read task's onProgressUpdate cancels it.
			mZProgressHUD.show();
			ReceiveAddressEditAsyncTask addressEdit = new ReceiveAddressEditAsyncTask();
			addressEdit.execute(100);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_receive_btn_save:
			// 当编辑完联系人信息点击保存的时候，获取输入框中输入的值，不为空时才执行异步任务
			name = etName.getText().toString();
			// The raw text is stored, and only the emptiness test trims it, so " Li " passes the
			// check and is sent as " Li " with its spaces.
			phone = etPhone.getText().toString();
			address = etAddress.getText().toString();
			// Checked in the order name, phone, address, and only the first empty one is reported.
			// Values of only spaces count as empty.
			if(name.trim().length() != 0){
				if(phone.trim().length() != 0){
					if(address.trim().length() != 0){
						// The HUD is cancelled by the save task's onProgressUpdate, whichever way
						// the request ends.
						mZProgressHUD.show();
						ReceiveAddressSaveAsyncTask asyncTask = new ReceiveAddressSaveAsyncTask();
						asyncTask.execute(100);
					}else{
						Toast.makeText(EditReceivingAddress.this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(EditReceivingAddress.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(EditReceivingAddress.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**用来把数据回显到输入框中的异步任务*/
	private class ReceiveAddressEditAsyncTask extends AsyncTask<Integer, Boolean, String> {

		/**
		 * Set in onPreExecute, which runs before doInBackground, so it is filled by the time the
		 * request is posted.
		 */
		private String url;
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			// 将获取的地址ID放在map集合中，请求回传数据
			map.put("id", id);
			// Only the address id is sent, and the reply is handled in the callback rather than
			// returned from this method.
			NetworkConnection.getNetworkConnection(EditReceivingAddress.this,mZProgressHUD).post("receiveAddressEdit", url, map,
					new Callback() {
						
						@Override
						public void onResponse(Response response) throws IOException {
							// True means a readable response arrived, even if the server then reports
							// success as false. onProgressUpdate uses it to tell a network failure
							// from a refusal.
							isEditSuccess = true;
							// 异步任务中回调接口，在这个方法中，获取服务器数据
							String jsonStr = response.body().string();
							System.out.println(jsonStr+"======Edit=========");
							try {
								// 把获取的JSON串封装成JSON对象，并判断服务器反馈的是否是成功的
								JSONObject jsonObject = new JSONObject(jsonStr);
								// If "success" is missing or the body is not JSON, the catch below
								// reports it as a failure so the progress HUD is closed.
								boolean success = jsonObject.getBoolean("success");
								// 如果是成功的，那么就获取data中的值
								if(success){
									// 在服务器写的JSON串里面，'data'中存的是地址、用户名和联系电话
									JSONObject data = jsonObject.getJSONObject("data");
									// The values go into the activity fields because
									// onProgressUpdate, not this callback, writes them into the
									// inputs. A reply with success false leaves the previous
									// values in place.
									address = data.getString("address");
									name = data.getString("name");
									phone = data.getString("phone");
								}
								// 更新UI
								publishProgress(success);
							} catch (JSONException e) {
								e.printStackTrace();
								isEditSuccess = false;
								publishProgress(false);
							}
							
						}
						
						@Override
						public void onFailure(Request arg0, IOException arg1) {
							isEditSuccess = false;
							// 数据加载失败，更新UI
							publishProgress(false);
						}
					});
			
			// The outcome reaches the UI only through publishProgress in the callbacks, not
			// through this return value.
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			// Example: if the server answers with success false, the flag is still true, so no
			// toast appears, the inputs stay unchanged and only the HUD closes.
			if(!isEditSuccess){
				sToast(R.string.network_failure);
			}
			if(values[0]){
				// 在UI线程中，把获取到的数据添加到相应的文本中
				etAddress.setText(address);
				etName.setText(name);
				etPhone.setText(phone);
			}
			// This runs on every path, so the HUD opened in onCreate is always closed once a
			// callback has reported.
			mZProgressHUD.cancel();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			url = "https://api.shop.example/appAddress.do?method=read";
		}
		
	}
	
	//用来保存联系人的异步任务
	private class ReceiveAddressSaveAsyncTask extends AsyncTask<Integer, Boolean, String> {
		
		private String url;
		// 此msg来存服务器返回的报错信息
		private String msg;
		@Override
		protected String doInBackground(Integer... params) {
			Map<String, String> map = new HashMap<String, String>();
			// 将联系人的相关信息放在map中，发送到服务器进行保存
			map.put("id", id);
			map.put("name", name);
			map.put("phone", phone);
			map.put("address", address);
			map.put("userId", userId);
			NetworkConnection.getNetworkConnection(EditReceivingAddress.this,mZProgressHUD).post("receiveAddressEdit", url, map,
					new Callback() {
						
						@Override
						public void onResponse(Response response) throws IOException {
							isSaveSuccess = true;
							// 异步任务中回调接口，在这个方法中，获取服务器数据
							String jsonStr = response.body().string();
							System.out.println(jsonStr+"=========Save===========");
							try {
								// 把获取的JSON串封装成JSON对象，并判断服务器反馈的是否是成功的
								JSONObject jsonObject = new JSONObject(jsonStr);
								boolean success = jsonObject.getBoolean("success");
								// 如果不成功，获取服务器返回的报错信息
								if(!success){
									// The message is read only on failure. If "msg" is missing,
									// the catch below reports a network failure instead.
									msg = jsonObject.getString("msg");
								}
								// 更新UI
								publishProgress(success);
							} catch (JSONException e) {
								e.printStackTrace();
								isSaveSuccess = false;
								publishProgress(false);
							}
							
						}
						
						@Override
						public void onFailure(Request arg0, IOException arg1) {
							isSaveSuccess = false;
							// 数据加载失败，更新UI
							publishProgress(false);
						}
					});
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			if(values[0]){
				// 保存成功后提示并关闭界面
				if(id != null){
					Toast.makeText(EditReceivingAddress.this, "修改成功", Toast.LENGTH_SHORT).show();
				}else{
					sToast("保存成功");
				}
				
				// finish closes the screen only after a successful save. On failure the user stays
				// on the form to try again.
				finish();
			}else{
				// A false flag means no readable response arrived. Otherwise the server answered, and its
				// own message is shown.
				if(!isSaveSuccess){
					sToast(R.string.network_failure);
				}else{
					// Shows the server's own reason, which was stored in msg by the callback.
					sToast(msg);
				}
			}
			mZProgressHUD.cancel();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			url = "https://api.shop.example/appAddress.do?method=save";
		}
		
	}

}
