/*
 * Shows the city list from CityManager, grouped by each city's NameSort letter, with a letter bar
 * that jumps to a group. The sections list built in onCreate is shared by the adapter, the letter
 * bar, the jump popup and the floating letter label. Picking a letter opens a centred popup
 * showing it, which a delayed Runnable closes; during a finger scroll the label tracks the first
 * visible row. Tapping a row shows its position and id as toasts.
 */
package com.telnovia.secondwatch.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.SortListViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.CityManager;
import com.telnovia.secondwatch.model.City;
import com.telnovia.secondwatch.view.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表选择页面
 */
public class CityActivity extends BaseActivity {
	private ListView cityListView;
	private MyLetterListView letterListView;
	private List<City> list;
	private OverlayThread overlayThread;
	private SortListViewAdapter adapter;
	private TextView tv_overlay;
	private CityManager citymanager;
	private Handler handler;
	private PopupWindow popupWindow;
	private boolean scrollFlag;
	private TextView tv_letter;
	private List<String> sections;
	public static int selecthang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		setImmerseLayout(findViewById(R.id.city_list_title));
		setTitleBar(R.string.city_list);
		TextView tv_location = (TextView) findViewById(R.id.city_list_tv_location);
		tv_location.setText(((MyApplication) getApplication()).dangqiancity);
		tv_letter = (TextView) findViewById(R.id.city_list_tv_letter);
		cityListView = (ListView) findViewById(R.id.city_list_listview);
		letterListView = (MyLetterListView) findViewById(R.id.city_list_letter_listview);
		citymanager = new CityManager();
		handler = new Handler();
		overlayThread = new OverlayThread();
		list = citymanager.getCityNames();

		// Adds a letter each time NameSort differs from the row before, with a blank sentinel for
		// the first row; for example A, A, B, C, C gives sections A, B, C. The result matches the
		// source only when cities arrive grouped by NameSort.
		sections = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String currentStr = list.get(i).NameSort;
			String previewStr = (i - 1) >= 0 ? list.get(i - 1).NameSort : " ";
			if (!previewStr.equals(currentStr)) {
				sections.add(currentStr);
			}
		}
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		adapter = new SortListViewAdapter(this, citymanager, sections, 0, null);
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(new itemClickListener());
		cityListView.setOnScrollListener(new SortOnScrollListener());
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// The section index found for the touched letter is also passed straight to
			// setSelection as the row position; a letter with no section returns -1 and is
			// ignored.
			int position = selectLetter(s);
			if (position != -1) {
				// Clearing the flag hides the floating label while the list jumps, until the user
				// next scrolls by touch.
				scrollFlag = false;
				showPop();
				tv_overlay.setText(sections.get(position));
				cityListView.setSelection(position);
				// Removing the pending dismiss first means quick letter changes keep the popup up
				// until 1000 ms after the last change.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			popupWindow.dismiss();
		}
	}

	private int selectLetter(String s) {
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).equals(s)) {
				return i;
			}
		}
		return -1;
	}

	class SortOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The label hides when the last row is visible and at the top of the list; otherwise
			// it shows sections.get(firstVisibleItem), which indexes sections by row number.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				tv_letter.setVisibility(View.GONE);
			} else if (firstVisibleItem >= 1) {
				if (scrollFlag) {
					tv_letter.setText(sections.get(firstVisibleItem));
					tv_letter.setVisibility(View.VISIBLE);
				} else {
					tv_letter.setVisibility(View.GONE);
				}
			} else {
				tv_letter.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Only a touch drag turns the label on; a fling or idle state leaves scrollFlag as
				// it was.
				scrollFlag = true;
				break;
			default:
				break;
			}
		}
	}

	private void showPop() {
		// Closes any earlier popup so that only one overlay is on screen, since each call builds a
		// new one.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		View popView = LayoutInflater.from(this).inflate(
				R.layout.sort_listview_overlay, null);
		tv_overlay = (TextView) popView
				.findViewById(R.id.sort_listview_overlay_tv);
		popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable lets the focusable popup close on an outside touch or the back
		// key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(cityListView, Gravity.CENTER, 0, 0);
	}

	public class itemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both the position and the row id are shown, one after the other, in separate short
			// toasts.
			Toast.makeText(CityActivity.this, String.valueOf(position),
					Toast.LENGTH_SHORT).show();
			Toast.makeText(CityActivity.this, String.valueOf(id),
					Toast.LENGTH_SHORT).show();
		}
	}
}
