/*
 * Shows one buy post, fetched by its buyId, with its title, optional image, creation time and
 * replies, and lets the signed-in user add replies. getDataByHttp posts the read request, and its
 * callback hands the body to ToBuyContentAsyncTask, whose onPostExecute parses it, fills the
 * shared reply list and binds a fresh ReplyAdapter. Tapping the reply bar or a reply's text opens
 * a bottom popup through initPopupWindow. Its send button starts ReplySaveAsyncTask, which reports
 * back in onProgressUpdate and reloads the whole post on success. userId, refreshed in onResume,
 * decides whether names show as "我" and whether sending is allowed or the login screen opens
 * instead.
 */
package com.telnovia.secondwatch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.util.ReplyUserClickableSpan;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity {
	private TextView tvTitle,tvTime,tvNOReply;
	private LinearLayout llReply,ll_parent;
	private PullToRefreshScrollView refreshScrollView;
	private String userId = null; // 获取当前用户ID
	private String buyId; // 商品ID
	private ListView lv;
	private PopupWindow pop;
	private TextView btnSend;
	private EditText et;
	private static Context context;
	private ImageView image;
	/**
	 * Set in the network callbacks and read later by the tasks. They tell a failed connection from
	 * a body that arrived but could not be used, so each failure shows at most one toast.
	 */
	private boolean isGetDataSuccess,isReplySaveSuccess;
	/**
	 * Parsed from the "item" intent extra and handed to the application object when a reply is
	 * saved.
	 */
	private int item;
	/**
	 * Rebuilt empty by each reload, filled by ToBuyContentAsyncTask and shared by reference with
	 * the adapter that task creates.
	 */
	private List<HashMap<String, String>> reply = new ArrayList<HashMap<String, String>>(); // 回复
	private View parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		setTitleBar(R.string.reply);
		setImmerseLayout(findViewById(R.id.reply_title));
		parent=findViewById(R.id.reply_ll_parent);
		LinearLayout reply_ll_reply  = (LinearLayout) findViewById(R.id.reply_ll_reply);
		reply_ll_reply.setOnClickListener(this);
		buyId = getIntent().getStringExtra("buyId");
		// The extra arrives as a string, so a missing or non-numeric value makes Integer.valueOf
		// throw here.
		item  = Integer.valueOf(getIntent().getStringExtra("item"));
		tvTitle = (TextView) findViewById(R.id.reply_tvTitle);
		image = (ImageView) findViewById(R.id.reply_image);
		// Width is the screen width less 40dp, and height is three quarters of that. On a 1080px
		// screen at density 3, 40dp is 120px, so the view is 960 by 720 before any image loads.
		image.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getWindowWidth(this)-UnitUtils.dip2px(this, 40),(int)((ScreenUtil.getWindowWidth(this)-UnitUtils.dip2px(this, 40))*0.75)));
		tvTime = (TextView) findViewById(R.id.reply_tvTime);
		llReply = (LinearLayout) findViewById(R.id.reply_llReply);
		ll_parent= (LinearLayout) findViewById(R.id.reply_ll_parent);
		tvNOReply = (TextView) findViewById(R.id.reply_tvNoReply);
		lv = (ListView) findViewById(R.id.reply_lv);
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.reply_scrollView);
		llReply.setOnClickListener(this);	
		Resources resources = getResources();
		ILoadingLayout startLabels =refreshScrollView.getLoadingLayoutProxy();
		startLabels.setPullLabel(resources.getString(R.string.scrollview_header_hint_normal));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(resources.getString(R.string.scrollview_header_hint_loading));// 刷新时
		startLabels.setReleaseLabel(resources.getString(R.string.scrollview_header_hint_ready));// 下来达到一定距离时，显示的提示
		// The HUD shown here is dismissed in ToBuyContentAsyncTask on both its normal and
		// parse-error paths.
		mZProgressHUD.show();
		getDataByHttp(false);
		
		// Pulling in either direction runs the same full reload, and onRefreshComplete in
		// ToBuyContentAsyncTask ends the pull state.
		refreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mZProgressHUD.show();
						getDataByHttp(false);
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						mZProgressHUD.show();
						getDataByHttp(false);
					}
				});
		
	}

	/**
	 * 联网请求数据
	 */
	private void getDataByHttp(boolean isMore) {
		// Drops any read still pending under the same tag before a new one is posted with it.
		NetworkConnection.cancel("toBuyContent");
		// A reload clears the list first; isMore would keep the current entries and append whatever
		// the response holds. The server sends every reply each time, so every caller reloads.
		if(isMore==false){
			reply = new ArrayList<HashMap<String, String>>();
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("buyId", buyId);
		NetworkConnection.getNetworkConnection(this,mZProgressHUD).post("toBuyContent",
				"https://app.shop.example/appBuy.do?method=read", map, new Callback() {
					@Override
					public void onFailure(Request arg0, IOException arg1) {
						isGetDataSuccess=false;
						// The empty body makes new JSONObject throw in onPostExecute. The task
						// then shows a single toast at its start, and the catch path ends the
						// refresh and hides the HUD.
						new ReplyActivity.ToBuyContentAsyncTask("").execute(100);
					}
					@Override
					public void onResponse(Response data) throws IOException {
						isGetDataSuccess=true;
						String str = data.body().string();
						System.out.println(str+"=======ToBuyContent===========");
						ReplyActivity.ToBuyContentAsyncTask contentasyncTask = new ReplyActivity.ToBuyContentAsyncTask(
								str);
						contentasyncTask.execute(100);
					}
				});
	}
	
	/**
	 * doInBackground does no work; the task exists so that the parsing and view updates run in
	 * onPostExecute.
	 */
	private class ToBuyContentAsyncTask extends AsyncTask<Integer, Boolean, String> {
		private String str;

		public ToBuyContentAsyncTask(String str) {this.str = str;}

		@Override
		protected String doInBackground(Integer... arg0) {return null;}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!isGetDataSuccess){sToast(R.string.network_failure);}
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getBoolean("success")) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					tvTitle.setText(dataJsonObject.getString("title"));
					// isNull is true both when "img" is absent and when it holds JSON null, and
					// either way the image is hidden.
					boolean isHasImg = dataJsonObject.isNull("img");
					if (!isHasImg) {
						image.setVisibility(View.VISIBLE);
						int width = ScreenUtil.getWindowWidth(ReplyActivity.this);
						int height = (int) (ScreenUtil.getWindowWidth(ReplyActivity.this) * 0.75);
						// The image path in the JSON is relative and gets the host prefixed.
						// Picasso scales it to the full screen width by 0.75 of that width and
						// crops it to fill. RGB_565 uses two bytes per pixel instead of the four
						// of ARGB_8888.
						Picasso.with(ReplyActivity.this)
							   .load("http://app.shop.example" + dataJsonObject.getString("img"))
							   .config(Bitmap.Config.RGB_565).resize(width, height)
							   .centerCrop().into(image);
					} else {
						image.setVisibility(View.GONE);
					}
					tvTime.setText(dataJsonObject.getString("createTime"));
					boolean isHasReply = dataJsonObject.isNull("reply");
					if (!isHasReply) {
						JSONArray replyJsonArray = dataJsonObject.getJSONArray("reply");
						for (int j = 0; j < replyJsonArray.length(); j++) {
							// Each entry must carry a "userForm" with "id" and "name", plus a
							// "content". A missing key throws JSONException and sends the whole
							// response to the catch, leaving any entries already added in the list
							// but no adapter set.
							JSONObject jsonObject2 = (JSONObject) replyJsonArray.get(j);
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject userForm = jsonObject2.getJSONObject("userForm");
							map.put("userFormId", userForm.getString("id"));
							map.put("userFormName", userForm.getString("name"));
							map.put("content", jsonObject2.getString("content"));
							// Without a "userdTo" object the entry is a reply to the post itself,
							// and the null userToId makes the adapter render a single-name line.
							if (!jsonObject2.isNull("userdTo")) {
								JSONObject userdTo = jsonObject2.getJSONObject("userdTo");
								map.put("userToId", userdTo.getString("id"));
								map.put("userToName", userdTo.getString("name"));
							} else {
								map.put("userToId", null);
							}

							reply.add(map);
						}
					}
					if (reply.size() != 0) {
						tvNOReply.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						// A new adapter is set on every load instead of notifying the old one,
						// because reply may now be a different list object.
						ReplyAdapter adapter = new ReplyAdapter(ReplyActivity.this, reply);
						lv.setAdapter(adapter);
					} else {
						lv.setVisibility(View.GONE);
						tvNOReply.setVisibility(View.VISIBLE);
					}
				}
				// Reached whenever the body parses as JSON, even if "success" is false. A parse
				// error is handled in the catch below.
				refreshScrollView.onRefreshComplete();
				mZProgressHUD.cancel();
			} catch (JSONException e) {
				e.printStackTrace();
				refreshScrollView.onRefreshComplete();
				mZProgressHUD.cancel();
				// Only a body that arrived but could not be parsed toasts here; a connection
				// failure was already toasted when onPostExecute began.
				if(isGetDataSuccess){sToast(R.string.network_failure);}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both reply areas open the popup with no target, so the saved reply is addressed to the
		// post rather than to a user.
		case R.id.reply_ll_reply:
		case R.id.reply_llReply:
			initPopupWindow(null);
			et.setHint("回复：");
			break;
		default:			
			break;
		}
	}
	
	private class ReplyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<HashMap<String, String>> reply;

		public ReplyAdapter(Context context,List<HashMap<String, String>> reply) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.reply = reply;
		}

		@Override
		public int getCount() {
			return reply.size();
		}

		@Override
		public Object getItem(int position) {
			return reply.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// userFormId is always filled by the parsing, while userToId is null for replies to
			// the post.
			HashMap<String, String> map = reply.get(position);
			String userFormId = map.get("userFormId");
			String userToId = map.get("userToId");		
			ViewHolder2 viewHolder2 = null;
			// 每次都新建视图，因为下面的文本是追加上去的
			if (true) {
				viewHolder2 = new ViewHolder2();
				convertView = inflater.inflate(R.layout.reply_item_text, null);
				viewHolder2.replyText = (TextView) convertView.findViewById(R.id.reply_item_text);
				
				convertView.setTag(viewHolder2);
			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}				
			// With a target the line reads "A 回复  B：content", otherwise "A：  content", and a name
			// matching the signed-in userId becomes "我". For example, with userId "7", an entry
			// from id "7" to "Li" shows "我 回复  Li：" followed by the content.
			if (userToId!=null) {
		         String user1=userId!=null&&userFormId.equals(userId)?"我":map.get("userFormName");
		         SpannableString spanUser1 = new SpannableString(user1);
		         // Each name span carries its own user id, so tapping either name hands
		         // ReplyUserClickableSpan that user.
		         ClickableSpan clickUser1 = new  ReplyUserClickableSpan(ReplyActivity.this, userFormId);
		         spanUser1.setSpan(clickUser1, 0, user1.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);		        
		         viewHolder2.replyText.setText(spanUser1);
		         viewHolder2.replyText.append(" 回复  ");
		         
		         String user2=userId!=null&&userToId.equals(userId)?"我 ：":map.get("userToName")+"：";
		         SpannableString spanUser2 = new SpannableString(user2);
		         ClickableSpan clickUser2 = new  ReplyUserClickableSpan(ReplyActivity.this, userToId);
		         spanUser2.setSpan(clickUser2, 0, user2.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);		        
		         viewHolder2.replyText.append(spanUser2);		         
		         
			}else {				
		         String user1=userId!=null&&userFormId.equals(userId)?"我：":map.get("userFormName")+"：  ";
		         SpannableString spanUser1 = new SpannableString(user1);
		         ClickableSpan clickUser1 = new  ReplyUserClickableSpan(ReplyActivity.this, userFormId);
		         spanUser1.setSpan(clickUser1, 0, user1.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);		        
		         viewHolder2.replyText.append(spanUser1);
			}
			
			String content = map.get("content");		
			if(!TextUtils.isEmpty(content)){
				SpannableString spanContent = new SpannableString(content);
				// Tapping the reply text itself opens the popup addressed to that reply's author.
				ClickableSpan clickContent = new  ReplyContentClickableSpan(userFormId, map.get("userFormName"));
				spanContent.setSpan(clickContent, 0, content.length(),SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);		        
				viewHolder2.replyText.append(spanContent);
			}
			// LinkMovementMethod routes taps on the TextView to its ClickableSpans; without it
			// none of the spans respond.
			viewHolder2.replyText.setMovementMethod(LinkMovementMethod.getInstance());
			return convertView;
		}

		class ViewHolder2 {
			private TextView replyText;
		}
	}
	/**
	 * 重写ClickableSpan中的onClick方法，来实现我们各自的文本点击操作
	 * 
	 */
	public  class ReplyContentClickableSpan  extends  ClickableSpan {
		String userFormId;
		String userFormName;
	      /**
	       * 构造方法
	       */
	      public ReplyContentClickableSpan (String userFormId,String userFormName) {
	    	  this.userFormId=userFormId;
	    	  this.userFormName=userFormName;
	      }

	      @Override
	      public  void  updateDrawState(TextPaint ds) {
	          ds.setColor(Color.BLACK);
	      }
	      @Override
	      public  void  onClick(View widget) {
	    	  // Opens the popup targeting this reply's author, and the hint names them.
	    	  initPopupWindow(userFormId);
				et.setHint("回复："+userFormName);
	      }
	  }

	@Override
	protected void onResume() {
		super.onResume();
		UserManager userManager = new UserManager();
		User user = userManager.queryUserId();		
		if(user!=null){
			// A null user leaves any earlier userId in place. Reading on every resume lets a user
			// stored while another screen was in front be seen when this one returns.
			userId = user._userId;
		}
	}
	private void initPopupWindow(final String userFormId) {
		// The popup and its views are built once and reused; later calls only reapply the options
		// and show it again.
		if(pop==null){
			View view = LayoutInflater.from(ReplyActivity.this).inflate(R.layout.reply_popupwindow, null);
			pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			et = (EditText) view.findViewById(R.id.reply_et);
			btnSend = (TextView) view.findViewById(R.id.reply_btnSend);
		}
			// 设置PopupWindow的背景
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 要为popWindow设置一个背景才有效
		// 设置可获取焦点
		pop.setFocusable(true);
		// 设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.showAtLocation(ll_parent,Gravity.BOTTOM, 0, 0);
		
		// Send is enabled while the input holds text; EtTextWatcher keeps it in step.
		btnSend.setEnabled(et.getText().length() > 0);
		// The listener is replaced on every opening, so the userFormId captured by the latest call
		// decides whom the reply targets.
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = et.getText().toString().trim();
				if(userId!=null){
					Map<String, String> map = new HashMap<String, String>();
					map.put("userFormId",userId);
					// Null here addresses the reply to the post itself, as when it is opened from
					// the reply bar.
					map.put("userdToId",userFormId);
					map.put("buyId", buyId);
					map.put("content", content);
					mZProgressHUD.show();
					ReplySaveAsyncTask  asyncTask = new ReplySaveAsyncTask(map);
					asyncTask.execute(100);
					// The popup is closed right after the request is queued, before its result
					// is known. The input is cleared once the save succeeds.
					pop.dismiss();
				}else{
					// Without a signed-in user nothing is sent, and the popup stays open while the
					// login screen starts.
					Toast.makeText(ReplyActivity.this, "请您先登录账户", Toast.LENGTH_SHORT).show();
					Intent intent =new Intent(ReplyActivity.this, LoginActivity.class);
					ReplyActivity.this.startActivity(intent);
				}
			}
		});
		et.addTextChangedListener(new EtTextWatcher());
		et.requestFocus();//获取焦点 光标出现
		
		 InputMethodManager inputMgr = (InputMethodManager) et.getContext()  
	                .getSystemService(Context.INPUT_METHOD_SERVICE);  
	        // Toggles the soft keyboard so it appears with the focused input.
	        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	  /**
	   * 实现文本框字符监听，判断评论内容是否为空
	   */
	  private class EtTextWatcher implements TextWatcher {
	      @Override
	      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	      }

	      @Override
	      public void onTextChanged(CharSequence content, int i, int i1, int i2) {
	          if (content != null && content.length() > 0) {
	              btnSend.setEnabled(true);
	          } else {
	              btnSend.setEnabled(false);
	          }
	      }

	      @Override
	      public void afterTextChanged(Editable editable) {

	      }
	  }
	
	/**
	 * The outcome returns through publishProgress from the network callback rather than through
	 * doInBackground, whose return value is always null.
	 */
	public class ReplySaveAsyncTask extends AsyncTask<Integer, Boolean, String> {
		private Map<String, String> map;

		public ReplySaveAsyncTask(Map<String, String> map) {this.map = map;}
		@Override
		protected String doInBackground(Integer... params) {
			NetworkConnection.getNetworkConnection(ReplyActivity.this,mZProgressHUD).post("replySave", "https://app.shop.example/appBuy.do?method=saveReply", map, new Callback() {
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isReplySaveSuccess=false;
					ReplySaveAsyncTask.this.publishProgress(false);
				}
				@Override
				public void onResponse(Response data) throws IOException {
					// Marks that a response arrived at all. The JSON catch below clears it again,
					// so an unparsable body counts as a failure.
					isReplySaveSuccess=true;
					String str = data.body().string();
					try {
						JSONObject jsonObject = new JSONObject(str);
						// On success the application object records that a reply was saved and the
						// item index it belongs to.
						if(jsonObject.getBoolean("success")){
							((MyApplication)getApplication()).isReplySuccess=1;
							((MyApplication)getApplication()).replyItem=item;
						}
						ReplySaveAsyncTask.this.publishProgress(jsonObject.getBoolean("success"));
					} catch (JSONException e) {
						e.printStackTrace();
						isReplySaveSuccess=false;
						ReplySaveAsyncTask.this.publishProgress(false);
					}

				}
			});
			return null;
		}

		@Override
		protected void onProgressUpdate(Boolean... values) {
			super.onProgressUpdate(values);
			mZProgressHUD.cancel();
			// On success the input is cleared and the post reloaded so the new reply appears. A
			// parsed answer of false shows no message, since only connection or parse failures
			// leave isReplySaveSuccess false.
			if (values[0]) {
				Toast.makeText(ReplyActivity.this, "回复成功！", Toast.LENGTH_SHORT).show();
				et.setText("");
				mZProgressHUD.show();
				getDataByHttp(false);
				 
			} else {
				if (!isReplySaveSuccess) {
					sToast(R.string.network_failure);
				} 
			}
		}
	}
	public static class GetPushInfoReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}
