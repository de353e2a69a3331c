/*
 * Shows a single answer image chosen by the "help" and "position" extras from the launching
 * intent. Codes 100 and 0 to 3 index the parallel arrays helpQA, buyQA, sellQA, identifyQA and
 * repairQA by position, and each also sets the matching title. Codes 5, 7, 8 and 9 each show one
 * fixed drawable with its own title and ignore position. Any other code leaves the title and image
 * as the layout defines them. The back button closes the screen, and only the sell answer at
 * position 5 makes the image open FreeGetCActivity.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.BitmapUtil;

public class HelpCenterQuestionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_question);
        setImmerseLayout(findViewById(R.id.help_center_question_title));
        initView();
    }

    /**
     * Answer images for the top-level list, eleven in all, in the same order as helpCenterQResIds
     * in HelpCenterActivity.
     */
    private int[] helpQA = new int[]{
            R.drawable.help_center_qa1,
            R.drawable.help_center_qa2,
            R.drawable.help_center_qa3,
            R.drawable.help_center_qa4,
            R.drawable.help_center_qa5,
            R.drawable.help_center_qa6,
            R.drawable.help_center_qa7,
            R.drawable.help_center_qa8,
            R.drawable.help_center_qa9,
            R.drawable.help_center_qa10,
            R.drawable.help_center_qa11};
    /**
     * Per-category answer arrays. Each has as many entries as its question array in
     * HelpCenterBSIRActivity.
     */
    private int[] buyQA = new int[]{
            R.drawable.help_center_buy_qa1,
            R.drawable.help_center_buy_qa2,
            R.drawable.help_center_buy_qa3,
            R.drawable.help_center_buy_qa4};
    private int[] sellQA = new int[]{
            R.drawable.help_center_sell_qa1,
            R.drawable.help_center_sell_qa2,
            R.drawable.help_center_sell_qa3,
            R.drawable.help_center_sell_qa4,
            R.drawable.help_center_sell_qa5,
            R.drawable.help_center_sell_qa6};
    private int[] identifyQA = new int[]{
            R.drawable.help_center_identify_qa1,
            R.drawable.help_center_identify_qa2,
            R.drawable.help_center_identify_qa3,
            R.drawable.help_center_identify_qa4};
    private int[] repairQA = new int[]{
            R.drawable.help_center_repair_qa1,
            R.drawable.help_center_repair_qa2,
            R.drawable.help_center_repair_qa3,
            R.drawable.help_center_repair_qa4};

    /**
     * Zero-based index of the tapped row, used directly as an array index. It defaults to -1 when
     * the extra is absent.
     */
    private int position;

    private void initView() {
        Button btn_back = (Button) findViewById(R.id.help_center_question_title_btn_back);
        btn_back.setOnClickListener(this);
        position = getIntent().getIntExtra("position", -1);
        int help = getIntent().getIntExtra("help", -1);
        // Each branch sets the title before the image. Only the branches for 100 and 0 to 3 read
        // position.
        if (help == 100) {
            setTitleBar(R.string.help_center);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), helpQA[position]));
        } else if (help == 0) {
            setTitleBar(R.string.help_buy);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), buyQA[position]));
        } else if (help == 1) {
            setTitleBar(R.string.help_sell);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), sellQA[position]));
            // Index 5 is the sixth and last sell answer. Only this image gets a click listener,
            // which leads to the image case in onClick.
            if (position == 5)
                ((ImageView) findViewById(R.id.help_center_question_img)).setOnClickListener(this);
        } else if (help == 2) {
            setTitleBar(R.string.help_identify);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), identifyQA[position]));
        } else if (help == 3) {
            setTitleBar(R.string.help_repair);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), repairQA[position]));
        } else if(help==5){
            setTitleBar(R.string.sell_dazzlecruel_address);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.sell_dazzlecruel_address));
        } else if(help==7){
            setTitleBar(R.string.freight);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.freight_tip));
        }else if(help==8){
            setTitleBar(R.string.baoxiu_protocal);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.buy_baoxiu_protocal));
        }else if(help==9){
            setTitleBar(R.string.tips);
            ((ImageView) findViewById(R.id.help_center_question_img)).setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.un_check_tips));
        }
    }

    /**
     * Calls BaseActivity's onClick first, then handles the back button and the answer image.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.help_center_question_title_btn_back:
                finish();
                break;
            // This case can fire only when help is 1 and position is 5, since that is the only
            // path that registers the image as clickable.
            case R.id.help_center_question_img:
                Intent intent = new Intent(this, FreeGetCActivity.class);
                startActivity(intent);
                break;
        }
    }


}
