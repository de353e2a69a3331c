/*
 * Shows the help center's top screen: a list of eleven question images plus four category images
 * (buy, sell, identify, repair). Tapping a list row opens HelpCenterQuestionActivity with the row
 * position and help code 100, and that screen uses the same index into its helpQA array to pick
 * the answer image. Tapping a category image opens HelpCenterBSIRActivity with help code 0, 1, 2
 * or 3, and that screen switches on the code to choose its title and question list. The order of
 * helpCenterQResIds is therefore tied to the order of helpQA in HelpCenterQuestionActivity.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.view.MyListView;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        setImmerseLayout(findViewById(R.id.help_center_title));
        setTitleBar(R.string.help_center);
        initView();

    }

    /**
     * Drawable ids of the question images, one per list row, eleven in all. Entry i must describe
     * the same question as helpQA[i] in HelpCenterQuestionActivity, because the tapped row's
     * position is passed on as the answer index.
     */
    private int[] helpCenterQResIds = new int[]{
            R.drawable.help_center_q1,
            R.drawable.help_center_q2,
            R.drawable.help_center_q3,
            R.drawable.help_center_q4,
            R.drawable.help_center_q5,
            R.drawable.help_center_q6,
            R.drawable.help_center_q7,
            R.drawable.help_center_q8,
            R.drawable.help_center_q9,
            R.drawable.help_center_q10,
            R.drawable.help_center_q11};

    /**
     * Routes all four category images to this activity's onClick. The list is backed by an adapter
     * that reads helpCenterQResIds directly.
     */
    private void initView() {
        MyListView listview = (MyListView) findViewById(R.id.help_center_listview);
        ImageView img_buy = (ImageView) findViewById(R.id.help_ceneter_buy);
        ImageView img_sell = (ImageView) findViewById(R.id.help_ceneter_sell);
        ImageView img_identify = (ImageView) findViewById(R.id.help_ceneter_identify);
        ImageView img_repair = (ImageView) findViewById(R.id.help_ceneter_repair);

        img_buy.setOnClickListener(this);
        img_sell.setOnClickListener(this);
        img_identify.setOnClickListener(this);
        img_repair.setOnClickListener(this);

        MyListViewAdapter mMyListViewAdapter = new MyListViewAdapter();
        listview.setAdapter(mMyListViewAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpCenterActivity.this,HelpCenterQuestionActivity.class);
                // The position is the zero-based row index. Tapping the third row sends 2, so the
                // question screen shows helpQA[2].
                intent.putExtra("position",position);
                // HelpCenterQuestionActivity checks for 100 to select helpQA and the help_center
                // title.
                intent.putExtra("help",100);
                startActivity(intent);

            }
        });

    }

    /**
     * The row count is the array length, each item is a drawable id, and each item id is just the
     * position.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return helpCenterQResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return helpCenterQResIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder =  new ViewHolder();
            View view = LayoutInflater.from(HelpCenterActivity.this).inflate(R.layout.help_center_listview_item,null);
            viewHolder.img_item = (ImageView) view.findViewById(R.id.help_center_listview_item_img);
            viewHolder.img_item.setImageBitmap(BitmapUtil.readBitMap(getContext(),helpCenterQResIds[position]));
            return view;
        }

        class  ViewHolder{

            private ImageView img_item;
        }
    }


    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first, then handles only the four category ids. Any
        // other id matches no case and does nothing here.
        super.onClick(v);
        switch (v.getId()){
            // Each case sends a distinct help code to the same screen: buy 0, sell 1, identify 2,
            // repair 3.
            case R.id.help_ceneter_buy:
                Intent intent = new Intent(this,HelpCenterBSIRActivity.class);
                intent.putExtra("help",0);
                startActivity(intent);
                break;
            case R.id.help_ceneter_sell:
                Intent intent1 = new Intent(this,HelpCenterBSIRActivity.class);
                intent1.putExtra("help",1);
                startActivity(intent1);
                break;
            case R.id.help_ceneter_identify:
                Intent intent2 = new Intent(this,HelpCenterBSIRActivity.class);
                intent2.putExtra("help",2);
                startActivity(intent2);
                break;
            case R.id.help_ceneter_repair:
                Intent intent3 = new Intent(this,HelpCenterBSIRActivity.class);
                intent3.putExtra("help",3);
                startActivity(intent3);
                break;
        }

    }
}
