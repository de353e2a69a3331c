/*
 * Binds a product-detail list where each row pairs a label from names with a value from contents
 * at the same index, so contents must be at least as long as names. A row normally shows its value
 * as text. When rating mode is on and the label is the condition label, the value is parsed as an
 * integer and shown as a rating bar with a question icon. Tapping the icon stores it as the popup
 * anchor and calls InitPop, which shows a full-screen popup with a condition image from imgResId.
 */
package com.telnovia.secondwatch.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.SpinnerWidget.SpinerPopWindow;

/**
 * 商品详细信息页面listview适配器
 */
public class GoodListViewAdapter extends BaseAdapter {
	private String[] names;
	private String[] contents;
	private LayoutInflater inflater;
	private boolean isHaveRating;// 是否显示的是评分条吗
	private boolean isTextRignt;// 文本内容是否右对齐
	private Context context;
	private TextView mTextView;
	/**
	 * Six condition images, listed from the highest-numbered drawable down. InitPop indexes this
	 * array with 5 minus the row value, so a value of 5 picks index 0 and a value of 0 picks index
	 * 5.
	 */
	private int[] imgResId = new int[] { R.drawable.gooddetail_newold6,
			R.drawable.gooddetail_newold5, R.drawable.gooddetail_newold4,
			R.drawable.gooddetail_newold3, R.drawable.gooddetail_newold2,
			R.drawable.gooddetails_newold1 };

	private SpinerPopWindow mSpinerPopWindow;
	private RatingImageSpinerAdapter mImageAdapter;
	/**
	 * The icon's click handler sets this just before calling InitPop, because InitPop positions
	 * the popup using this view.
	 */
	private View mPopAnchor;
	class ViewHolder {
		private TextView tv;
		private TextView tv_content;
		private RatingBar rb;
		private ImageView image_question;
	}

	public GoodListViewAdapter(Context context, String[] names, String[] contents,
			boolean isHaveRating, boolean isTextRignt, TextView mTextView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.contents = contents;
		this.isHaveRating = isHaveRating;
		this.isTextRignt = isTextRignt;
		this.mTextView = mTextView;
	}

	@Override
	public int getCount() {

		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the label or the value.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.good_listview_item,
					null);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.good_listview_item_tv);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.good_listview_item_tv_content);
			viewHolder.rb = (RatingBar) convertView
					.findViewById(R.id.good_listview_item_rb);
			viewHolder.image_question = (ImageView) convertView.findViewById(R.id.good_listview_item_image_question);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(names[position]);

		// Gravity is set on every bind because a recycled row may still carry the other alignment.
		if (isTextRignt) {
			viewHolder.tv_content.setGravity(Gravity.RIGHT);
		} else {
			viewHolder.tv_content.setGravity(Gravity.LEFT);
		}
		// Both branches set the visibility of all three views, so a recycled row never keeps
		// rating widgets or text from a previous position.
		if (isHaveRating && names[position].equals("新旧程度:")) {
			// 如果含有评分，并且是“新旧程度，则显示评分条”。
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.rb.setVisibility(View.VISIBLE);
			viewHolder.image_question.setVisibility(View.VISIBLE);
			// The value must parse as an int; for example, "3" becomes a rating of 4 through
			// intToRating.
			viewHolder.rb.setRating(intToRating(Integer.parseInt(contents[position])));
			mSpinerPopWindow = new SpinerPopWindow(context);
			viewHolder.image_question.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopAnchor = v;
					// Example: a value of "2" gives index 3, so the popup shows imgResId[3].
					// Values must stay within 0 to 5 to index the six-element array.
					InitPop(5-Integer.parseInt(contents[position]));
				}
			});
		} else {
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			viewHolder.rb.setVisibility(View.GONE);
			viewHolder.image_question.setVisibility(View.GONE);
			viewHolder.tv_content.setText(contents[position]);
		}
		return convertView;
	}

	
	private void showSpinWindow(TextView mTView) {
		Log.e("", "showSpinWindow");
		mSpinerPopWindow.setWidth(mTView.getWidth());
		mSpinerPopWindow.showAsDropDown(mTView);
		
	}
	
	/**
	 * Shows a focusable, outside-touchable popup that fills the screen, placed at the top of
	 * mPopAnchor's window, so mPopAnchor must be set first. iemt is the index into imgResId.
	 */
	public void InitPop(final int iemt) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.rating_popupwindow, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		final LinearLayout parent = (LinearLayout) view
				.findViewById(R.id.rating_popupwindow_parent);
		pop.showAtLocation(mPopAnchor, Gravity.TOP, 0, 0);

		ImageView img = (ImageView) view.findViewById(R.id.rating_popupwindow_img);
		img.setImageBitmap(BitmapUtil.readBitMap(context, imgResId[iemt]));
		// Tapping anywhere on the popup's root layout dismisses it.
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});

	}
	
	/**
	 * Converts a value to stars in half steps: 0 gives 2.5, each step adds 0.5, and 5 gives 5. Any
	 * other value, including a negative one, also gives 5.
	 */
	private float intToRating(int arg){
		float rating;
		switch (arg) {
		case 0:
			rating = 2.5f;
			break;
		case 1:
			rating = 3;
			break;
		case 2:
			rating = 3.5f;
			break;
		case 3:
			rating = 4;
			break;
		case 4:
			rating = 4.5f;
			break;
		case 5:
			rating = 5;
			break;
		default:
			rating = 5;
			break;
		}
		return rating;
	}

}
