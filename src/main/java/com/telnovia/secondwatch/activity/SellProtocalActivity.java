/*
 * Shows the seller agreement as four images, one below the other. Each image is decoded from its
 * drawable resource through BitmapUtil.readBitMap and set into its own ImageView after the title
 * bar is set up.
 */
package com.telnovia.secondwatch.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.BitmapUtil;

public class SellProtocalActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_protocal);
		setImmerseLayout(findViewById(R.id.sell_protocal_title));
		setTitleBar(R.string.sell_protocal);
		
		((ImageView)findViewById(R.id.sell_protocal_img1)).setImageBitmap(BitmapUtil.readBitMap(getContext(),R.drawable.sell_protocal1));
		((ImageView)findViewById(R.id.sell_protocal_img2)).setImageBitmap(BitmapUtil.readBitMap(getContext(),R.drawable.sell_protocal2));
		((ImageView)findViewById(R.id.sell_protocal_img3)).setImageBitmap(BitmapUtil.readBitMap(getContext(),R.drawable.sell_protocal3));
		((ImageView)findViewById(R.id.sell_protocal_img4)).setImageBitmap(BitmapUtil.readBitMap(getContext(),R.drawable.sell_protocal4));
	}
}
