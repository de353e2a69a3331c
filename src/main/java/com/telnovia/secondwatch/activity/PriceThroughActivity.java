/*
 * Lists watches from a paged server endpoint, filtered by brand, price range, sort order and a
 * new-only switch. The filter state lives in this activity's fields and in shared fields of the
 * MyApplication object, and every filter change calls getDataByHttp. That method cancels the
 * pending "pricethroughList" request, builds the form map and posts it. The OkHttp callback parses
 * the reply in JsonData, which builds row maps and hands them to dataHandler, and dataHandler
 * appends them to list and updates the adapter and refresh state. Pull down reloads from offset
 * zero, and pull up appends the next page starting at start.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.MarketListViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.SpinnerWidget.AbstractSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.CustemObject;
import com.telnovia.secondwatch.util.SpinnerWidget.CustemSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.SpinerPopWindow;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.SeekBarPressure;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceThroughActivity extends BaseActivity {

	private PullToRefreshListView refreshListView;
	/**
	 * Rows bound to the adapter, one map of string fields per watch, keyed as in JsonData; rows
	 * are appended only in dataHandler and cleared only in getDataByHttp.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * Stays null until the first parsed reply, and that null is what makes JsonData send message 1
	 * instead of 2.
	 */
	private MarketListViewAdapter adapter;
	
	/**
	 * Row offset sent as "start"; it is reset to 0 on a fresh load and raised by one per parsed
	 * row, so after pages of 10 and 10 it is 20.
	 */
	private int start = 0;
 
	/**
	 * Row count reported by the server, compared with start to decide whether more pages remain.
	 */
	private int totalProperty = 0;
	
	
	
	private SpinerPopWindow mSpinerPopWindow;
	private AbstractSpinerAdapter mAdapter;
	private SeekBarPressure seekbar;
	private TextView tvSort;
	private TextView tv_brand;
	private TextView pricemin;
	private TextView pricemax;
	private List<CustemObject> sortList=new  ArrayList<CustemObject>();
	/**
	 * Index order fixes the "order" value in getDataByHttp: 0 sends null, 1 TimeUp, 2 TimeDown, 3
	 * priceUp, 4 priceDown; the selection is matched by equals on these labels.
	 */
	private String[] sortString={"默认排序","时间升序","时间降序","价格升序","价格降序"};
	private String selectSortString=sortString[0];
	/**
	 * Bounds in whole currency units; 0 and 100000 mean no limit and go out as null.
	 */
	private double selectPriceMin;
	private double selectPriceMax;
	
	/**
	 * Anchor under which the sort popup drops down.
	 */
	private View priceThtoughView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_through);
		setImmerseLayout(findViewById(R.id.price_title));
		// Brand choice is kept on the application object and outlives this screen, so it is
		// cleared before the first load reads selectBrand.
		setTitleBar(R.string.price_through);
		
		((MyApplication) getApplication()).selectChinaBrand = null;
		((MyApplication) getApplication()).selectBrand="";
		priceThtoughView=findViewById(R.id.price_through_view);

		// 绑定资源
		tvSort = (TextView) findViewById(R.id.price_spinner_sort);
		tv_brand=(TextView) findViewById(R.id.price_btn_brand);
		tvSort.setOnClickListener(this);
		tv_brand.setOnClickListener(this);
		
		//将所有条目绑定到数组
		String[] strs={"默认排序","时间升序","时间降序","价格升序","价格降序"};
		// Wraps each label in a CustemObject for sortList.
		for (int i = 0; i < strs.length; i++) {
			CustemObject h1=new CustemObject();
			h1.data = strs[i];
			sortList.add(h1);
		}
		// 初始化
		mAdapter = new CustemSpinerAdapter(this);
		mSpinerPopWindow = new SpinerPopWindow(this);
		
		//范围下拉条	
		seekbar=(SeekBarPressure) findViewById(R.id.seekbar);
		pricemin=(TextView) findViewById(R.id.pricemin);
		pricemax=(TextView) findViewById(R.id.pricemax);
        // These starting values equal the no-limit sentinels, so the first request carries no
        // price filter.
        selectPriceMin=0;
        selectPriceMax=100000;
		seekbar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBarPressure seekBar,
					double progressLow, double progressHigh) {
				// The slider reports thousands, which are rounded to a whole number and then
				// multiplied by 1000; for example, progressLow 12.6 formats as "13", shows
				// "13,000" and sets selectPriceMin to 13000.
				DecimalFormat dcmFmt = new DecimalFormat("0");
				pricemin.setText(dcmFmt.format(progressLow)+",000");
				selectPriceMin=Double.valueOf(dcmFmt.format(progressLow))*1000;
				// The top position 100 shows the unlimited label, and 100 times 1000 gives 100000,
				// which getDataByHttp treats as no maximum.
				if (progressHigh==100) {
					pricemax.setText("不限");
				} else {
					pricemax.setText(dcmFmt.format(progressHigh)+",000");
				}
				selectPriceMax=Double.valueOf(dcmFmt.format(progressHigh))*1000;
			}

			@Override
			public void onProgressBefore() {
				
			}

			@Override
			public void onProgressAfter() {
				// Reloads once, when the drag ends, and passes true so the result count is
				// toasted.
				getDataByHttp(false, true);
			}
		});
		//设置列表头	
		initRefreshListView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (MyApplication.isClickBrandChoose==1 && ((MyApplication) getApplication()).selectChinaBrand != null) {
			tv_brand.setText(((MyApplication) getApplication()).selectChinaBrand);
			getDataByHttp(false, false);
		}
		
	    // The flag is cleared before reloading so the reload runs once per brand pick, and not on a
	    // return from any other screen. If the branch above also ran, this second call cancels the
	    // first through the shared tag.
	    if (MyApplication.isClickBrandChoose==1) {
	    	MyApplication.isClickBrandChoose=0;
			if (((MyApplication) getApplication()).selectChinaBrand!=null) {
				tv_brand.setText(((MyApplication) getApplication()).selectChinaBrand);
			} else {
				tv_brand.setText("全部品牌");
			}
			getDataByHttp(false, false);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.price_spinner_sort:
			InitPop();
			break;
		case R.id.price_btn_brand:
			// Opens the brand picker; its result comes back through the application fields that
			// onResume reads.
			Intent intent1 = new Intent(PriceThroughActivity.this, BrandSelect.class);
			intent1.putExtra("flag", 1);
			intent1.putExtra("source", "price");
			startActivity(intent1);
			break;
		}
		
	}

	private void initRefreshListView() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.price_listview);
		ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy();// 得到一个代理LoadingLayout更改为中文
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("放开刷新");
		// 初次加载数据
		getDataByHttp(false, false);
		//设置监听
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down starts again from offset 0 with an empty list.
				getDataByHttp(false, false);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up keeps start and list, so the next page is appended after the rows
				// already shown.
				getDataByHttp(true, false);
			}
		});
	}
	
	private void getDataByHttp(final boolean isMore, final boolean isShowToast){
		
		// Dropping the pending response by tag keeps rows from an older filter from being appended
		// after the list is cleared.
		NetworkConnection.cancel("pricethroughList");
		// 不是上拉刷新的话就清空数据
		if (!isMore) {
			// A fresh load resets the offset and empties the rows, and it notifies the adapter so
			// the list view stops showing the old count.
			start = 0;
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		NetworkConnection.cancel("pricethroughList");
		mZProgressHUD.show();
		Map<String, Object> map = new HashMap<String, Object>();
		// The other keys carry null when their filter is at its default.
		map.put("start", String.valueOf(start));
		// 品牌
		if ("全部品牌".equals(tv_brand.getText().toString())) {
			map.put("logo", null);
		} else {
			map.put("logo", ((MyApplication) getApplication()).selectBrand);
		}
		// 最低价格
		if (selectPriceMin == 0) {
			// Zero is the slider's lowest position; other values go out with a decimal, for
			// example "5000.0", because String.valueOf is applied to a double.
			map.put("minPrice", null);
		} else {
			map.put("minPrice", String.valueOf(selectPriceMin));
		}
		// 最高价格
		if (selectPriceMax==100000) {
			// 100000 is the slider's top position.
			map.put("maxPrice", null);
		} else {
			map.put("maxPrice", String.valueOf(selectPriceMax)); 
		}
		// 排序方式
		if (sortString[0].equals(selectSortString)) {
			// Translates the selected label into the server's order keyword.
			map.put("order", null);
		}else if (sortString[1].equals(selectSortString)) {
			map.put("order", "TimeUp");
		}else if (sortString[2].equals(selectSortString)) {
			map.put("order", "TimeDown");
		}else if (sortString[3].equals(selectSortString)) {
			map.put("order", "priceUp");
		}else if (sortString[4].equals(selectSortString)) {
			map.put("order", "priceDown");
		}
		// 成色
		if ("未使用".equals(((MyApplication)getApplication()).selectSeniorLevel)) {
			// Sends true only when the shared level equals the label that the switch sets; any
			// other value, null included, sends false.
			map.put("isNew", true);
		}else {
			map.put("isNew", false);
		}
		// The tag matches the cancel calls above, and the HUD is shown until dataHandler cancels
		// it.
		NetworkConnection.getNetworkConnection(this, mZProgressHUD).postValues("pricethroughList", "https://app.watchstore.example/appProduct.do?method=list", map,
				new Callback() {
					@Override
					public void onResponse(Response response) throws IOException {
						// The body is read as a string once, then parsed.
						String jsonStr = response.body().string();
						System.out.println("价格直达*************" + jsonStr);
						try {
							JSONObject json = new JSONObject(jsonStr);
							// A false success flag or unparsable JSON both lead to message 4,
							// which toasts a load failure.
							boolean success = json.getBoolean("success");
							if (success) {
								JsonData(isMore, json, isShowToast);
							} else {
								dataHandler.sendEmptyMessage(4);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dataHandler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onFailure(Request request, IOException e) {
						// A network failure only closes the pull indicator and HUD, through
						// message 5.
						dataHandler.sendEmptyMessage(5);
					}
				});
	}
	/**
	 * 解析JOSN数据
	 */
	private void JsonData(boolean isMore, JSONObject jsonDate, boolean isShowToast) {
		try {

			// The total is reread on every fresh load, but on a pull up only while it is still
			// zero. The count toasts fire only when the call came from the slider.
			if (totalProperty == 0 || isMore == false) {
				totalProperty = jsonDate.getInt("totalProperty");
				System.out.println(totalProperty);
				if (isShowToast) {
					if (totalProperty != 0) {
						dataHandler.sendEmptyMessage(6);
					} else {
						dataHandler.sendEmptyMessage(7);
					}
				}
			}
			JSONArray data = jsonDate.getJSONArray("data");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			// start counts rows received, so start 20 plus a page of 10 gives 30.
			for (int i = 0; i < data.length(); i++) {
				start++;
				JSONObject obj = data.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", obj.getString("id"));
				map.put("model", obj.getString("model"));
				map.put("logo", obj.getString("logo"));
				// The image path in the reply is relative and gets the host prepended.
				map.put("listImg", "http://app.watchstore.example" + obj.getString("listImg"));
				map.put("originalPrice", obj.getString("originalPrice"));
				map.put("nao", obj.getString("nao"));
				map.put("info", obj.getString("info"));
				map.put("productState", obj.getString("productState"));
				map.put("productType", obj.getString("productType"));
				map.put("price", obj.getString("price"));
				JSONArray ja =obj.getJSONArray("productMarks");
				// "have" records how many marks exist: two fills test and check, one fills test,
				// and any other length, including 0, gives zero.
				if (ja.length() == 2) {
					map.put("have", "two");
					map.put("test", ja.getString(0));
					map.put("check", ja.getString(1));
				} else if(ja.length() == 1){
					map.put("have", "one");
					map.put("test", ja.getString(0));
				}else {
					map.put("have", "zero");
				}
				
				rows.add(map);
			}
			// 适配器
			// The handler adds the page's rows to list on the main thread, where the list view
			// reads it.
			if (adapter != null) {
				// The rows go to the main thread as the message object instead of being added to
				// list here.
				dataHandler.obtainMessage(2, rows).sendToTarget();
			} else {
				// The adapter is bound to list itself, so rows added later by the handler show up
				// after a notify.
				adapter = new MarketListViewAdapter(PriceThroughActivity.this, list);
				dataHandler.obtainMessage(1, rows).sendToTarget();
			}
			// When start has reached the total, for example 30 of 30, the list is told done;
			// otherwise it is told end.
			if (start >= totalProperty) {
				refreshListView.done();
			} else {
				refreshListView.end();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSON error, so the pull indicator and HUD close whenever a reply
		// arrived.
		dataHandler.sendEmptyMessage(3);
	}

	/**
	 * Created with no looper argument while the activity is built, so messages are handled on the
	 * main thread.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message codes: 1 adds a page's rows and attaches the adapter, 2 adds them and refreshes
			// rows, 3 and 5 finish the pull, 4 tells of a refused or unreadable answer and finishes
			// the pull, 6 and 7 are the slider toasts.
			switch (msg.what) {
			case 1:
				// The object is the row list built in JsonData; the adapter is attached once here.
				list.addAll((List<Map<String, String>>) msg.obj);
				refreshListView.setAdapter(adapter);
				mZProgressHUD.cancel();
				break;
			case 2:
				list.addAll((List<Map<String, String>>) msg.obj);
				adapter.notifyDataSetChanged();
				mZProgressHUD.cancel();
				break;
			case 3:
				refreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 4:
				Toast.makeText(PriceThroughActivity.this, "信息加载失败", Toast.LENGTH_SHORT).show();
				refreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 5:
				refreshListView.onRefreshComplete();
				mZProgressHUD.cancel();
				break;
			case 6:
				// Reads totalProperty when the message is handled, after JsonData has set it.
				sToast("共为您找到" + totalProperty + "块手表");
				break;
			case 7:
				sToast("该价位未找到符合条件的手表");
				break;
			default:
				break;
			}
		}
	};
	  /**
     * 显示PopupWindow
     */
	private void showSpinWindow(TextView mTView){
        // Sizes the popup to the anchor's width and shows it beneath the anchor.
        Log.e("", "showSpinWindow");
        mSpinerPopWindow.setWidth(mTView.getWidth());
        mSpinerPopWindow.showAsDropDown(mTView);
    }
	
	
	/**
	 * Selection marks in the sort popup; they are reassigned each time InitPop inflates a new
	 * layout.
	 */
	private ImageView img_moren;
	private ImageView img_lowprice;
	private ImageView img_highprice;
	private ImageView img_recenttime;
	private ImageView img_hotgood;
	
	/**
	 * Builds and shows a fresh full-size sort popup on each tap of the sort label. Each row stores
	 * its label in selectSortString before reloading, because getDataByHttp reads that field.
	 */
	public void InitPop() {
		// 自定义布局
		View view = LayoutInflater.from(PriceThroughActivity.this).inflate(R.layout.price_through_popupwindow_item, null);
		// 弹出pop
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);// 可以获取焦点
		pop.setOutsideTouchable(true);// pop以外区域是否可以触摸
		// Shown below priceThtoughView at full size, so a tap on the area around the rows reaches
		// the parent listener.
		pop.showAsDropDown(priceThtoughView);

		LinearLayout parent = (LinearLayout) view.findViewById(R.id.price_through_popupwindow_item_parent);// 父布局
		RelativeLayout moren = (RelativeLayout) view.findViewById(R.id.price_through_popupwindow_item_moren);
		RelativeLayout lowprice = (RelativeLayout) view.findViewById(R.id.price_through_popupwindow_item_lowprice);
		RelativeLayout highprice = (RelativeLayout) view.findViewById(R.id.price_through_popupwindow_item_highprice);
		RelativeLayout recenttime = (RelativeLayout) view.findViewById(R.id.price_through_popupwindow_item_recenttime);
		RelativeLayout hotgood = (RelativeLayout) view.findViewById(R.id.price_through_popupwindow_item_hotgood);
		
		img_moren = (ImageView) view.findViewById(R.id.price_through_popupwindow_img_moren);
		img_lowprice = (ImageView) view.findViewById(R.id.price_through_popupwindow_img_lowprice);
		img_highprice = (ImageView) view.findViewById(R.id.price_through_popupwindow_img_highprice);
		img_recenttime = (ImageView) view.findViewById(R.id.price_through_popupwindow_img_recenttime);
		img_hotgood = (ImageView) view.findViewById(R.id.price_through_popupwindow_img_hotgood);

		//显示正在被选中的ImageView
		if (selectSortString.equals(sortString[0])) {
			img_moren.setVisibility(View.VISIBLE);
		} else if (selectSortString.equals(sortString[1])) {
			img_lowprice.setVisibility(View.VISIBLE);
		} else if (selectSortString.equals(sortString[2])) {
			img_highprice.setVisibility(View.VISIBLE);
		} else if (selectSortString.equals(sortString[3])) {
			img_recenttime.setVisibility(View.VISIBLE);
		} else if (selectSortString.equals(sortString[4])) {
			img_hotgood.setVisibility(View.VISIBLE);
		}
		//父布局监听
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads with the current filters and closes the popup.
				getDataByHttp(false, false);
				pop.dismiss();
			}
		});

		//只看未使用的手表的开关
		ToggleButton newwatch = (ToggleButton) view.findViewById(R.id.price_through_popupwindow_item_newwatch);
		// The switch starts from the shared level, so its state holds across popups and screens.
		if ("未使用".equals(((MyApplication) getApplication()).selectSeniorLevel)) {
			newwatch.setChecked(true);
		} else {
			newwatch.setChecked(false);
		}

		//切换成色后重新加载
		newwatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle writes the shared level and reloads at once, while the popup stays
				// open.
				if (isChecked) {
					((MyApplication) getApplication()).selectSeniorLevel = "未使用";
				} else {
					((MyApplication) getApplication()).selectSeniorLevel = "任何";
				}
				getDataByHttp(false, false);
			}
		});

		
		// Row for index 0, which sends a null order.
		moren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSortString=sortString[0];
				tvSort.setText(sortString[0]);
				img_moren.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false, false);
			}
		});
		// Row for index 1, which sends TimeUp; it uses the lowprice mark.
		lowprice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSortString=sortString[1];
				tvSort.setText(sortString[1]);
				img_lowprice.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false, false);
			}
		});
		// Row for index 2, which sends TimeDown; it uses the highprice mark.
		highprice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSortString=sortString[2];
				tvSort.setText(sortString[2]);
				img_highprice.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false, false);
			}
		});
		// Row for index 3, which sends priceUp; it uses the recenttime mark.
		recenttime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSortString=sortString[3];
				tvSort.setText(sortString[3]);
				img_recenttime.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false, false);
			}
		});
		// Row for index 4, which sends priceDown; it uses the hotgood mark.
		hotgood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSortString=sortString[4];
				tvSort.setText(sortString[4]);
				img_hotgood.setVisibility(View.VISIBLE);
				pop.dismiss();
				getDataByHttp(false, false);
			}
		});
	}
}
