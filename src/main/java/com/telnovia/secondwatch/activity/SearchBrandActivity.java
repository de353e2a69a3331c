/*
 * Lets the user pick a watch brand by free text, a suggestion or a past search, and passes the
 * choice to other screens through fields of the MyApplication object. onCreate loads every brand
 * name for the autocomplete suggestions, and each onResume reloads the stored search history into
 * the list. Picking a suggestion opens MarketActivity. The search button and history rows instead
 * set selectMarketSearch and isClickBrandChoose, clear selectBrand and selectChinaBrand, and
 * finish. Searches made from a suggestion or the search button are added to the history, which the
 * clear button deletes.
 */
package com.telnovia.secondwatch.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.BrandManager;
import com.telnovia.secondwatch.dbManager.base.SearchBrandManager;
import com.telnovia.secondwatch.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchBrandActivity extends BaseActivity {

	private AutoCompleteTextView et_search;

	private Button btn_clear;
	private MyListView lv;
	/**
	 * Replaced by the history query on every onResume and read directly by
	 * SearchHistoryListViewAdapter, so rows always come from the latest query; when the query
	 * gives null, the history block is hidden.
	 */
	private List<String> data = new ArrayList<String>();

	private LinearLayout ll_list;
	/**
	 * Loaded in onCreate before initView, which builds the suggestion adapter from it.
	 */
	private String[] databrand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_brand);
		setImmerseLayout(findViewById(R.id.search_brand_ll));
		setImmerseLayoutColor(getResources().getColor(R.color.white));
		setMiuiStatusBarDarkMode(this, true);
		/* 得到品牌信息 */
		BrandManager mBrandManager = new BrandManager();
		databrand = mBrandManager.getAllBrandNames();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SearchBrandManager mSearchBrandManager = new SearchBrandManager();
		// Reloaded each time this screen returns to the foreground, so entries added during
		// earlier visits appear.
		data = mSearchBrandManager.querysearchbrands();
		if (data == null) {
			ll_list.setVisibility(View.GONE);
		} else {
			ll_list.setVisibility(View.VISIBLE);
			SearchHistoryListViewAdapter adapter = new SearchHistoryListViewAdapter();
			lv.setAdapter(adapter);
		}

	}

	private void initView() {
		ImageView btn_back = (ImageView) findViewById(R.id.search_brand_btn_back);
		btn_clear = (Button) findViewById(R.id.search_brand_btn_clear);
		et_search = (AutoCompleteTextView) findViewById(R.id.search_brand_et_search);
		ArrayAdapter<String> autoadapter = new ArrayAdapter<String>(
				SearchBrandActivity.this,
				android.R.layout.simple_dropdown_item_1line, databrand);
		et_search.setAdapter(autoadapter);
		// Flag 1 is InputMethodManager.SHOW_IMPLICIT, which asks for the keyboard on the search
		// field as the screen opens.
		showSoftInput(et_search);
		et_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyApplication application = (MyApplication) getApplication();
				// When this listener runs, the field already holds the chosen suggestion, so its
				// trimmed text is the brand passed on.
				application.selectMarketSearch = et_search.getText()
						.toString().trim();
				Intent intent = new Intent(SearchBrandActivity.this,
						MarketActivity.class);
				startActivity(intent);
				// Unlike the search button, this path leaves the brand selections and
				// isClickBrandChoose untouched and keeps this screen open beneath MarketActivity.
				SearchBrandManager mSearchBrandManager = new SearchBrandManager();
				mSearchBrandManager.insertsearchBrand(et_search.getText()
						.toString().trim());
			}
		});

		ImageView btn_search = (ImageView) findViewById(R.id.search_brand_btn_search);
		lv = (MyListView) findViewById(R.id.search_brand_listview_history);
		ll_list = (LinearLayout) findViewById(R.id.search_brand_ll_list);

		// All three clicks go to onClick below, which branches on the view id.
		btn_clear.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		btn_back.setOnClickListener(this);

	}

	/**
	 * Makes the field focusable and focuses it, then asks for the keyboard the same way
	 * showSoftInput does.
	 */
	public void chooseEditText(final AutoCompleteTextView edittext) {
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();
		edittext.findFocus();
		showSoftInput(edittext);
	}

	public void showSoftInput(AutoCompleteTextView et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 1);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first, and then the ids below are handled.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.search_brand_btn_back:
			finish();
			break;
		// Empty or whitespace-only text, such as "  ", only shows a toast. Any other text is
		// trimmed, stored in the history and set as selectMarketSearch before this screen closes.
		case R.id.search_brand_btn_search:
			// 查询
			if (et_search.getText().toString().trim().length() != 0) {
				MyApplication application = (MyApplication) getApplication();
				application.selectMarketSearch = et_search.getText().toString()
						.trim();
				// 品牌的搜索记录 用于数据库存储
				SearchBrandManager mSearchBrandManager = new SearchBrandManager();
				mSearchBrandManager.insertsearchBrand(et_search.getText()
						.toString().trim());
				// With the flag at 1 and both brand selections cleared, the typed text is the only
				// brand choice left in the application object.
				application.isClickBrandChoose = 1;
				application = (MyApplication) getApplication();
				if (application.selectChinaBrand != null) {
					application = (MyApplication) getApplication();
					application.selectChinaBrand = null;
				}
				application = (MyApplication) getApplication();
				if (application.selectBrand != null) {
					application = (MyApplication) getApplication();
					application.selectBrand = null;
				}
				finish();
				break;
			} else {
				Toast.makeText(this, "请输入品牌", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.search_brand_btn_clear:
			// Deletes every stored history entry and hides the list. It shows again on the next
			// onResume that finds history.
			ll_list.setVisibility(View.GONE);
			SearchBrandManager mSearchBrandManager = new SearchBrandManager();
			mSearchBrandManager.deleteAll();
			break;

		}
	}

	/**
	 * Reads the outer data field rather than a copy, so it matches whatever onResume last
	 * assigned.
	 */
	class SearchHistoryListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SearchBrandActivity.this)
						.inflate(R.layout.search_history_listview_item, null);
				viewHolder.tv_search = (TextView) convertView
						.findViewById(R.id.search_history_tv);
				viewHolder.search_history_ll = (LinearLayout) convertView
						.findViewById(R.id.search_history_ll);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_search.setText(data.get(position));

			// Set again on every getView call, so a recycled row uses its current position.
			viewHolder.search_history_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyApplication application = (MyApplication) getApplication();
					// Does the same hand-off as the search button but skips the history insert,
					// since this text already comes from the history.
					application.selectMarketSearch = data.get(position);
					application.isClickBrandChoose = 1;
					application = (MyApplication) getApplication();
					if (application.selectChinaBrand != null) {
						application = (MyApplication) getApplication();
						application.selectChinaBrand = null;
					}
					application = (MyApplication) getApplication();
					if (application.selectBrand != null) {
						application = (MyApplication) getApplication();
						application.selectBrand = null;
					}
					finish();
				}
			});

			return convertView;
		}

		/**
		 * Stored as the row's tag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {

			private TextView tv_search;
			private LinearLayout search_history_ll;

		}

	}

}
