/*
 * Shows the user's appointments, filtered by one of eight types, and lets pending ones be
 * cancelled. The first load starts from onCreate with the all-types filter. Loads are repeated
 * when the wheel popup confirms a new type and after a delete the server accepts. Each load is a
 * fresh AppointManagerAsyncTask whose network callback fills its own row list and reports through
 * publishProgress; onProgressUpdate then copies those rows into appointItemList and sets a new
 * list adapter. The adapter reads appointItemList directly, so that list is the state shared by
 * loading, drawing rows, cancelling and opening the details screen.
 */
package com.telnovia.secondwatch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.PickerWidget.ArrayWheelAdapter;
import com.telnovia.secondwatch.util.PickerWidget.OnWheelScrollListener;
import com.telnovia.secondwatch.util.PickerWidget.WheelView;
import com.telnovia.secondwatch.util.SpinnerWidget.AbstractSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.CustemObject;
import com.telnovia.secondwatch.util.SpinnerWidget.CustemSpinerAdapter;
import com.telnovia.secondwatch.util.SpinnerWidget.SpinerPopWindow;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;
import com.telnovia.secondwatch.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @包: com.telnovia.secondwatch.activity
 * @简述: 预约管理
 */

public class AppointManagerActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener{

    //控件
    private TextView tvAppointProject;
    private MyListView listview;
    private TextView tv_unContent;//暂未内容提醒
    private ScrollView sl_content;//控制slview是否可隐藏

    private AppointManagerListViewAdapter mAppointManagerListViewAdapter;

    private String userId,selectedAppoint;//用户id与当前选择的预约类型
    /**
     * isSuccess belongs to the list load and isDelSuccess to the delete. Each is set true as soon
     * as a reply body arrives and false when the request or its JSON fails, so a false value at
     * display time means no readable reply was received.
     */
    private boolean isSuccess,isDelSuccess;

    // 用来显示类型内容
    private List<CustemObject> appointProjectList = new ArrayList<CustemObject>();

    // 预约类型请求参数及对应的显示名称
    private String[] appointStr = {"all", "seller","c","repair","sell2","service","money","appraisal"};
    /**
     * Parallel to appointStr: entry i is the label for request type appointStr[i], so both arrays
     * must keep the same length (eight) and order. For example, index 3 shows 维修保养 and sends
     * repair.
     */
    private String[] appointProjectStr = {"全部预约","商家申请", "C圈申请", "维修保养", "炫酷帮卖", "上门服务", "提现申请","专业鉴定"};

    // 创建适配器
    private AbstractSpinerAdapter mAdapter;

    // 创建PopupWindow对象
    private SpinerPopWindow mSpinerPopWindow;

    //listview集合存储数据
    private List<Map<String, String>> appointItemList = new ArrayList<Map<String, String>>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_appoint_manager);

        setImmerseLayout(findViewById(R.id.appoint_manager_title));
        setTitleBar(R.string.appoint_manager);

        // The launching Intent must carry the userId extra; it is sent with every list request.
        userId = getIntent().getStringExtra("userId");
        initView();
    }



    //初始化组建
    private void initView() {

        tvAppointProject = (TextView) findViewById(R.id.tv_appoint_manager_project);
        listview = (MyListView) findViewById(R.id.appoint_manager_listview);

        tvAppointProject.setOnClickListener(this);

        tv_unContent = (TextView) findViewById(R.id.appointmanager_tv_unContent);
        sl_content = (ScrollView) findViewById(R.id.appointmanager_sl_Content);

        //设置选择的适配器
        mAdapter = new CustemSpinerAdapter(this);
        // 创建PopupWindow对象
        mSpinerPopWindow = new SpinerPopWindow(this);

        // initdate starts a load at once, so every view lookup above must be done before this
        // call.
        initdate();
    }


    //初始化数据
    private void initdate() {

        // The first load always uses index 0, the all-types filter.
        selectedAppoint = appointStr[0];

        //加载数据
        mZProgressHUD.show();
        AppointManagerAsyncTask mAppointManagerAsyncTask = new AppointManagerAsyncTask();
        // The integer argument is never read by doInBackground. A new task object is built for
        // every load because an AsyncTask instance can be executed only once.
        mAppointManagerAsyncTask.execute(100);
    }



    //添加异步请求
    public class AppointManagerAsyncTask extends AsyncTask<Integer, Boolean, String> {

        // Rows from this load only; copied into appointItemList on the UI thread.
        private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

        /**
         * Only sends the request and returns null at once. The outcome arrives later through the
         * callback and publishProgress, so onPostExecute has nothing to do.
         */
        @Override
        protected String doInBackground(Integer... params) {
            // appointItemList is refilled from scratch, on the UI thread, only when a load succeeds.

            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            // selectedAppoint is read when the request map is built, so changing it afterwards
            // does not alter a load already sent.
            map.put("type", selectedAppoint);
            NetworkConnection.getNetworkConnection(AppointManagerActivity.this, mZProgressHUD).post("appointmanagerTag", "https://api.shop.example/appAppointment.do?method=list", map, new Callback() {

                @Override
                public void onResponse(Response response) throws IOException {
                    // Set on any readable reply, even one whose success flag is false, so
                    // onProgressUpdate can tell a server refusal from a failure.
                    isSuccess = true;
                    String jsonStr = response.body().string();
                    System.out.println("预约管理json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // When success is false no rows are added and false is published, which
                        // leaves the list already on screen as it was.
                        if (json.getBoolean("success")) {
                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jo = data.getJSONObject(i);
                                Map<String, String> map = new HashMap<>();
                                // Each row keeps only these four fields as strings. A key missing
                                // from any row throws JSONException, and the whole load is then
                                // treated as failed.
                                map.put("id",jo.getString("id"));
                                map.put("state",jo.getString("state"));
                                map.put("createTime",jo.getString("createTime"));
                                map.put("type",jo.getString("type"));
                                rows.add(map);
                            }
                        }
                        // Published only after every row is added, so the adapter sees the whole
                        // list. A body that is not valid JSON, or a row missing one of the four
                        // keys, throws before this line and is published as a failure instead.
                        publishProgress(json.getBoolean("success"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isSuccess = false;
                        publishProgress(false);
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    isSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(final Boolean... values) {
            // values[0] is the server's success flag, or false after any request or parse failure.
            if (values[0]) {
                // The list is refilled in place rather than replaced, because the adapter and its
                // click handlers read appointItemList itself.
                appointItemList.clear();
                appointItemList.addAll(rows);

                // A successful reply with zero rows hides the scroll area and shows the no-content
                // text instead of the list.
                if (appointItemList.size() == 0) {
                    tv_unContent.setVisibility(View.VISIBLE);
                    tv_unContent.setText(R.string.appoint_manager_uncontent);
                    sl_content.setVisibility(View.GONE);

                }else {
                    tv_unContent.setVisibility(View.GONE);
                    sl_content.setVisibility(View.VISIBLE);

                    // A new adapter is set on every non-empty load, so the list is rebuilt from
                    // the refilled appointItemList.
                    AppointManagerListViewAdapter mAppointManagerListViewAdapter = new AppointManagerListViewAdapter();
                    listview.setAdapter(mAppointManagerListViewAdapter);
                }

            } else {
                // The network message is shown when no readable reply arrived; a reply with success
                // false shows nothing.
                if (!isSuccess) {
                    sToast(R.string.network_failure);
                }
            }

            // The progress indicator is cancelled on every outcome, including a success-false
            // reply that shows no message.
            mZProgressHUD.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_appoint_manager_project:
                // The popup shows itself from its constructor, so no reference is kept. Confirming
                // a choice there sets selectedAppoint and starts a new load.
                new AppointManagerDataWheelPopupWindow(this, findViewById(R.id.appointmanager_parent), appointProjectStr, tvAppointProject);
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {

        // pos is bounded by appointProjectList but then indexes appointStr as well, so the two
        // must line up by position.
        if (pos >= 0 && pos < appointProjectList.size()) {
            tvAppointProject.setText(appointProjectList.get(pos).toString());
            selectedAppoint = appointStr[pos];

            mZProgressHUD.show();
            AppointManagerAsyncTask mAppointManagerAsyncTask = new AppointManagerAsyncTask();
            mAppointManagerAsyncTask.execute(100);
        }
    }


    //删除预约异步请求
    public  class AppointDelAsyncTask extends AsyncTask<Integer, Boolean , String> {

        /**
         * The id and type of the row to delete, taken from that row's map when its cancel button
         * is clicked.
         */
        String id,type;
        public AppointDelAsyncTask (String id,String  type){
            this.id =id;
            this.type =type;
        }

        /**
         * The raw reply body, written by the callback and parsed again in onProgressUpdate.
         */
        String jsonStr;

        @Override
        protected String doInBackground(Integer... params) {

            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            map.put("type", type);
            // Sends the row's own type from the list reply rather than the current filter, so a
            // row shown under the all-types filter still carries its specific type.
            NetworkConnection.getNetworkConnection(AppointManagerActivity.this, mZProgressHUD).post("appointdelTag", "https://api.shop.example/appAppointment.do?method=del", map, new Callback() {
                @Override
                public void onResponse(Response response) throws IOException {
                    // As with isSuccess, this means a readable reply arrived, not that the delete
                    // succeeded.
                    isDelSuccess = true;
                    jsonStr = response.body().string();
                    System.out.println("预约删除json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // A readable reply with success false leaves isDelSuccess true, so
                        // onProgressUpdate shows no network message for it.
                        publishProgress(json.getBoolean("success"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isDelSuccess = false;
                        publishProgress(false);
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    isDelSuccess = false;
                    publishProgress(false);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }

        @Override
        protected void onProgressUpdate(final Boolean... values) {


            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    if (json.getBoolean("success")) {
                        //删除成功 重新加载页面
                        mZProgressHUD.show();

                        // A successful delete reloads with the current selectedAppoint, so the
                        // list keeps the filter the user chose.
                        AppointManagerAsyncTask mAppointManagerAsyncTask = new AppointManagerAsyncTask();
                        mAppointManagerAsyncTask.execute(100);

                        sToast("删除成功");
                    } else {
                        sToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The network message appears only when the request failed or its body could not
                // be parsed.
                if (!isDelSuccess) {
                    sToast(R.string.network_failure);
                }
            }
            mZProgressHUD.cancel();

        }
    }


    //预约管理列表适配器
    private class AppointManagerListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the activity's list each time it is called, so the count follows whatever the
            // last successful load put there.
            return appointItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return appointItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; the rows carry no numeric id that the adapter
            // uses.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (viewHolder == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(AppointManagerActivity.this).inflate(R.layout.appoint_manager_lv_item, null);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.appoint_manager_lv_time);
                viewHolder.tvItem = (TextView) convertView.findViewById(R.id.appoint_manager_lv_item);
                viewHolder.tvState = (TextView) convertView.findViewById(R.id.appoint_manager_lv_state);
                viewHolder.tvCancel = (TextView) convertView.findViewById(R.id.appoint_manager_lv_cancel);
                viewHolder.view = (View) convertView.findViewById(R.id.appoint_manager_lv_view);
                viewHolder.llParent = (LinearLayout) convertView.findViewById(R.id.appoint_manager_lv_parent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> map = appointItemList.get(position);

            viewHolder.tvTime.setText(map.get("createTime"));
            viewHolder.tvItem.setText(map.get("type"));

            // A state of 未处理 is the only case that shows the cancel button and the view next to
            // it. 未通过 and 通过 both become the label 已处理 with the treated background. Any other
            // state is shown as received, with cancel hidden.
            if ("未处理".equals(map.get("state"))) {
                viewHolder.tvState.setBackgroundResource(R.drawable.appoint_manager_untreated);
                viewHolder.view.setVisibility(View.VISIBLE);
                viewHolder.tvCancel.setVisibility(View.VISIBLE);
                viewHolder.tvState.setText(map.get("state"));
            }else if ("未通过".equals(map.get("state")) || "通过".equals(map.get("state"))){
                viewHolder.tvState.setBackgroundResource(R.drawable.appoint_manager_treated);
                viewHolder.view.setVisibility(View.GONE);
                viewHolder.tvCancel.setVisibility(View.GONE);
                viewHolder.tvState.setText("已处理");
            }  else {
                viewHolder.tvState.setBackgroundResource(R.drawable.appoint_manager_untreated);
                viewHolder.view.setVisibility(View.GONE);
                viewHolder.tvCancel.setVisibility(View.GONE);
                viewHolder.tvState.setText(map.get("state"));
            }

            // Cancel passes this row's id and type to a new AppointDelAsyncTask. If the server
            // accepts the delete, the list is reloaded.
            viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mZProgressHUD.show();
                    AppointDelAsyncTask mAppointDelAsyncTask = new AppointDelAsyncTask(appointItemList.get(position).get("id"), appointItemList.get(position).get("type"));
                    mAppointDelAsyncTask.execute(100);

                }
            });

            // Tapping the row opens AppointDetailsActivity with the same id and type extras that
            // the delete uses.
            viewHolder.llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppointManagerActivity.this,AppointDetailsActivity.class);
                    intent.putExtra("type",appointItemList.get(position).get("type"));
                    intent.putExtra("id",appointItemList.get(position).get("id"));
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views and is stored on the row view as its tag.
         */
        class ViewHolder {

            private TextView tvTime, tvItem, tvState,tvCancel;
            private View view;
            private LinearLayout llParent;
        }
    }



    //预约项目选择弹窗
    public class AppointManagerDataWheelPopupWindow extends PopupWindow {
        private Context context;
        private View view;
        private View contentView;
        private WheelView pickerdata;
        private String[] dataStr;
        private TextView tv;
        /**
         * Set true while the wheel scrolls and false when it stops, by the listener that
         * getPickerId adds.
         */
        private boolean Scrolled = false;

        /**
         * Builds the popup and shows it at once. view is the anchor for showAtLocation, dataStr
         * holds the wheel labels and tv receives the chosen label.
         */
        public AppointManagerDataWheelPopupWindow(Context context, View view, String[] dataStr, TextView tv) {
            this.context = context;
            this.view = view;
            this.dataStr = dataStr;
            this.tv = tv;
            initPop();
        }


        private void initPop() {

            contentView = LayoutInflater.from(AppointManagerActivity.this).inflate(R.layout.wheel_popupwindow_data, null);

            LinearLayout wheeldata_ll = (LinearLayout) contentView.findViewById(R.id.wheeldata_ll);
            //设置监听
            wheeldata_ll.setOnClickListener(new CloseOnClickListener());
            this.setContentView(contentView);
            this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // Full screen, focusable and touchable outside. The background drawable lets outside
            // touches and the back key dismiss the popup.
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setBackgroundDrawable(new BitmapDrawable());
            if(!this.isShowing()){
                // The wheel is bound only after the popup is on screen, inside the same check.
                this.showAtLocation(view, Gravity.TOP, 0,0);
                initView(contentView);
            }
        }

        private void initView( View contentView) {
            pickerdata = (WheelView) contentView.findViewById(R.id.pickerdata);
            dataInit();
        }

        private void dataInit(){

            //设置选择框的内容
            strView(dataStr);
            //设置确定和取消按钮
            pickerDataClickOk();
        }

        private void strView( String [] items ){
            // Wheel item i is dataStr[i], so the wheel's current index maps straight back to
            // dataStr and appointStr.
            pickerdata.setAdapter(new ArrayWheelAdapter<String>(items));
        }

        /**
         * @MethodName:getPickerId
         * @Description: 返回当前选中项的位置
         */
        private int getPickerId(){

            OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                    Scrolled = true;
                }
                public void onScrollingFinished(WheelView wheel) {
                    Scrolled = false;
                }
            };

            pickerdata.addScrollingListener(scrollListener);
            // The returned index comes from getCurrentItem; the listener added above only toggles
            // Scrolled.
            return pickerdata.getCurrentItem();
        }


        /**
         * @MethodName:pickerDataClickOk
         * @Description: 取消按钮关闭弹窗；确定按钮显示所选项并按所选类型重新加载数据
         */
        private void pickerDataClickOk(){
            TextView btncancel = (TextView) contentView.findViewById(R.id.wheeldata_cancel);
            TextView btnok= (TextView) contentView.findViewById(R.id.wheeldata_ok);
            btncancel.setOnClickListener(new CloseOnClickListener());

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read before dismiss and then used for both parallel arrays. For
                    // example, picking index 4 shows 炫酷帮卖 and sends sell2.
                    int number = getPickerId();
                    dismiss();

                    tv.setText(dataStr[number]);
                    selectedAppoint = appointStr[number];

                    mZProgressHUD.show();
                    // Starts a fresh load for the new filter, built the same way as the first one.
                    AppointManagerAsyncTask mAppointManagerAsyncTask = new AppointManagerAsyncTask();
                    mAppointManagerAsyncTask.execute(100);

                }
            });
        }



        /**
         * @ClassName: CloseOnClickListener
         * @Description: 点击后关闭PopupWindow
         */
        private class CloseOnClickListener implements View.OnClickListener{
            /**
             * Shared by the cancel button and the wheeldata_ll layout. Closing this way leaves the
             * filter and the list unchanged.
             */
            public void onClick(View v){
                dismiss();
            }
        }

    }


}
