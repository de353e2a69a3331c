/*
 * Lists the question images of one help category, chosen by the "help" extra. onCreate reads the
 * code before initView uses it to set the title and an adapter over the matching array (0 buy, 1
 * sell, 2 identify, 3 repair). Any other value, including the -1 default when the extra is absent,
 * calls finish(). A row tap sends the same code plus the row position to
 * HelpCenterQuestionActivity, which indexes that category's parallel answer array with it.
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

public class HelpCenterBSIRActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Category code from the launching intent. It is set in onCreate before initView runs, and the
     * item click listener reads it again later.
     */
    private int help;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_bsir);
        setImmerseLayout(findViewById(R.id.help_center_title_bsir));
        // A missing extra yields -1, which falls to the default branch of initView's switch.
        help = getIntent().getIntExtra("help", -1);
        initView();
    }

    private void initView() {
        MyListView listview = (MyListView) findViewById(R.id.help_center_bsir_listview);


        // For example, help 1 shows the help_sell title and six rows from sellQResIds.
        switch (help){
            case 0:
                setTitleBar(R.string.help_buy);
                MyListViewAdapter adapter = new MyListViewAdapter(buyQResIds);
                listview.setAdapter(adapter);
                break;
            case 1:
                setTitleBar(R.string.help_sell);
                MyListViewAdapter adapter1 = new MyListViewAdapter(sellQResIds);
                listview.setAdapter(adapter1);
                break;
            case 2:
                setTitleBar(R.string.help_identify);
                MyListViewAdapter adapter2 = new MyListViewAdapter(identifyQResIds);
                listview.setAdapter(adapter2);
                break;
            case 3:
                setTitleBar(R.string.help_repair);
                MyListViewAdapter adapter3 = new MyListViewAdapter(repairQResIds);
                listview.setAdapter(adapter3);
                break;
            // For an unknown code, no title or adapter is set and the activity closes.
            default:
                finish();
                break;
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(HelpCenterBSIRActivity.this,HelpCenterQuestionActivity.class);
                // Forwarding the code lets the question screen pick the matching answer array. For
                // example, help 1 with position 5 shows sellQA[5].
                intent.putExtra("help",help);
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });

    }
    /**
     * The length of each question array matches its answer array in HelpCenterQuestionActivity:
     * identify 4, buy 4, sell 6, repair 4. A row position therefore always has an answer entry.
     */
    private int[] identifyQResIds = new int[]{
            R.drawable.help_center_identify_q1,
            R.drawable.help_center_identify_q2,
            R.drawable.help_center_identify_q3,
            R.drawable.help_center_identify_q4};
    private int[] buyQResIds = new int[]{
            R.drawable.help_center_buy_q1,
            R.drawable.help_center_buy_q2,
            R.drawable.help_center_buy_q3,
            R.drawable.help_center_buy_q4};
    private int[] sellQResIds = new int[]{
            R.drawable.help_center_sell_q1,
            R.drawable.help_center_sell_q2,
            R.drawable.help_center_sell_q3,
            R.drawable.help_center_sell_q4,
            R.drawable.help_center_sell_q5,
            R.drawable.help_center_sell_q6};
    private int[] repairQResIds = new int[]{
            R.drawable.help_center_repair_q1,
            R.drawable.help_center_repair_q2,
            R.drawable.help_center_repair_q3,
            R.drawable.help_center_repair_q4
    };
    /**
     * Same shape as the adapter in HelpCenterActivity, but it serves whichever array is passed in,
     * so one class covers all four categories.
     */
    class MyListViewAdapter extends BaseAdapter {

        private int[] resIds;

        public MyListViewAdapter(int[] resIds) {
            this.resIds = resIds;
        }

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public Object getItem(int position) {
            return resIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder =  new ViewHolder();
            View view = LayoutInflater.from(HelpCenterBSIRActivity.this).inflate(R.layout.help_center_listview_item,null);
            viewHolder.img_item = (ImageView) view.findViewById(R.id.help_center_listview_item_img);
            viewHolder.img_item.setImageBitmap(BitmapUtil.readBitMap(getContext(),resIds[position]));
            return view;
        }

        class  ViewHolder{
            private View view;
            private ImageView img_item;
        }
    }
}
