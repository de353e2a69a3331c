/*
 * Lists buy requests, each a string map with title, optional image path, creation time and reply
 * count. Under each request sits a nested ListView of up to four replies. The replies come from a
 * separate map keyed by the request's list position, so that map must be rebuilt whenever the list
 * order changes. Every reply line shows its title as a gray span followed by the reply content.
 */
package com.telnovia.secondwatch.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToBuyListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	private List<HashMap<String, String>> list;
	/**
	 * The key is the position in list, not a request id; a missing key and an empty reply list
	 * both show the no-replies text.
	 */
	private Map<Integer, List<HashMap<String, String>>> replyMap;

	public ToBuyListViewAdapter(Context context,
			List<HashMap<String, String>> list,
			Map<Integer, List<HashMap<String, String>>> replyMap) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.replyMap = replyMap;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// 每次都重新创建条目视图，不复用 convertView
		if (true) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.tobuy_listview_item, null);

			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tobuy_lv_item_tvTitle);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.tobuy_lv_item_image);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tobuy_lv_item_tvTime);
			viewHolder.tvMoreReply = (TextView) convertView
					.findViewById(R.id.tobuy_lv_item_tvMoreReply);

			viewHolder.lv = (ListView) convertView
					.findViewById(R.id.tobuy_lv_item_lv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HashMap<String, String> map = list.get(position);
		viewHolder.tvTitle.setText(map.get("title"));
		// Without an img entry the picture is removed from the layout rather than left blank.
		if (map.get("img") != null) {
			viewHolder.image.setVisibility(View.VISIBLE);
			// Decoded at full window width with a 4:3 height, e.g. 1080 x 810 on a 1080px-wide
			// window, in RGB_565 to halve bitmap memory compared with ARGB_8888.
			Picasso.with(context)
					.load("http://app.watchshop.example" + map.get("img"))
					.resize(ScreenUtil.getWindowWidth((Activity) context),
							(int) (ScreenUtil
									.getWindowWidth((Activity) context) * 0.75))
					.centerCrop().config(Bitmap.Config.RGB_565)
					.into(viewHolder.image);
		} else {
			viewHolder.image.setVisibility(View.GONE);
		}
		viewHolder.tvTime.setText(map.get("createTime"));

		List<HashMap<String, String>> reply = replyMap.get(position);
		if (reply != null) {
			if (reply.size() != 0) {
				// The "more" entry supplies the total reply count, while the nested list shows
				// only the first four.
				viewHolder.tvMoreReply.setText("查看全部" + map.get("more") + "条回复");
				viewHolder.lv.setVisibility(View.VISIBLE);
				// A new reply adapter is built on each bind, over the reply list held in replyMap.
				ReplyListAdapter adapter = new ReplyListAdapter(reply);
				viewHolder.lv.setAdapter(adapter);
			} else {
				viewHolder.lv.setVisibility(View.GONE);
				viewHolder.tvMoreReply.setText("暂时没有回复");
			}
		} else {
			viewHolder.lv.setVisibility(View.GONE);
			viewHolder.tvMoreReply.setText("暂时没有回复");
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvTitle;
		private TextView tvTime;
		private ImageView image;
		private TextView tvMoreReply;
		private ListView lv;
	}

	public class ReplyListAdapter extends BaseAdapter {
		private List<HashMap<String, String>> reply;

		public ReplyListAdapter(List<HashMap<String, String>> reply) {
			this.reply = reply;
		}

		@Override
		public int getCount() {
			// Caps the nested list at four rows: 2 replies show 2, and 7 show 4.
			return reply.size() < 4 ? reply.size() : 4;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, String> map = reply.get(position);
			ViewHolder2 viewHolder2 = null;
			// 每次都重新创建条目视图，不复用 convertView
			if (true) {
				viewHolder2 = new ViewHolder2();
				convertView = inflater.inflate(R.layout.reply_item_text, null);
				viewHolder2.replyText = (TextView) convertView
						.findViewById(R.id.reply_item_text);
				convertView.setTag(viewHolder2);
			} else {
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}
			String title = map.get("title");
			// The whole title is wrapped in one span so only it draws gray; the plain content is
			// then appended after it.
			SpannableString spanTitle = new SpannableString(title);
			ClickableSpan clickTitle = new ReplyTitleClickableSpan();
			spanTitle.setSpan(clickTitle, 0, title.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			viewHolder2.replyText.setText(spanTitle);

			String content = map.get("content");
			// TextUtils.isEmpty covers both a missing and an empty content entry, so a reply may
			// show its title alone.
			if (!TextUtils.isEmpty(content)) {
				viewHolder2.replyText.append(content);
			}
			return convertView;
		}

		class ViewHolder2 {
			private TextView replyText;
		}
	}

	/** 回复标题的样式：灰色文字，点击无动作 */
	public class ReplyTitleClickableSpan extends ClickableSpan {
		/**
		 * Overriding without calling super drops the default link color and underline, leaving
		 * only the gray color.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.GRAY);
		}

		/**
		 * Does nothing, so tapping a title has no effect even where the text view handles link
		 * clicks.
		 */
		@Override
		public void onClick(View widget) {
		}
	}
}
