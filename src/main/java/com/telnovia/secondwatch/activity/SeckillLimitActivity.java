/*
 * Shows one flash-sale watch. onCreate binds the views, sets up the label tables with setData,
 * then posts the product id to the server. The reply goes to SeckillLimitGoodAsyncTask, whose
 * onPostExecute parses it on the main thread and fills the photo pager, prices, tables and
 * countdowns. When the reply has a payTime, a daemon Timer sends a message each second to handler,
 * which counts waitMinutesPay and waitSecondsPay down and hides the row at zero; onDestroy cancels
 * that timer. Tapping buy needs a stored user, then IsPayAsyncTask asks the server whether that
 * user may buy and opens BuyActivity on success.
 */
package com.telnovia.secondwatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.GoodListViewAdapter;
import com.telnovia.secondwatch.adapter.GoodViewPagerAdapter;
import com.telnovia.secondwatch.adapter.StringGoodGridViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.UserManager;
import com.telnovia.secondwatch.model.User;
import com.telnovia.secondwatch.plus.photoView.ViewPagerActivity;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.ScreenUtil;
import com.telnovia.secondwatch.util.UnitUtils;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.MyListView;
import com.telnovia.secondwatch.view.SeckillDownTimeTextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 秒杀限量商品详情
 *
 */
public class SeckillLimitActivity extends BaseActivity {
	private ViewPager mViewPager;
	private ImageView[] imageViews;
	private TextView tvSeconds,tvMiuntes;
	private Timer timer;
	/**
	 * Created on the main thread in onCreate, so the timer's per-second messages are handled there
	 * and may touch the minute and second views.
	 */
	private Handler handler;
	/**
	 * Remaining pay-wait seconds within the current minute, 0 to 59; set from payTime in
	 * onPostExecute and lowered by one on each handler tick.
	 */
	private long waitSecondsPay;
	/**
	 * Remaining whole pay-wait minutes; the handler lowers it only when waitSecondsPay has reached
	 * 0.
	 */
	private long waitMinutesPay;
	private TextView tv_goodPhotoNumber,tv_base_information,tv_goodName,tv_goodPrice,tv_goodOldPrice;
	private MyListView lv_information;
	private GridView gridview_configure;
	private ListView lv_test;
	private ImageView[] tips;	//图片提示
	private String[] informationNames,informationContents,testNames,testContents,strImgs;	//信息盒价格都是String类型，信息图片集合
	private String[] imagesConfigure,imageConfigureNames;	//配置图片集合，名称
	private String checkReportId,productId;	//查看专家检测报告,这里productId指商品id
	/**
	 * Key 0 holds the current strImgs when a photo is tapped; the whole map is packed into
	 * MyParcelable for the viewer.
	 */
	private Map<Integer, String[]> imageData=new HashMap<Integer, String[]>();
	/**
	 * isGetDataSuccess is set by the product request callback just before
	 * SeckillLimitGoodAsyncTask runs, and onPostExecute reads it to decide on the network-failure
	 * toast.
	 */
	private boolean isCanPay,isGetDataSuccess;	//是否能购买，是否获取数据成功
	/**
	 * Display order for photos: an image whose productImgSign equals entry j is placed in group j,
	 * and images whose sign is not listed are placed after all of these.
	 */
	private String[] productImgSign={"A_Z90","B_B90","C_QZ45","D_QY45","E_BZ45","F_BY45","G_HG","H_FJ"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seckill_limit);
		
		setImmerseLayout(findViewById(R.id.seckkill_title));
		setImmerseLayoutColor(getResources().getColor(R.color.white));
		// Only the first value sent to the server; onPostExecute replaces it with the id from the
		// reply, which the buy and report actions then use.
		productId=getIntent().getStringExtra("productId");		
		handler=new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
				case 1:
					// Each tick lowers the count by one second before it is shown, so payTime
					// 125000 ms (2 min 5 s) shows 02:04 on the first tick, which fires at once.
					if (waitMinutesPay!=0) {
						// Under ten minutes the minute view gets a leading zero, and the seconds
						// get one below ten, giving text such as 03:07.
						if (waitMinutesPay<10) {							
							if (waitSecondsPay!=0) {
								waitSecondsPay = waitSecondsPay-1;
								if (waitSecondsPay<10) {
									tvMiuntes.setText("0"+waitMinutesPay);
									tvSeconds.setText("0"+waitSecondsPay);
								}else {
									tvMiuntes.setText("0"+waitMinutesPay);
									tvSeconds.setText(waitSecondsPay+"");
								}
								
							}else {
								// When seconds reach 0 with minutes left, one minute is taken off
								// and seconds restart at 59.
								waitMinutesPay = waitMinutesPay-1;
								waitSecondsPay = 59;
								tvMiuntes.setText("0"+waitMinutesPay);
								tvSeconds.setText(waitSecondsPay+"");
							}
							
						}else {
							if (waitSecondsPay!=0) {
								waitSecondsPay = waitSecondsPay-1;
								if (waitSecondsPay<10) {
									tvMiuntes.setText(waitMinutesPay+"");
									tvSeconds.setText("0"+waitSecondsPay);
								}else {
									tvMiuntes.setText(waitMinutesPay+"");
									tvSeconds.setText(waitSecondsPay+"");
								}
								
							}else {
								waitMinutesPay = waitMinutesPay-1;
								waitSecondsPay = 59;
								// Minutes can drop below ten here, so the padding is chosen after
								// the decrement: 10:00 becomes 09:59.
								tvMiuntes.setText((waitMinutesPay<10?"0":"")+waitMinutesPay);
								tvSeconds.setText(waitSecondsPay+"");
							}
						}
					}else {
						// In the last minute the minute view stays "00"; once seconds also reach 0
						// the timer stops and the whole pay-wait row is hidden.
						if (waitSecondsPay!=0) {
							waitSecondsPay = waitSecondsPay-1;
							if (waitSecondsPay<10) {
								tvMiuntes.setText("00");
								tvSeconds.setText("0"+waitSecondsPay);
							}else {
								tvMiuntes.setText("00");
								tvSeconds.setText(waitSecondsPay+"");
							}
							
						}else {
							timer.cancel();
							LinearLayout mLinearLayout=(LinearLayout)findViewById(R.id.seckill_limit_waitTime);
							mLinearLayout.setVisibility(View.GONE);
						}
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		//安全检测及交易流程图片
		ImageView mImageView=(ImageView)findViewById(R.id.seckill_safe_detection);
		// Both fixed pictures are decoded through BitmapUtil.readBitMap rather than set as
		// resources directly.
		mImageView.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.safe_detection));
		mImageView=(ImageView)findViewById(R.id.transaction_process_seckill);
		mImageView.setImageBitmap(BitmapUtil.readBitMap(this, R.drawable.transaction_process_seckill));
		//ViewPager
		mViewPager=(ViewPager)findViewById(R.id.seckill_limit_viewPager);
		//照片数
		tv_goodPhotoNumber=(TextView)findViewById(R.id.seckill_limit_tv_goodPhotoNumber);
		//基本信息
		tv_base_information=(TextView)findViewById(R.id.seckill_tv_base_information);
		//商品名称
		tv_goodName=(TextView)findViewById(R.id.seckill_limit_tv_goodName);
		//商品现价
		tv_goodPrice=(TextView)findViewById(R.id.seckill_limit_tv_goodPrice);
		//商品原价
		tv_goodOldPrice=(TextView)findViewById(R.id.seckill_limit_tv_goodOldPrice);		
		//基本信息表格
		lv_information=(MyListView)findViewById(R.id.seckill_listview_information);
		//配置信息表格
		gridview_configure=(GridView)findViewById(R.id.seckill_limit_gridview_configure);
		//检测信息表格
		lv_test=(ListView)findViewById(R.id.seckill_limit_listview_test);
		tvMiuntes=(TextView)findViewById(R.id.seckill_limit_waitMinute);
		tvSeconds=(TextView)findViewById(R.id.seckill_limit_waitSecond);

		//购买按钮
		ImageView btn_buy=(ImageView)findViewById(R.id.seckill_limit_btn_buy);
		// The activity itself handles these clicks; onClick below tells the views apart by id.
		btn_buy.setOnClickListener(this);
		TextView tv_more_information=(TextView)findViewById(R.id.seckill_tv_more_information);
		tv_more_information.setOnClickListener(this);
		RadioButton rb_11=(RadioButton)findViewById(R.id.seckill_limit_rb11);
		RadioButton rb_12=(RadioButton)findViewById(R.id.seckill_limit_rb12);
		RadioButton rb_13=(RadioButton)findViewById(R.id.seckill_limit_rb13);
		RadioButton rb_21=(RadioButton)findViewById(R.id.seckill_limit_rb14);
		RadioButton rb_22=(RadioButton)findViewById(R.id.seckill_limit_rb15);
		rb_11.setOnClickListener(this);
		rb_12.setOnClickListener(this);
		rb_13.setOnClickListener(this);
		rb_21.setOnClickListener(this);
		rb_22.setOnClickListener(this);

		// Must run before the request is sent, because onPostExecute writes into
		// informationContents and testContents, which setData allocates.
		setData();
		// The progress indicator stays up until onPostExecute cancels it, on both the success and
		// the failure path.
		mZProgressHUD.show();
		Map<String, String> map=new HashMap<String, String>();
		map.put("productId", productId);
		// The request body carries only productId; both callbacks pass their outcome to
		// SeckillLimitGoodAsyncTask, whose onPostExecute runs on the main thread where the views
		// can be changed.
		NetworkConnection.getNetworkConnection(this, mZProgressHUD).post("seckillLimitGood", "https://app.shop.example/appProduct.do?method=read2", map, new com.squareup.okhttp.Callback() {
			
			@Override
			public void onResponse(Response response) throws IOException {
				isGetDataSuccess=true;
				// The body is read here in the callback and handed over as a plain string;
				// doInBackground does no work, so the task only carries it to onPostExecute.
				SeckillLimitGoodAsyncTask asnyTask=new SeckillLimitGoodAsyncTask(response.body().string(), getContext());
				asnyTask.execute(100);
			}
			
			@Override
			public void onFailure(Request arg0, IOException arg1) {
				isGetDataSuccess=false;
				// A null body makes onPostExecute show the failure toast and cancel the progress
				// indicator without touching the views.
				SeckillLimitGoodAsyncTask asnyTask=new SeckillLimitGoodAsyncTask(null, getContext());
				asnyTask.execute(100);
			}
		});
		
		// Until the reply is parsed, testContents holds only nulls; onPostExecute sets a new
		// adapter on lv_test once the report fields are read.
		GoodListViewAdapter listViewAdapter2=new GoodListViewAdapter(this, testNames, testContents,false,false,null);
		lv_test.setAdapter(listViewAdapter2);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// If the application-wide pay flags are 1 when this page comes back to the front, the page
		// closes itself.
		if (((MyApplication)getApplication()).isPaySuccess==1) {
			finish();
		}
		if (((MyApplication)getApplication()).isPayFaliure==1) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer exists only when a payTime countdown was started, hence the null check; cancelling
		// stops further messages to handler after the page is gone.
		if (timer!=null) {
			timer.cancel();
		}
		
	};
	
	/**
	 * Parses the product reply and fills the page; str is the raw response body, or null when the
	 * request failed.
	 */
	private class SeckillLimitGoodAsyncTask extends AsyncTask<Integer, Boolean, String>{
		private String str;
		private Context context;
		
		public SeckillLimitGoodAsyncTask(String str, Context context) {
			this.str=str;
			this.context=context;
		}

		@Override
		protected String doInBackground(Integer... params) {
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isGetDataSuccess) {
				sToast(R.string.network_failure);
			}
			if (str!=null) {
				System.out.println("seckillLimit************"+str);
				try {
					JSONObject jsonObject=new JSONObject(str);
					// When success is false nothing in the page is filled and imagesConfigure
					// stays null, so the guard below skips all the adapters.
					if (jsonObject.getBoolean("success")) {
						JSONObject data=jsonObject.getJSONObject("data");
						productId=data.getString("id");
						// Reply fields go into fixed slots matching informationNames: 0 condition,
						// 1 style, 2 warranty, 3 movement.
						informationContents[0]=data.getString("nao");
						JSONObject informations=data.getJSONObject("informations");
						informationContents[1]=informations.getString("style");
						informationContents[2]=informations.getString("security");
						informationContents[3]=informations.getString("movement");
						
						if (data.isNull("model")) {
							// Without a model the full logo text is the name; with one, the logo
							// text up to its first "(" is joined with the model by two spaces.
							tv_goodName.setText(data.getString("logo"));
						}else {
							tv_goodName.setText(data.getString("logo").substring(0,data.getString("logo").indexOf("("))+"  "+data.getString("model"));
						}
						String oldPrice=data.getString("originalPrice");
						// getString returns the text "null" for a JSON null, so the old price is
						// shown only when one exists: "1200" shows as "原价: ￥1200.00".
						if (!oldPrice.equals("null")) {
							tv_goodOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							tv_goodOldPrice.setText("原价: ￥"+new DecimalFormat("0.00").format(Double.valueOf(oldPrice)));
						}
						// The price is always shown with two decimals, so 1200 becomes "￥1200.00".
						tv_goodPrice.setText("￥"+new DecimalFormat("0.00").format(data.getDouble("price")));
						
						JSONObject checkReport=data.getJSONObject("checkReport");
						checkReportId=checkReport.getString("id");
						// Slots match testNames: inspector, level, inspection time.
						testContents[0]=checkReport.getString("userName");
						testContents[1]=checkReport.getString("level");
						testContents[2]=checkReport.getString("createTime");
						
						JSONArray imgs=data.getJSONArray("imgs");
						strImgs=new String[imgs.length()];
						// Only the first image's sign chooses the mode. If it has no sign, the
						// server order is kept. Otherwise images follow the order of their signs
						// in productImgSign, and images with an unknown sign come last.
						if (((JSONObject)imgs.get(0)).getString("productImgSign").equals("null")) {
							for (int i = 0; i < imgs.length(); i++) {
								JSONObject jsonObject2=(JSONObject)imgs.get(i);
								strImgs[i]="http://app.shop.example"+jsonObject2.getString("relativePath");
							}
						}else {
							//按图片标识排序
							int k=0;
							// j runs one step past the last sign so that its final pass collects
							// the unknown-sign images. Every image matches exactly one j, so
							// strImgs is filled to the end. Example: signs C_QZ45, A_Z90, X give
							// A_Z90 first, then C_QZ45, then X; two images with the same sign keep
							// their server order.
							for (int j = 0; j <= productImgSign.length; j++) {
								for (int i = 0; i < imgs.length(); i++) {
									JSONObject jsonObject2=(JSONObject)imgs.get(i);
									int slot=Arrays.asList(productImgSign).indexOf(jsonObject2.getString("productImgSign"));
									if (slot==j || (j==productImgSign.length && slot<0)) {
										strImgs[k++]="http://app.shop.example"+jsonObject2.getString("relativePath");
									}
								}
							}
						}
											
						
						
						//倒计时
						//小时
						long waitHourSeckill=data.getLong("endTime")/1000/60/60;
						//分钟
						long waitMinuteSeckill=data.getLong("endTime")/1000/60%60;
						//秒
						long waitSecondSeckill=data.getLong("endTime")/1000%60;
						// A new countdown view is added to the layout each time a reply is parsed;
						// it gets the hours, minutes and seconds computed above.
						SeckillDownTimeTextView mSeckillDownTimeTextView=new SeckillDownTimeTextView(SeckillLimitActivity.this, null, 0, waitHourSeckill, waitMinuteSeckill, waitSecondSeckill);
						LinearLayout ll_seckill_waitTime=(LinearLayout)findViewById(R.id.seckill_limit_waitTime_seckill_ll);
						ll_seckill_waitTime.addView(mSeckillDownTimeTextView);
				
						//待付款时间
						if (data.getLong("payTime")!=0) {
							// payTime is in milliseconds and has no hour part here: 125000 gives 2
							// minutes and 5 seconds.
							waitMinutesPay=data.getLong("payTime")/1000/60;
							waitSecondsPay=data.getLong("payTime")/1000%60;
							LinearLayout mLinearLayout=(LinearLayout)findViewById(R.id.seckill_limit_waitTime);
							mLinearLayout.setVisibility(View.VISIBLE);
							TimerTask task = new TimerTask(){  
						        public void run() {  
						            Message message = new Message();  
						            message.what = 1;  
						            handler.sendMessage(message);  
						         }  
						    };  
	
						   // A daemon timer; the first message is sent at once and then one every
						   // 1000 ms, each one a single tick of the handler.
						   timer = new Timer(true);
						   timer.schedule(task, 0, 1000);       
						   
						
						}else {
							LinearLayout mLinearLayout=(LinearLayout)findViewById(R.id.seckill_limit_waitTime);
							mLinearLayout.setVisibility(View.GONE);
						}
						
						//获取配置图片Url并专为地址
						JSONArray productHighlights=data.getJSONArray("productHighlights");
						// Both arrays have one slot per highlight, so names and image paths stay
						// paired by index in the grid adapter.
						imagesConfigure=new String[productHighlights.length()];
						imageConfigureNames=new String[productHighlights.length()];
						for (int i = 0; i < productHighlights.length(); i++) {
							JSONObject jsonObject4=(JSONObject)productHighlights.get(i);
							imageConfigureNames[i]=jsonObject4.getString("name");
							imagesConfigure[i]=jsonObject4.getJSONObject("listImg").getString("relativePath");
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// This runs only once the configuration images, the last part of the reply, were
				// read; a refusal or an earlier JSONException leaves the page unfilled.
				if (imagesConfigure!=null) {
					// strImgs was set earlier in the same parse, so it is non-null whenever
					// imagesConfigure is.
					setImageViews(context);
					GoodViewPagerAdapter viewPagerAdapter=new GoodViewPagerAdapter(imageViews);
					mViewPager.setAdapter(viewPagerAdapter);
					mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
				
					GoodListViewAdapter listViewAdapter1=new GoodListViewAdapter(context, informationNames, informationContents,true,false,tv_base_information);
					lv_information.setAdapter(listViewAdapter1);
				
					StringGoodGridViewAdapter gridViewAdapter1=new StringGoodGridViewAdapter(context, imagesConfigure, imageConfigureNames, 3);
					gridview_configure.setAdapter(gridViewAdapter1);
								
					GoodListViewAdapter listViewAdapter2=new GoodListViewAdapter(context, testNames, testContents,false,false,null);
					lv_test.setAdapter(listViewAdapter2);
				}
			}
			// Reached on every path through the method, including failures and a caught
			// JSONException.
			mZProgressHUD.cancel();
		}
	}
	
	//数据
	private void setData(){
		//基本信息表格
		informationNames=new String[]{"新旧程度:","腕表款式:","维修保障:","机芯类型:"};
		// Content arrays are sized from the name arrays, so each label row has one value slot.
		informationContents=new String[informationNames.length];
		//检测信息表格
		testNames=new String[]{"检  测  师","级        别","检测时间"};
		testContents=new String[testNames.length];
	}
	//设置并加载ViewPager图片，设置下面的小圆点的图片
	private void setImageViews(Context context){
		
		//设置图片到ImageViews
		imageViews=new ImageView[strImgs.length];
		// One page view per photo URL, in the order built in onPostExecute.
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView=new ImageView(context);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			int width=ScreenUtil.getWindowWidth((Activity)context);
			// The photo frame keeps a 4:3 ratio: a 1080-pixel-wide window gives 1080 × 810.
			int height=width*3/4;
			// RGB_565 uses half the memory of ARGB_8888; centerCrop fills the 4:3 frame and trims
			// the overflow.
			Picasso.with(context).load(strImgs[i]).config(Bitmap.Config.RGB_565).resize(width, height).centerCrop().into(imageView);
			imageViews[i]=imageView;
			// Copied into a final local so that each click listener keeps its own page index.
			final int index=i;
			imageViews[i].setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									//传入图片的个数和地址
									imageData.put(0, strImgs);
								
									Intent intent = new Intent(context,ViewPagerActivity.class);
									Bundle bundle = new Bundle();
								    // seed tells the viewer which photo to open first; the URL
								    // list travels in the bundle under "images", placed in the
								    // intent as "imageDate".
								    intent.putExtra("seed", index);
								    intent.putExtra("source", "SeckillLimit");
								    bundle.putParcelable("images", new MyParcelable(imageData));
									intent.putExtra("imageDate", bundle);
									startActivity(intent);
								}
							});
		}
		// The counter starts at the first photo; MyOnPageChangeListener keeps it current while
		// paging.
		tv_goodPhotoNumber.setText("1"+"/"+strImgs.length);
		//将小圆点的layout_width和layout_height全部设置为WRAP_CONTENT
        LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // 5 dp on each side, converted to pixels for the screen density.
        mParams.leftMargin=UnitUtils.dip2px(context, 5);
        mParams.rightMargin=UnitUtils.dip2px(context, 5);
        
        //设置图片到下面的小圆点，默认第一个为黄色
        tips=new ImageView[strImgs.length];
        for (int i = 0; i < tips.length; i++) {
			ImageView imageView=new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			tips[i]=imageView;
			// The first dot starts as the current page and is drawn yellow; all others start
			// green.
			if (i==0) {
				imageView.setImageResource(R.drawable.image_round_yellow);
			}else {
				imageView.setImageResource(R.drawable.image_round_green);
			}
		}
	}
	
	/**
	 * Asks the server whether the given user may buy productId and, on success, opens BuyActivity.
	 */
	public class IsPayAsyncTask extends AsyncTask<Integer, Boolean, String>{
		String jsonStr;
		String userId;
		
		public IsPayAsyncTask(String userId) {
			this.userId=userId;
		}
		@Override
		protected String doInBackground(Integer... params) {

			Map<String, String> map=new HashMap<String, String>();
			map.put("userId", userId);
			map.put("productId", productId);
			
			// The post returns at once; its callback runs later and passes the outcome through
			// publishProgress, so the result is handled in onProgressUpdate on the main thread.
			NetworkConnection.getNetworkConnection(SeckillLimitActivity.this, mZProgressHUD).post("ispay", "https://app.shop.example/appOrder.do?method=isPay", map, new com.squareup.okhttp.Callback() {
				
				@Override
				public void onResponse(Response response) throws IOException {
					isCanPay=true;
					jsonStr=response.body().string();
					System.out.println("能否购买 json&&&&&&&&&&&&&&&&&&&&&"+jsonStr);
					publishProgress(true);
				}
				
				@Override
				public void onFailure(Request arg0, IOException arg1) {
					isCanPay=false;
					publishProgress(false);
				}
			});
			
			
			return null;
		}
		@Override
		protected void onProgressUpdate(Boolean... values) {
			// On a failed request only the progress indicator is cancelled. On a reply, success
			// opens BuyActivity with the product and user ids; otherwise the server's msg text is
			// shown.
			if (values[0]) {
				JSONObject json;
				try {
					json = new JSONObject(jsonStr);
					if (json.getBoolean("success")) {
						Intent intent=new Intent(SeckillLimitActivity.this, BuyActivity.class);
						intent.putExtra("productId", productId);
						intent.putExtra("userId", userId);
						startActivity(intent);
					}else {
						if (!isCanPay) {
							sToast(R.string.network_failure);
						}else {
							sToast(json.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mZProgressHUD.cancel();
		}
		@Override
		protected void onPostExecute(String result) {
			
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.seckill_limit_btn_buy:
			//判断登录没登录
			UserManager userManager=new UserManager();
			User user=userManager.queryUserId();
			if (user!=null) {
				IsPayAsyncTask mIsPayAsyncTask=new IsPayAsyncTask(user._userId);
				mIsPayAsyncTask.execute(100);
			}else{					
				Toast.makeText(this, "请您先登录账户", Toast.LENGTH_SHORT).show();
				intent=new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.seckill_tv_more_information:
			// TestActivity is told which view to show by the test code: 12 here with the product
			// id, and 13 to 16 below with the report id.
			intent=new Intent(SeckillLimitActivity.this, TestActivity.class);
			intent.putExtra("test", 12);
			intent.putExtra("productId", productId);
			startActivity(intent);
			break;
			//查看专家检测报告
		case R.id.seckill_limit_rb11:
			intent=new Intent(SeckillLimitActivity.this, TestActivity.class);
			intent.putExtra("test", 13);
			// checkReportId comes from the parsed reply; a tap before that sends null.
			intent.putExtra("checkReportId", checkReportId);
			startActivity(intent);
			break;
		case R.id.seckill_limit_rb12:
			intent=new Intent(SeckillLimitActivity.this, TestActivity.class);
			intent.putExtra("test", 14);
			intent.putExtra("checkReportId", checkReportId);
			startActivity(intent);
			break;
		case R.id.seckill_limit_rb13:
			intent=new Intent(SeckillLimitActivity.this, TestActivity.class);
			intent.putExtra("test", 15);
			intent.putExtra("checkReportId", checkReportId);
			startActivity(intent);
			break;
		case R.id.seckill_limit_rb14:
			intent=new Intent(SeckillLimitActivity.this, TestActivity.class);
			intent.putExtra("test", 16);
			intent.putExtra("checkReportId", checkReportId);
			startActivity(intent);
			break;
		case R.id.seckill_limit_rb15://专家评估报告
			intent=new Intent(SeckillLimitActivity.this, ExpertEvaluationActivity.class);
			intent.putExtra("checkReportId", checkReportId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * ViewPager翻页时更新图片序号
	 *
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is zero-based, so the third page shows "3/5" when there are five photos.
			tv_goodPhotoNumber.setText((arg0+1)+"/"+imageViews.length);
		}	
	}
	
	
	/**
	 * Carries the photo map to the viewer activity. writeToParcel and the Parcel constructor must
	 * stay in step: writeMap writes mData and readMap reads it back into a fresh map.
	 */
	public static class MyParcelable implements Parcelable {    
        private Map<Integer, String[]> mData = new HashMap<Integer, String[]>();
        
        private MyParcelable(Parcel in) {            
            in.readMap(mData, HashMap.class.getClassLoader());        
        }

        public MyParcelable(Map<Integer, String[]> data) {
		    // Keeps the caller's map itself, so later changes to imageData are seen here until the
		    // map is written to a parcel.
		    mData = data; 
        }

        @Override       
        public int describeContents() {            
            // 0 because the parcel holds only strings and integer keys, with no file descriptors.
            return 0;        
        }

        @Override        
        public void writeToParcel(Parcel out, int flags) {            
            out.writeMap(mData);       
        }

        public Map<Integer, String[]> getData(){
		    return mData;          
        }        

        /**
         * Lets Android rebuild the object from a parcel through the private Parcel constructor.
         */
        public static final Parcelable.Creator<MyParcelable> CREATOR = new Creator<MyParcelable>() {
             
            @Override            
            public MyParcelable[] newArray(int size) {               
                return new MyParcelable[size];            
            }
    
            @Override            
            public MyParcelable createFromParcel(Parcel in) {                
                return new MyParcelable(in);            
            }
        };
    } 
	
}
