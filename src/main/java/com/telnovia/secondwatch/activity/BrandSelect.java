/*
 * Shows a brand chooser screen with two panels: a brand list with a letter index and a hot-brands
 * grid, and an advanced filter panel. The intent extras "flag" and "source" pick which panel
 * starts and which title bar and tab group show. Filter choices are held in this activity's select
 * fields while the user edits them. They are copied into shared MyApplication fields only by the
 * confirm button, and initSeniorView reads those fields back to restore the checked states.
 * Touching the letter bar finds the letter in sections, jumps the list, and shows a centred popup
 * that a Handler hides one second after the last touch.
 */
package com.telnovia.secondwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.BrandGridViewAdapter;
import com.telnovia.secondwatch.adapter.SortListViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.dbManager.base.BrandManager;
import com.telnovia.secondwatch.dbManager.base.CityManager;
import com.telnovia.secondwatch.model.Brand;
import com.telnovia.secondwatch.util.BrandUtils;
import com.telnovia.secondwatch.view.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

public class BrandSelect extends BaseActivity {
	/**
	 * Recreated on every setListHot call and handed to SortListViewAdapter; this class never reads
	 * it otherwise.
	 */
	private CityManager citymanager;
	/**
	 * Brand rows from BrandManager.getBrandNames(); setListHot reads their NameSort values in
	 * order to build sections.
	 */
	private List<Brand> list;
	private List<String> sections;// 存放存在的汉语拼音首字母
	private MyLetterListView letterListView;
	/**
	 * Created in setListHot on the UI thread, so the overlay hide runnable posted to it runs on
	 * the UI thread.
	 */
	private Handler handler;
	private TextView tv_letter;
	/**
	 * A Runnable posted to handler, not a separate thread; setListHot creates a new one on each
	 * call.
	 */
	private OverlayThread overlayThread;
	/**
	 * Replaced on every letter touch by showPop, which dismisses the previous popup first, so at
	 * most one overlay is open at a time.
	 */
	private PopupWindow popupWindow;
	private ListView brandListView;
	private BrandManager brandmanager;
	private SortListViewAdapter adapter;
	private RelativeLayout rl_brand, rl_senior;
	private boolean scrollFlag = true;// 标记是否滑动
	private GridView gridView_hot;
	/**
	 * Intent extra read in onCreate; "sell", "shouye" and "market" change the visible title and
	 * tab group, and "shouye" also makes confirm open Market1Activity.
	 */
	private String source;
	/**
	 * Each select field starts at "任何", which is the value the reset button writes back and the
	 * value the first button of each group stands for.
	 */
	private String selectSecurity = "任何";
	private String selectStyle = "任何";
	private String selectLevel = "任何";
	private String selectPrice = "任何";
	private String selectMovement = "任何";
	private String selectStrap = "任何";
	private String selectMaterial = "任何";
	private String selectMeasurement = "任何";// 表径
	/**
	 * Points at the text view inside the popup most recently inflated by showPop; it is null until
	 * the first letter touch.
	 */
	private TextView tv_overlay;
	/**
	 * Rebuilt by isgnHaveCheck from the true slots of haveFunction and published to MyApplication
	 * on confirm.
	 */
	private List<String> selectgnCheck;
	/**
	 * Index i of this array names the function whose checkbox writes haveFunction[i]; the order
	 * must match onGNCheckChangedListener and the switch in initSeniorView.
	 */
	private String[] gnchecked = { "计时码表", "日历", "星期日历", "潜水表", "两地时区", "其他" };
	/**
	 * One slot per function checkbox. After initSeniorView this field refers to the same array
	 * object as MyApplication.selectHaveFunction, so checkbox changes write straight into the
	 * shared array.
	 */
	private boolean[] haveFunction = new boolean[6];

	/**
	 * Picks the title bar and tab visibility from "source", wires the shared click handler, then
	 * opens the hot list for flag 1 or the filter panel for flag 2; for any other flag, including
	 * the default -1, neither panel is set up and the layout's own visibility stays.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_navigation);
		int flag = getIntent().getIntExtra("flag", -1);
		source = getIntent().getStringExtra("source");
		// String literal first so a missing "source" extra (null) falls through to the else branch
		// instead of throwing.
		if ("sell".equals(source)) {
			setImmerseLayout(findViewById(R.id.brand_select_sell_title));
			setTitleBar(R.string.brand_navigation);
			findViewById(R.id.brand_select_sell_title).setVisibility(View.VISIBLE);
			findViewById(R.id.brand_select_title).setVisibility(View.GONE);
		}
		else {
			setImmerseLayout(findViewById(R.id.brand_select_title));
			findViewById(R.id.brand_select_sell_title).setVisibility(View.GONE);
			findViewById(R.id.brand_select_title).setVisibility(View.VISIBLE);
		}
		Button btn_pricethrough = (Button) findViewById(R.id.brand_btn_pricethrough);
		rl_senior = (RelativeLayout) findViewById(R.id.rl_senior);
		ImageView btn_back = (ImageView) findViewById(R.id.brand_btn_back);
		RadioButton rb_hot = (RadioButton) findViewById(R.id.brand_select_rb_hot);
		RadioButton rb_senior = (RadioButton) findViewById(R.id.brand_select_rb_senior);
		tv_letter = (TextView) findViewById(R.id.brand_select_tv_letter);
		letterListView = (MyLetterListView) findViewById(R.id.brand_letter_listview);
		brandListView = (ListView) findViewById(R.id.brand_select_listview);
		rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
		gridView_hot = (GridView) findViewById(R.id.brand_select_gridView);
		EditText et_search = (EditText) findViewById(R.id.brand_et_search);
		// The search box is not focusable, so a tap does not raise the keyboard; it only reaches
		// onClick, which opens SearchBrandActivity.
		et_search.setFocusable(false);
		et_search.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_pricethrough.setOnClickListener(this);
		rb_hot.setOnClickListener(this);
		rb_senior.setOnClickListener(this);
		RadioGroup brand_rg = (RadioGroup) findViewById(R.id.brand_rg);
		// The hot/advanced tab group shows only when opened from "shouye"; for a null or unknown
		// source its visibility is left as the layout declares.
		if ("shouye".equals(source)) {
			brand_rg.setVisibility(View.VISIBLE);
		}
		else if ("market".equals(source)) {
			brand_rg.setVisibility(View.GONE);
		}
		else if ("sell".equals(source)) {
			brand_rg.setVisibility(View.GONE);
		}
		if (flag == 1) {
			setListHot(BrandSelect.this);
		}
		else if (flag == 2) {
			// The senior radio button is checked by hand here because onClick, which does the same
			// work on a tap, is not triggered by opening with flag 2.
			setListSenior(BrandSelect.this);
			rb_senior.setChecked(true);
			initSeniorView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Registers every filter listener and then restores the checked states from MyApplication.
	 * Listeners are set before any setChecked call, so the RadioGroup and checkbox listeners fire
	 * during the restore and seed the matching select fields. It runs again on every tap of the
	 * advanced tab, which re-registers the listeners and reloads price, material, diameter and
	 * strap from MyApplication.
	 */
	private void initSeniorView() {
		RadioButton rb30 = (RadioButton) findViewById(R.id.rb30);
		RadioButton rb31 = (RadioButton) findViewById(R.id.rb31);
		RadioButton rb32 = (RadioButton) findViewById(R.id.rb32);
		RadioButton rb33 = (RadioButton) findViewById(R.id.rb33);
		RadioButton rb34 = (RadioButton) findViewById(R.id.rb34);
		RadioButton rb35 = (RadioButton) findViewById(R.id.rb35);
		// Each button gets its own listener holding all six price buttons, so a click can clear
		// the whole row and check only the clicked one; the click itself picks the case through
		// its view id.
		rb30.setOnClickListener(new rb3ClickListener(rb30, rb31, rb32, rb33, rb34, rb35));
		rb31.setOnClickListener(new rb3ClickListener(rb30, rb31, rb32, rb33, rb34, rb35));
		rb32.setOnClickListener(new rb3ClickListener(rb30, rb31, rb32, rb33, rb34, rb35));
		rb33.setOnClickListener(new rb3ClickListener(rb30, rb31, rb32, rb33, rb34, rb35));
		rb34.setOnClickListener(new rb3ClickListener(rb30, rb31, rb32, rb33, rb34, rb35));
		rb35.setOnClickListener(new rb3ClickListener(rb30, rb31, rb32, rb33, rb34, rb35));

		RadioButton rb70 = (RadioButton) findViewById(R.id.rb70);
		RadioButton rb71 = (RadioButton) findViewById(R.id.rb71);
		RadioButton rb72 = (RadioButton) findViewById(R.id.rb72);
		RadioButton rb73 = (RadioButton) findViewById(R.id.rb73);
		RadioButton rb74 = (RadioButton) findViewById(R.id.rb74);
		RadioButton rb75 = (RadioButton) findViewById(R.id.rb75);
		rb70.setOnClickListener(new rb7ClickListener(rb70, rb71, rb72, rb73, rb74, rb75));
		rb71.setOnClickListener(new rb7ClickListener(rb70, rb71, rb72, rb73, rb74, rb75));
		rb72.setOnClickListener(new rb7ClickListener(rb70, rb71, rb72, rb73, rb74, rb75));
		rb73.setOnClickListener(new rb7ClickListener(rb70, rb71, rb72, rb73, rb74, rb75));
		rb74.setOnClickListener(new rb7ClickListener(rb70, rb71, rb72, rb73, rb74, rb75));
		rb75.setOnClickListener(new rb7ClickListener(rb70, rb71, rb72, rb73, rb74, rb75));

		RadioButton rb60 = (RadioButton) findViewById(R.id.rb60);
		RadioButton rb61 = (RadioButton) findViewById(R.id.rb61);
		RadioButton rb62 = (RadioButton) findViewById(R.id.rb62);
		RadioButton rb63 = (RadioButton) findViewById(R.id.rb63);
		RadioButton rb64 = (RadioButton) findViewById(R.id.rb64);
		rb60.setOnClickListener(new rb6ClickListener(rb60, rb61, rb62, rb63, rb64));
		rb61.setOnClickListener(new rb6ClickListener(rb60, rb61, rb62, rb63, rb64));
		rb62.setOnClickListener(new rb6ClickListener(rb60, rb61, rb62, rb63, rb64));
		rb63.setOnClickListener(new rb6ClickListener(rb60, rb61, rb62, rb63, rb64));
		rb64.setOnClickListener(new rb6ClickListener(rb60, rb61, rb62, rb63, rb64));

		RadioButton rb80 = (RadioButton) findViewById(R.id.rb80);
		RadioButton rb81 = (RadioButton) findViewById(R.id.rb81);
		RadioButton rb82 = (RadioButton) findViewById(R.id.rb82);
		RadioButton rb83 = (RadioButton) findViewById(R.id.rb83);
		RadioButton rb84 = (RadioButton) findViewById(R.id.rb84);
		RadioButton rb85 = (RadioButton) findViewById(R.id.rb85);
		rb80.setOnClickListener(new rb8ClickListener(rb80, rb81, rb82, rb83, rb84, rb85));
		rb81.setOnClickListener(new rb8ClickListener(rb80, rb81, rb82, rb83, rb84, rb85));
		rb82.setOnClickListener(new rb8ClickListener(rb80, rb81, rb82, rb83, rb84, rb85));
		rb83.setOnClickListener(new rb8ClickListener(rb80, rb81, rb82, rb83, rb84, rb85));
		rb84.setOnClickListener(new rb8ClickListener(rb80, rb81, rb82, rb83, rb84, rb85));
		rb85.setOnClickListener(new rb8ClickListener(rb80, rb81, rb82, rb83, rb84, rb85));

		// The integer passed picks the switch branch in rgCheckedChangeListener: 0 writes
		// selectSecurity, 1 selectStyle, 2 selectLevel and 4 selectMovement.
		RadioGroup rg0 = (RadioGroup) findViewById(R.id.rg0);
		RadioGroup rg1 = (RadioGroup) findViewById(R.id.rg1);
		RadioGroup rg2 = (RadioGroup) findViewById(R.id.rg2);
		RadioGroup rg4 = (RadioGroup) findViewById(R.id.rg4);
		rg0.setOnCheckedChangeListener(new rgCheckedChangeListener(0));
		rg1.setOnCheckedChangeListener(new rgCheckedChangeListener(1));
		rg2.setOnCheckedChangeListener(new rgCheckedChangeListener(2));
		rg4.setOnCheckedChangeListener(new rgCheckedChangeListener(4));

		// All six checkboxes share one listener class that maps the box's view id to its
		// haveFunction slot.
		CheckBox cb_jishi = (CheckBox) findViewById(R.id.select_cb_jishi);
		CheckBox cb_yourili = (CheckBox) findViewById(R.id.select_cb_yourili);
		CheckBox cb_wurili = (CheckBox) findViewById(R.id.select_cb_wurili);
		CheckBox cb_qianshuibiao = (CheckBox) findViewById(R.id.select_cb_qianshuibiao);
		CheckBox cb_liangdisq = (CheckBox) findViewById(R.id.select_cb_liangdisq);
		CheckBox cb_qitagn = (CheckBox) findViewById(R.id.select_cb_qitagn);
		cb_jishi.setOnCheckedChangeListener(new onGNCheckChangedListener());
		cb_yourili.setOnCheckedChangeListener(new onGNCheckChangedListener());
		cb_wurili.setOnCheckedChangeListener(new onGNCheckChangedListener());
		cb_qianshuibiao.setOnCheckedChangeListener(new onGNCheckChangedListener());
		cb_liangdisq.setOnCheckedChangeListener(new onGNCheckChangedListener());
		cb_qitagn.setOnCheckedChangeListener(new onGNCheckChangedListener());

		// Confirm and reset are routed to onClick through the activity's own listener.
		TextView btn_senior_ok = (TextView) findViewById(R.id.btn_senior_ok);
		TextView btn_senior_reset = (TextView) findViewById(R.id.btn_senior_reset);
		btn_senior_ok.setOnClickListener(this);
		btn_senior_reset.setOnClickListener(this);
		// 同步勾选过的按钮
		synchCheckData();
		// Price, material and diameter are copied from MyApplication directly because their
		// buttons use click listeners, which setChecked does not trigger; the strap value is
		// copied inside synchCheckData in the same way.
		selectPrice = ((MyApplication) getApplication()).selectSeniorPrice;
		// The row is cleared before the stored value is matched; if the stored value matches no
		// button, all six stay unchecked while selectPrice still holds that value.
		rb3setblank(rb30, rb31, rb32, rb33, rb34, rb35);
		if ("任何".equals(((MyApplication) getApplication()).selectSeniorPrice)) {
			rb30.setChecked(true);
		}
		else if ("一万以下".equals(((MyApplication) getApplication()).selectSeniorPrice)) {
			rb31.setChecked(true);
		}
		else if ("一至两万".equals(((MyApplication) getApplication()).selectSeniorPrice)) {
			rb32.setChecked(true);
		}
		else if ("两至五万".equals(((MyApplication) getApplication()).selectSeniorPrice)) {
			rb33.setChecked(true);
		}
		else if ("五至十万".equals(((MyApplication) getApplication()).selectSeniorPrice)) {
			rb34.setChecked(true);
		}
		else if ("十万以上".equals(((MyApplication) getApplication()).selectSeniorPrice)) {
			rb35.setChecked(true);
		}
		selectMaterial = ((MyApplication) getApplication()).selectSeniorMaterial;
		rb7setblank(rb70, rb71, rb72, rb73, rb74, rb75);
		if ("任何".equals(((MyApplication) getApplication()).selectSeniorMaterial)) {
			rb70.setChecked(true);
		}
		else if ("不锈钢".equals(((MyApplication) getApplication()).selectSeniorMaterial)) {
			rb71.setChecked(true);
		}
		else if ("金表壳".equals(((MyApplication) getApplication()).selectSeniorMaterial)) {
			rb72.setChecked(true);
		}
		else if ("金和不锈钢".equals(((MyApplication) getApplication()).selectSeniorMaterial)) {
			rb73.setChecked(true);
		}
		else if ("陶瓷".equals(((MyApplication) getApplication()).selectSeniorMaterial)) {
			rb74.setChecked(true);
		}
		else if ("陶瓷加不锈钢".equals(((MyApplication) getApplication()).selectSeniorMaterial)) {
			rb75.setChecked(true);
		}
		selectMeasurement = ((MyApplication) getApplication()).selectSeniorMeasurement;
		rb8setblank(rb80, rb81, rb82, rb83, rb84, rb85);
		if ("任何".equals(((MyApplication) getApplication()).selectSeniorMeasurement)) {
			rb80.setChecked(true);
		}
		else if ("36mm以下".equals(((MyApplication) getApplication()).selectSeniorMeasurement)) {
			rb81.setChecked(true);
		}
		else if ("36-39mm".equals(((MyApplication) getApplication()).selectSeniorMeasurement)) {
			rb82.setChecked(true);
		}
		else if ("39-42mm".equals(((MyApplication) getApplication()).selectSeniorMeasurement)) {
			rb83.setChecked(true);
		}
		else if ("42-45mm".equals(((MyApplication) getApplication()).selectSeniorMeasurement)) {
			rb84.setChecked(true);
		}
		else if ("45mm以上".equals(((MyApplication) getApplication()).selectSeniorMeasurement)) {
			rb85.setChecked(true);
		}
		// Assigns the shared array itself, not a copy. The loop only checks boxes whose slot is
		// true and never unchecks one, and each setChecked(true) fires onGNCheckChangedListener,
		// which writes true into the same slot again.
		haveFunction = ((MyApplication) getApplication()).selectHaveFunction;
		for (int i = 0; i < haveFunction.length; i++) {
			switch (i) {
			case 0:
				if (haveFunction[i])
					cb_jishi.setChecked(true);
				break;
			case 1:
				if (haveFunction[i])
					cb_yourili.setChecked(true);
				break;
			case 2:
				if (haveFunction[i])
					cb_wurili.setChecked(true);
				break;
			case 3:
				if (haveFunction[i])
					cb_qianshuibiao.setChecked(true);
				break;
			case 4:
				if (haveFunction[i])
					cb_liangdisq.setChecked(true);
				break;
			case 5:
				if (haveFunction[i])
					cb_qitagn.setChecked(true);
				break;
			}
		}
	}

	/**
	 * 同步已经勾选了的数据到高级搜索页面
	 */
	private void synchCheckData() {
		// 保障期内
		if ("保障期内".equals(((MyApplication) getApplication()).selectSeniorSecurity)) {
			((RadioButton) findViewById(R.id.rb01)).setChecked(true);
		}
		else if ("保障期外".equals(((MyApplication) getApplication()).selectSeniorSecurity)) {
			((RadioButton) findViewById(R.id.rb02)).setChecked(true);
		}
		// 男表 女表
		if ("男款".equals(((MyApplication) getApplication()).selectSeniorStyle)) {
			((RadioButton) findViewById(R.id.rb11)).setChecked(true);
		}
		else if ("女款".equals(((MyApplication) getApplication()).selectSeniorStyle)) {
			((RadioButton) findViewById(R.id.rb12)).setChecked(true);
		}
		// 成色 未使用 已使用
		if ("未使用".equals(((MyApplication) getApplication()).selectSeniorLevel)) {
			((RadioButton) findViewById(R.id.rb21)).setChecked(true);
		}
		else if ("已使用".equals(((MyApplication) getApplication()).selectSeniorLevel)) {
			((RadioButton) findViewById(R.id.rb22)).setChecked(true);
		}
		// 机芯
		if ("机械".equals(((MyApplication) getApplication()).selectSeniorMovement)) {
			((RadioButton) findViewById(R.id.rb41)).setChecked(true);
		}
		else if ("石英".equals(((MyApplication) getApplication()).selectSeniorMovement)) {
			((RadioButton) findViewById(R.id.rb42)).setChecked(true);
		}
		// 皮带 钢带 橡胶带 陶瓷带
		selectStrap = ((MyApplication) getApplication()).selectSeniorStrap;
		// Each branch also unchecks rb60 by hand so that, as in rb6ClickListener, only one strap
		// button stays checked; when the stored strap is "任何" no button changes here.
		if ("皮带".equals(((MyApplication) getApplication()).selectSeniorStrap)) {
			((RadioButton) findViewById(R.id.rb61)).setChecked(true);
			((RadioButton) findViewById(R.id.rb60)).setChecked(false);
		}

		else if ("钢带".equals(((MyApplication) getApplication()).selectSeniorStrap)) {
			((RadioButton) findViewById(R.id.rb62)).setChecked(true);
			((RadioButton) findViewById(R.id.rb60)).setChecked(false);
		}
		else if ("橡胶带".equals(((MyApplication) getApplication()).selectSeniorStrap)) {
			((RadioButton) findViewById(R.id.rb63)).setChecked(true);
			((RadioButton) findViewById(R.id.rb60)).setChecked(false);
		}
		else if ("陶瓷带".equals(((MyApplication) getApplication()).selectSeniorStrap)) {
			((RadioButton) findViewById(R.id.rb64)).setChecked(true);
			((RadioButton) findViewById(R.id.rb60)).setChecked(false);
		}
	}

	/**
	 * Unchecks all six price buttons; callers then check exactly one, which keeps that row
	 * single-choice without a RadioGroup.
	 */
	public void rb3setblank(RadioButton rb30, RadioButton rb31, RadioButton rb32, RadioButton rb33, RadioButton rb34,
			RadioButton rb35) {
		rb30.setChecked(false);
		rb31.setChecked(false);
		rb32.setChecked(false);
		rb33.setChecked(false);
		rb34.setChecked(false);
		rb35.setChecked(false);
	}

	/**
	 * Same as rb3setblank for the five strap buttons, used by rb6ClickListener before it checks
	 * the clicked one.
	 */
	public void rb6setblank(RadioButton rb60, RadioButton rb61, RadioButton rb62, RadioButton rb63, RadioButton rb64) {
		rb60.setChecked(false);
		rb61.setChecked(false);
		rb62.setChecked(false);
		rb63.setChecked(false);
		rb64.setChecked(false);
	}

	/**
	 * Same clearing for the six case-material buttons.
	 */
	public void rb7setblank(RadioButton rb70, RadioButton rb71, RadioButton rb72, RadioButton rb73, RadioButton rb74,
			RadioButton rb75) {
		rb70.setChecked(false);
		rb71.setChecked(false);
		rb72.setChecked(false);
		rb73.setChecked(false);
		rb74.setChecked(false);
		rb75.setChecked(false);
	}

	/**
	 * Same clearing for the six diameter buttons.
	 */
	public void rb8setblank(RadioButton rb80, RadioButton rb81, RadioButton rb82, RadioButton rb83, RadioButton rb84,
			RadioButton rb85) {
		rb80.setChecked(false);
		rb81.setChecked(false);
		rb82.setChecked(false);
		rb83.setChecked(false);
		rb84.setChecked(false);
		rb85.setChecked(false);
	}

	/**
	 * Dispatches every click that is routed to the activity by view id, after the base class has
	 * seen it; ids with no case do nothing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.brand_btn_back:
			finish();
			break;
		case R.id.brand_btn_pricethrough:
			intent = new Intent(this, PriceThroughActivity.class);
			startActivity(intent);
			break;
		case R.id.brand_et_search:
			intent = new Intent(this, SearchBrandActivity.class);
			startActivity(intent);
			break;

		// Each tap rebuilds the brand panel: setListHot queries BrandManager again and creates new
		// adapters, handler and overlay runnable.
		case R.id.brand_select_rb_hot:
			setListHot(BrandSelect.this);
			break;
		// The panel is switched first, then initSeniorView re-registers listeners and reloads the
		// price, material, diameter and strap values from MyApplication.
		case R.id.brand_select_rb_senior:
			setListSenior(BrandSelect.this);
			initSeniorView();
			break;
		case R.id.btn_senior_reset:
			((RadioButton) findViewById(R.id.rb00)).setChecked(true);
			((RadioButton) findViewById(R.id.rb10)).setChecked(true);
			((RadioButton) findViewById(R.id.rb20)).setChecked(true);
			((RadioButton) findViewById(R.id.rb40)).setChecked(true);
			((RadioButton) findViewById(R.id.rb60)).setChecked(true);
			((RadioButton) findViewById(R.id.rb61)).setChecked(false);
			((RadioButton) findViewById(R.id.rb62)).setChecked(false);
			((RadioButton) findViewById(R.id.rb63)).setChecked(false);
			((RadioButton) findViewById(R.id.rb64)).setChecked(false);
			((RadioButton) findViewById(R.id.rb30)).setChecked(true);
			((RadioButton) findViewById(R.id.rb31)).setChecked(false);
			((RadioButton) findViewById(R.id.rb32)).setChecked(false);
			((RadioButton) findViewById(R.id.rb33)).setChecked(false);
			((RadioButton) findViewById(R.id.rb34)).setChecked(false);
			((RadioButton) findViewById(R.id.rb35)).setChecked(false);
			((RadioButton) findViewById(R.id.rb70)).setChecked(true);
			((RadioButton) findViewById(R.id.rb71)).setChecked(false);
			((RadioButton) findViewById(R.id.rb72)).setChecked(false);
			((RadioButton) findViewById(R.id.rb73)).setChecked(false);
			((RadioButton) findViewById(R.id.rb74)).setChecked(false);
			((RadioButton) findViewById(R.id.rb75)).setChecked(false);
			((RadioButton) findViewById(R.id.rb80)).setChecked(true);
			((RadioButton) findViewById(R.id.rb81)).setChecked(false);
			((RadioButton) findViewById(R.id.rb82)).setChecked(false);
			((RadioButton) findViewById(R.id.rb83)).setChecked(false);
			((RadioButton) findViewById(R.id.rb84)).setChecked(false);
			((RadioButton) findViewById(R.id.rb85)).setChecked(false);
			((CheckBox) findViewById(R.id.select_cb_jishi)).setChecked(false);
			((CheckBox) findViewById(R.id.select_cb_yourili)).setChecked(false);
			((CheckBox) findViewById(R.id.select_cb_wurili)).setChecked(false);
			((CheckBox) findViewById(R.id.select_cb_qianshuibiao)).setChecked(false);
			((CheckBox) findViewById(R.id.select_cb_liangdisq)).setChecked(false);
			((CheckBox) findViewById(R.id.select_cb_qitagn)).setChecked(false);
			// The checkbox resets above already clear these slots through
			// onGNCheckChangedListener; this loop clears them regardless. Because haveFunction may
			// be the array MyApplication holds, this also clears the shared array.
			for (int i = 0; i < haveFunction.length; i++) {
				haveFunction[i] = false;
			}

			// These four are reset by hand because their buttons use click listeners, which
			// setChecked does not fire; security, style, level and movement are reset by the
			// RadioGroup listeners when rb00, rb10, rb20 and rb40 are checked above.
			selectPrice = "任何";
			selectMaterial = "任何";
			selectMeasurement = "任何";
			selectStrap = "任何";
			((MyApplication) getApplication()).isSelectGNHaveCheck = false;
			((MyApplication) getApplication()).selectSeniorSecurity = "任何";
			((MyApplication) getApplication()).selectSeniorStyle = "任何";
			((MyApplication) getApplication()).selectSeniorLevel = "任何";
			((MyApplication) getApplication()).selectSeniorPrice = "任何";
			((MyApplication) getApplication()).selectSeniorMovement = "任何";
			((MyApplication) getApplication()).selectSeniorFunction = "任何";
			((MyApplication) getApplication()).selectSeniorStrap = "任何";
			((MyApplication) getApplication()).selectSeniorMaterial = "任何";
			((MyApplication) getApplication()).selectSeniorMeasurement = "任何";
			break;
		// Publishes the edited filters to MyApplication; until this point, edits exist only in
		// this activity's fields and MyApplication's values are unchanged.
		case R.id.btn_senior_ok:
			((MyApplication) getApplication()).selectSeniorSecurity = selectSecurity;
			((MyApplication) getApplication()).selectSeniorStyle = selectStyle;
			((MyApplication) getApplication()).selectSeniorLevel = selectLevel;
			((MyApplication) getApplication()).selectSeniorPrice = selectPrice;
			((MyApplication) getApplication()).selectSeniorMovement = selectMovement;
			// isgnHaveCheck also rebuilds selectgnCheck, so it is called before selectgnCheck is read.
			((MyApplication) getApplication()).selectHaveFunction = haveFunction;
			((MyApplication) getApplication()).isSelectGNHaveCheck = isgnHaveCheck();
			((MyApplication) getApplication()).selectgnCheck = selectgnCheck;
			((MyApplication) getApplication()).selectSeniorStrap = selectStrap;
			((MyApplication) getApplication()).selectSeniorMaterial = selectMaterial;
			((MyApplication) getApplication()).selectSeniorMeasurement = selectMeasurement;
			// The static flag is set after finish has been requested, which still completes before
			// the activity is actually destroyed, so a screen that checks the flag on resume sees
			// 1.
			finish();
			MyApplication.isClickBrandChoose = 1;
			// From the home screen the filters open Market1Activity, which sees the flag and loads.
			if ("shouye".equals(source)) {
				MyApplication.isClickBrandChoose = 1;
				startActivity(new Intent(this, Market1Activity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 热门品牌
	 */
	private void setListHot(Context context) {
		// Shows the brand panel and the letter bar and hides the filter panel, then loads brands
		// and builds sections: "#" first, then each NameSort that differs from the one before it.
		// For NameSort values A, A, B this gives "#", "A", "B". Only adjacent repeats are dropped,
		// so the list must arrive grouped by NameSort for each letter to appear once.
		rl_brand.setVisibility(View.VISIBLE);
		rl_senior.setVisibility(View.GONE);
		letterListView.setVisibility(View.VISIBLE);
		citymanager = new CityManager();
		brandmanager = new BrandManager();
		handler = new Handler();
		overlayThread = new OverlayThread();
		list = brandmanager.getBrandNames();
		sections = new ArrayList<>();
		sections.add("#");
		for (int i = 0; i < list.size(); i++) {
			String currentStr = list.get(i).NameSort;
			// The first row is compared against a single space, so its NameSort is always added
			// unless it is itself a space.
			String previewStr = (i - 1) >= 0 ? list.get(i - 1).NameSort : " ";
			if (!previewStr.equals(currentStr)) {
				sections.add(currentStr);
			}
		}
		// The letter bar and the list share sections: a touched letter's index in sections is
		// passed straight to setSelection.
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		adapter = new SortListViewAdapter(this, citymanager, sections,
				1, source);
		brandListView.setAdapter(adapter);
		brandListView.setOnScrollListener(new SortOnScrollListener());
		// The hot grid is filled from the static BrandUtils.brandsGrid rather than from the list
		// loaded above.
		BrandGridViewAdapter gridViewAdapter = new BrandGridViewAdapter(
				BrandUtils.brandsGrid, false, BrandSelect.this, source);
		gridView_hot.setAdapter(gridViewAdapter);
	}

	/**
	 * 高级选表
	 */
	private void setListSenior(Context context) {
		// Hides the floating letter label and the letter bar as well as the brand panel, so
		// neither shows over the filter panel.
		tv_letter.setVisibility(View.GONE);
		letterListView.setVisibility(View.GONE);
		rl_brand.setVisibility(View.GONE);
		rl_senior.setVisibility(View.VISIBLE);
	}

	/**
	 * Linear search for the first exact match of s in sections; returns its index, or -1 when the
	 * touched letter has no brands, which the letter listener treats as "do nothing".
	 */
	private int selectLetter(String s) {
		int position = -1;
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).equals(s)) {
				position = i;
				break;
			}
		}
		return position;
	}

	// listview的onScroll侦听
	class SortOnScrollListener implements AbsListView.OnScrollListener {

		/**
		 * arg1 is the first visible row, arg2 the visible row count and arg3 the total. The label
		 * is hidden when the last row is in view: with 27 rows, first 20 and 7 visible, 20 + 7 =
		 * 27 hides it. Otherwise, from row 1 onward it shows sections.get(arg1) while scrollFlag
		 * is true.
		 */
		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			if (arg1 + arg2 == arg3) {
				tv_letter.setVisibility(View.GONE);
			}
			else if (arg1 >= 1) {
				if (scrollFlag) {
					tv_letter.setText(sections.get(arg1));
					tv_letter.setVisibility(View.VISIBLE);
				}
				else {
					tv_letter.setVisibility(View.GONE);
				}
			}
			else {
				tv_letter.setVisibility(View.GONE);
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			switch (arg1) {
			case 0:
				scrollFlag = true;
				break;
			case 1:
				scrollFlag = true;
				break;
			case 2:
				scrollFlag = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 右侧字母，受触摸调用
	 */
	private class LetterListViewListener
			implements
				MyLetterListView.OnTouchingLetterChangedListener {

		/**
		 * Jumps the list to the touched letter and shows its popup overlay. showPop must run
		 * before tv_overlay is set, because it inflates the new text view. scrollFlag is cleared
		 * so the onScroll calls caused by the jump hide the floating label instead of showing it.
		 * Removing the pending hide before posting a new one means the overlay closes one second
		 * after the last touch, not after the first.
		 */
		@Override
		public void onTouchingLetterChanged(final String s) {
			int position = selectLetter(s);
			if (position != -1) {
				showPop();
				scrollFlag = false;
				tv_overlay.setText(sections.get(position));
				brandListView.setSelection(position);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}

	/**
	 * 从屏幕中间展示popwindow
	 */
	private void showPop() {
		// Dismisses the previous popup, inflates a fresh overlay and centres it over the list. A
		// background is set so that, with outside touch enabled, a touch outside the popup can
		// dismiss it.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.sort_listview_overlay,
				null);
		tv_overlay = (TextView) view.findViewById(R.id.sort_listview_overlay_tv);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(brandListView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 隐藏popwindow
	 */
	private class OverlayThread implements Runnable {

		/**
		 * Runs on the handler's UI thread one second after the last letter touch; it is only
		 * posted after showPop has made popupWindow non-null.
		 */
		@Override
		public void run() {
			popupWindow.dismiss();
		}
	}

	/**
	 * One instance per RadioGroup. The group index passed to the constructor, not the group
	 * argument, picks which select field the checked button's id is written to; ids not listed for
	 * that index leave the field unchanged.
	 */
	class rgCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		/**
		 * Group index fixed at construction; initSeniorView passes 0, 1, 2 and 4.
		 */
		private int rg;

		public rgCheckedChangeListener(int rg) {
			this.rg = rg;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (rg) {
			case 0:
				if (checkedId == R.id.rb00) {
					selectSecurity = "任何";
				}
				else if (checkedId == R.id.rb01) {
					sToast("保障期内");
					selectSecurity = "保障期内";
				}
				else if (checkedId == R.id.rb02) {
					selectSecurity = "保障期外";
				}
				break;
			case 1:
				if (checkedId == R.id.rb10) {
					selectStyle = "任何";
				}
				else if (checkedId == R.id.rb11) {
					selectStyle = "男款";
				}
				else if (checkedId == R.id.rb12) {
					selectStyle = "女款";
				}
				break;
			case 2:
				if (checkedId == R.id.rb20) {
					selectLevel = "任何";
				}
				else if (checkedId == R.id.rb21) {
					selectLevel = "未使用";
				}
				else if (checkedId == R.id.rb22) {
					selectLevel = "已使用";
				}
				break;
			case 4:
				if (checkedId == R.id.rb40) {
					selectMovement = "任何";
				}
				else if (checkedId == R.id.rb41) {
					selectMovement = "机械";
				}
				else if (checkedId == R.id.rb42) {
					selectMovement = "石英";
				}
				break;
			case 6:
				if (checkedId == R.id.rb60) {
					selectStrap = "任何";
				}
				else if (checkedId == R.id.rb61) {
					selectStrap = "皮带";
				}
				else if (checkedId == R.id.rb62) {
					selectStrap = "钢带";
				}
				else if (checkedId == R.id.rb63) {
					selectStrap = "橡胶带";
				}
				else if (checkedId == R.id.rb64) {
					selectStrap = "陶瓷带";
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps the six price buttons single-choice by hand: each click clears the row through
	 * rb3setblank, checks the clicked button and stores its price band in selectPrice.
	 */
	class rb3ClickListener implements View.OnClickListener {

		RadioButton rb30, rb31, rb32, rb33, rb34, rb35;

		public rb3ClickListener(RadioButton rb30, RadioButton rb31,
				RadioButton rb32, RadioButton rb33, RadioButton rb34, RadioButton rb35) {
			this.rb30 = rb30;
			this.rb31 = rb31;
			this.rb32 = rb32;
			this.rb33 = rb33;
			this.rb34 = rb34;
			this.rb35 = rb35;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb30:
				rb3setblank(rb30, rb31, rb32, rb33, rb34, rb35);
				rb30.setChecked(true);
				selectPrice = "任何";
				break;
			case R.id.rb31:
				rb3setblank(rb30, rb31, rb32, rb33, rb34, rb35);
				rb31.setChecked(true);
				selectPrice = "一万以下";
				break;
			case R.id.rb32:
				rb3setblank(rb30, rb31, rb32, rb33, rb34, rb35);
				rb32.setChecked(true);
				selectPrice = "一至两万";
				break;
			case R.id.rb33:
				rb3setblank(rb30, rb31, rb32, rb33, rb34, rb35);
				rb33.setChecked(true);
				selectPrice = "两至五万";
				break;
			case R.id.rb34:
				rb3setblank(rb30, rb31, rb32, rb33, rb34, rb35);
				rb34.setChecked(true);
				selectPrice = "五至十万";
				break;
			case R.id.rb35:
				rb3setblank(rb30, rb31, rb32, rb33, rb34, rb35);
				rb35.setChecked(true);
				selectPrice = "十万以上";
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Clears all five strap buttons before the switch, so a click on an id outside rb60 to rb64
	 * would leave the row empty with selectStrap unchanged.
	 */
	class rb6ClickListener implements View.OnClickListener {

		RadioButton rb60, rb61, rb62, rb63, rb64;

		public rb6ClickListener(RadioButton rb60, RadioButton rb61, RadioButton rb62,
				RadioButton rb63, RadioButton rb64) {
			this.rb60 = rb60;
			this.rb61 = rb61;
			this.rb62 = rb62;
			this.rb63 = rb63;
			this.rb64 = rb64;
		}

		@Override
		public void onClick(View v) {
			rb6setblank(rb60, rb61, rb62, rb63, rb64);
			switch (v.getId()) {
			case R.id.rb60:
				rb60.setChecked(true);
				selectStrap = "任何";
				break;
			case R.id.rb61:
				rb61.setChecked(true);
				selectStrap = "皮带";
				break;
			case R.id.rb62:
				rb62.setChecked(true);
				selectStrap = "钢带";
				break;
			case R.id.rb63:
				rb63.setChecked(true);
				selectStrap = "橡胶带";
				break;
			case R.id.rb64:
				rb64.setChecked(true);
				selectStrap = "陶瓷带";
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Same single-choice handling as rb3ClickListener for case material, stored in selectMaterial.
	 */
	class rb7ClickListener implements View.OnClickListener {

		RadioButton rb70, rb71, rb72, rb73, rb74, rb75;

		public rb7ClickListener(RadioButton rb70, RadioButton rb71, RadioButton rb72,
				RadioButton rb73, RadioButton rb74, RadioButton rb75) {
			this.rb70 = rb70;
			this.rb71 = rb71;
			this.rb72 = rb72;
			this.rb73 = rb73;
			this.rb74 = rb74;
			this.rb75 = rb75;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb70:
				rb7setblank(rb70, rb71, rb72, rb73, rb74, rb75);
				rb70.setChecked(true);
				selectMaterial = "任何";
				break;
			case R.id.rb71:
				rb7setblank(rb70, rb71, rb72, rb73, rb74, rb75);
				rb71.setChecked(true);
				selectMaterial = "不锈钢";
				break;
			case R.id.rb72:
				rb7setblank(rb70, rb71, rb72, rb73, rb74, rb75);
				rb72.setChecked(true);
				selectMaterial = "金表壳";
				break;
			case R.id.rb73:
				rb7setblank(rb70, rb71, rb72, rb73, rb74, rb75);
				rb73.setChecked(true);
				selectMaterial = "金和不锈钢";
				break;
			case R.id.rb74:
				rb7setblank(rb70, rb71, rb72, rb73, rb74, rb75);
				rb74.setChecked(true);
				selectMaterial = "陶瓷";
				break;
			case R.id.rb75:
				rb7setblank(rb70, rb71, rb72, rb73, rb74, rb75);
				rb75.setChecked(true);
				selectMaterial = "陶瓷加不锈钢";
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Same single-choice handling for watch diameter, stored in selectMeasurement.
	 */
	class rb8ClickListener implements View.OnClickListener {

		RadioButton rb80, rb81, rb82, rb83, rb84, rb85;

		public rb8ClickListener(RadioButton rb80, RadioButton rb81, RadioButton rb82,
				RadioButton rb83, RadioButton rb84, RadioButton rb85) {
			this.rb80 = rb80;
			this.rb81 = rb81;
			this.rb82 = rb82;
			this.rb83 = rb83;
			this.rb84 = rb84;
			this.rb85 = rb85;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb80:
				rb8setblank(rb80, rb81, rb82, rb83, rb84, rb85);
				rb80.setChecked(true);
				selectMeasurement = "任何";
				break;
			case R.id.rb81:
				rb8setblank(rb80, rb81, rb82, rb83, rb84, rb85);
				rb81.setChecked(true);
				selectMeasurement = "36mm以下";
				break;
			case R.id.rb82:
				rb8setblank(rb80, rb81, rb82, rb83, rb84, rb85);
				rb82.setChecked(true);
				selectMeasurement = "36-39mm";
				break;
			case R.id.rb83:
				rb8setblank(rb80, rb81, rb82, rb83, rb84, rb85);
				rb83.setChecked(true);
				selectMeasurement = "39-42mm";
				break;
			case R.id.rb84:
				rb8setblank(rb80, rb81, rb82, rb83, rb84, rb85);
				rb84.setChecked(true);
				selectMeasurement = "42-45mm";
				break;
			case R.id.rb85:
				rb8setblank(rb80, rb81, rb82, rb83, rb84, rb85);
				rb85.setChecked(true);
				selectMeasurement = "45mm以上";
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Mirrors each checkbox's state into its haveFunction slot: jishi 0, yourili 1, wurili 2,
	 * qianshuibiao 3, liangdisq 4, qitagn 5. Any other view id is ignored.
	 */
	private class onGNCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.select_cb_jishi:
				if (isChecked)
					haveFunction[0] = true;
				else
					haveFunction[0] = false;
				break;
			case R.id.select_cb_yourili:
				if (isChecked)
					haveFunction[1] = true;
				else
					haveFunction[1] = false;
				break;
			case R.id.select_cb_wurili:
				if (isChecked)
					haveFunction[2] = true;
				else
					haveFunction[2] = false;
				break;
			case R.id.select_cb_qianshuibiao:
				if (isChecked)
					haveFunction[3] = true;
				else
					haveFunction[3] = false;
				break;
			case R.id.select_cb_liangdisq:
				if (isChecked)
					haveFunction[4] = true;
				else
					haveFunction[4] = false;
				break;
			case R.id.select_cb_qitagn:
				if (isChecked)
					haveFunction[5] = true;
				else
					haveFunction[5] = false;
				break;
			}
		}

	}

	/**
	 * Rebuilds selectgnCheck from scratch and reports whether any function is checked. For
	 * haveFunction true, false, false, true, false, false it yields gnchecked[0] and gnchecked[3]
	 * and returns true; when all slots are false it leaves an empty list and returns false.
	 */
	private boolean isgnHaveCheck() {
		boolean isHavecheck = false;
		selectgnCheck = new ArrayList<>();
		for (int i = 0; i < haveFunction.length; i++) {
			if (haveFunction[i]) {
				isHavecheck = true;
				selectgnCheck.add(gnchecked[i]);
			}
		}
		return isHavecheck;
	}
}
