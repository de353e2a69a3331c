/*
 * Shows a popup for booking an appointment slot: five day rows, from today through four days
 * ahead, above a grid of eight hourly slots whose availability comes from isfull, indexed by day
 * then slot. Tapping a day row stores its index in Flag, moves the highlight, swaps in a new grid
 * adapter built for that day and refreshes Appoint_Date. Tapping a free slot joins Appoint_Date
 * with the slot label, writes the result to the given TextView and to MyApplication.selectTime,
 * and closes the popup, while a full slot only shows a toast. Appoint_Date and Appoint_Time are
 * static, so every instance shares them.
 */
package com.telnovia.secondwatch.util.SpinnerWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.adapter.DateChooseGridViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Called with the slot position when a free slot is picked; the call is skipped while this is
	 * null.
	 */
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private ListView mListView;
	private GridView mGridView;
	private Context mContext;
	/**
	 * Availability table indexed [day 0-4][slot]: 0 means free and selectable, 1 means full, and
	 * any other value does nothing on tap.
	 */
	private int[][] isfull;
	private TextView mTextView;
	/**
	 * Slot labels shown to the user, matched by index with timeString; one grid position indexes
	 * both arrays, so both arrays and every isfull row must cover each grid position.
	 */
	private String[] timeStr = { "09:00-10:00", "10:00-11:00", "11:00-12:00",
			"12:00-13:00", "13:00-14:00", "14:00-15:00", "15:00-16:00",
			"16:00-17:00" };
	/**
	 * Start times appended to Appoint_Date to form MyApplication.selectTime; for example, grid
	 * position 2 adds " 11:00:00" after the date.
	 */
	private String[] timeString = { "9:00:00","10:00:00",
			"11:00:00", "12:00:00", "13:00:00", "14:00:00", "15:00:00",
			"16:00:00" };
	private LinearLayout llOne, llTwo, llThree, llFour, llFive;
	private TextView dateOne, dateTwo, dateThree, dateFour, dateFive;
	private TextView weekOne, weekTwo, weekThree, weekFour, weekFive;
	/**
	 * Index of the selected day row; its default of 0 matches the first row, which initdate
	 * highlights.
	 */
	private int Flag;
	/**
	 * 时间段表格的适配器
	 */
	private DateChooseGridViewAdapter mdateChooseGridViewAdapter;
	
	public static int isChoosedAppointTime;// 是否选中预约时间
	/**
	 * Shared by all instances and read after the popup closes; it holds the selected day in
	 * "year-month-day" form and changes whenever a day row is chosen.
	 */
	public static String Appoint_Date;
	public static String Appoint_Time;

	public TimePopWindow(Context context, int[][] isfull, TextView mTextView) {
		super(context);

		mContext = context;
		this.isfull = isfull;
		this.mTextView = mTextView;
		init();
	}

	/**
	 * Inflation must come first, because every findViewById below and in initdate reads from this
	 * view.
	 */
	private void init() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.time_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A fully transparent background drawable, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);

		llOne = (LinearLayout) view.findViewById(R.id.llOne);
		llTwo = (LinearLayout) view.findViewById(R.id.llTwo);
		llThree = (LinearLayout) view.findViewById(R.id.llThree);
		llFour = (LinearLayout) view.findViewById(R.id.llFour);
		llFive = (LinearLayout) view.findViewById(R.id.llFive);
		
		mGridView = (GridView) view.findViewById(R.id.gv_time);
		mGridView.setOnItemClickListener(this);

		llOne.setOnClickListener(this);
		llTwo.setOnClickListener(this);
		llThree.setOnClickListener(this);
		llFour.setOnClickListener(this);
		llFive.setOnClickListener(this);

		// Runs after the click listeners are set, and fills the date labels and the first day's
		// grid.
		initdate(view);
		
	}

	private void initdate(View view) {

		dateOne = (TextView) view.findViewById(R.id.dateOne);
		dateTwo = (TextView) view.findViewById(R.id.dateTwo);
		dateThree = (TextView) view.findViewById(R.id.dateThree);
		dateFour = (TextView) view.findViewById(R.id.dateFour);
		dateFive = (TextView) view.findViewById(R.id.dateFive);

		weekOne = (TextView) view.findViewById(R.id.weekOne);
		weekTwo = (TextView) view.findViewById(R.id.weekTwo);
		weekThree = (TextView) view.findViewById(R.id.weekThree);
		weekFour = (TextView) view.findViewById(R.id.weekFour);
		weekFive = (TextView) view.findViewById(R.id.weekFive);

		// Offsets 0-4 label today through four days ahead.
		dateOne.setText(getCurrentDate(0));
		dateTwo.setText(getCurrentDate(1));
		dateThree.setText(getCurrentDate(2));
		dateFour.setText(getCurrentDate(3));
		dateFive.setText(getCurrentDate(4));

		weekTwo.setText(getCurrentWeek(1));
		weekThree.setText(getCurrentWeek(2));
		weekFour.setText(getCurrentWeek(3));
		weekFive.setText(getCurrentWeek(4));
		
		// Highlights day one before the grid is built, which matches Flag's default of 0.
		setSelectItem(dateOne, weekOne);

		/**
		 * 更新适配器内容
		 */
		mdateChooseGridViewAdapter = new DateChooseGridViewAdapter(
				mContext, null, R.layout.time_gridview_item_layout, null,
				new int[] { R.id.true_choose, R.id.false_choose,
						R.id.true_time, R.id.false_time }, 0, isfull);// 构造适配器时候就更新数据

		mGridView.setAdapter(mdateChooseGridViewAdapter);
		
		// Keeps Appoint_Date in step with the first highlighted day, so a slot picked without
		// tapping any row still gets a date.
		Appoint_Date = getCurrentDetilsDate(0);

	}

	@Override
	public void onClick(View v) {
		// Each branch repeats the same four steps with its own day index 0-4: set Flag, move the
		// highlight, replace the grid adapter with one built for that day from isfull, and update
		// Appoint_Date. The index must agree across all four steps.
		switch (v.getId()) {
		case R.id.llOne:// 日期行
			Flag = 0;
			setSelectItem(dateOne, weekOne);
			mdateChooseGridViewAdapter = new DateChooseGridViewAdapter(
					mContext, null, R.layout.time_gridview_item_layout, null,
					new int[] { R.id.true_choose, R.id.false_choose,
							R.id.true_time, R.id.false_time }, 0, isfull);// 构造适配器时候就更新数据

			mGridView.setAdapter(mdateChooseGridViewAdapter);
			Appoint_Date = getCurrentDetilsDate(0);
			break;
		case R.id.llTwo:// 日期行
			Flag = 1;
			setSelectItem(dateTwo, weekTwo);
			mdateChooseGridViewAdapter = new DateChooseGridViewAdapter(
					mContext, null, R.layout.time_gridview_item_layout, null,
					new int[] { R.id.true_choose, R.id.false_choose,
							R.id.true_time, R.id.false_time }, 1, isfull);// 构造适配器时候就更新数据

			mGridView.setAdapter(mdateChooseGridViewAdapter);
			Appoint_Date = getCurrentDetilsDate(1);
			break;
		case R.id.llThree:// 日期行
			Flag = 2;
			setSelectItem(dateThree, weekThree);
			mdateChooseGridViewAdapter = new DateChooseGridViewAdapter(
					mContext, null, R.layout.time_gridview_item_layout, null,
					new int[] { R.id.true_choose, R.id.false_choose,
							R.id.true_time, R.id.false_time }, 2, isfull);// 构造适配器时候就更新数据

			mGridView.setAdapter(mdateChooseGridViewAdapter);
			Appoint_Date = getCurrentDetilsDate(2);
			break;
		case R.id.llFour:// 日期行
			Flag = 3;
			setSelectItem(dateFour, weekFour);
			mdateChooseGridViewAdapter = new DateChooseGridViewAdapter(
					mContext, null, R.layout.time_gridview_item_layout, null,
					new int[] { R.id.true_choose, R.id.false_choose,
							R.id.true_time, R.id.false_time }, 3, isfull);// 构造适配器时候就更新数据

			mGridView.setAdapter(mdateChooseGridViewAdapter);
			Appoint_Date = getCurrentDetilsDate(3);
			break;
		case R.id.llFive:// 日期行
			Flag = 4;
			setSelectItem(dateFive, weekFive);
			mdateChooseGridViewAdapter = new DateChooseGridViewAdapter(
					mContext, null, R.layout.time_gridview_item_layout, null,
					new int[] { R.id.true_choose, R.id.false_choose,
							R.id.true_time, R.id.false_time }, 4, isfull);// 构造适配器时候就更新数据

			mGridView.setAdapter(mdateChooseGridViewAdapter);
			Appoint_Date = getCurrentDetilsDate(4);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置选中样式
	 */
	private void setSelectItem(TextView tvdate, TextView tvweek) {
		// Every label is reset to grey first, so exactly one date and weekday pair ends up black.
		dateOne.setTextColor(Color.GRAY);
		dateTwo.setTextColor(Color.GRAY);
		dateThree.setTextColor(Color.GRAY);
		dateFour.setTextColor(Color.GRAY);
		dateFive.setTextColor(Color.GRAY);

		weekOne.setTextColor(Color.GRAY);
		weekTwo.setTextColor(Color.GRAY);
		weekThree.setTextColor(Color.GRAY);
		weekFour.setTextColor(Color.GRAY);
		weekFive.setTextColor(Color.GRAY);

		tvdate.setTextColor(mContext.getResources().getColor(R.color.black));

		tvweek.setTextColor(mContext.getResources().getColor(R.color.black));
	}

	/**
	 * @return当前日期
	 */
	public static String getCurrentDate(int i) {
		Calendar c = Calendar.getInstance();
		// Fixed to GMT+8, so near midnight the day shown can differ from the device's local day.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// add carries over the ends of months and years, so an offset past the last day of the
		// month moves into the next month.
		c.add(Calendar.DAY_OF_MONTH, i);
		// MONTH is zero-based, hence the +1; day 5 of month index 0 prints as "1.5", with no zero
		// padding.
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		return (mMonth + "." + mDay);
	}

	/*
	 * 返回值：2014-8-8格式的日期
	 */
	public static String getCurrentDetilsDate(int i) {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		c.add(Calendar.DAY_OF_MONTH, i);
		String mYear = String.valueOf(c.get(Calendar.YEAR));
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		return (mYear + "-" + mMonth + "-" + mDay);
	}
	/*
	 * 返回值：星期一
	 * 
	 * @param i
	 * 
	 * @return
	 */
	public static String getCurrentWeek(int i) {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Adds the offset to DAY_OF_WEEK (1 = Sunday through 7 = Saturday) without wrapping, and
		// the chain below maps 8-12 back to Sunday through Thursday. For example, Saturday (7)
		// plus 2 gives "9", which becomes 一 (Monday).
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK) + i);
		if ("1".equals(mWay)) {
			mWay = "日";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		} else if ("8".equals(mWay)) {
			mWay = "日";
		} else if ("9".equals(mWay)) {
			mWay = "一";
		} else if ("10".equals(mWay)) {
			mWay = "二";
		} else if ("11".equals(mWay)) {
			mWay = "三";
		} else if ("12".equals(mWay)) {
			mWay = "四";
		}
		return "星期" + mWay;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Looks up the tapped slot in the row for the currently selected day, so Flag must already
		// match the highlighted row.
		switch (isfull[Flag][position]) {
		case 0:
			this.dismiss();
			if (mItemSelectListener != null) {
				mItemSelectListener.onItemClick(position);
			}
			Appoint_Time = timeStr[position];
			// selectTime gets the "year-month-day H:00:00" form, while the TextView shows the date
			// with the hour range from timeStr.
			MyApplication.selectTime = Appoint_Date + " " + timeString[position];
			mTextView.setText(Appoint_Date+" "+Appoint_Time);
			break;

		case 1:
			// A full slot leaves the popup open, so another slot or day can still be chosen.
			Toast.makeText(mContext, "该时间段已经约满", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
