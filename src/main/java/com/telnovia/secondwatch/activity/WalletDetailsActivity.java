/*
 * Loads the user's account history when the screen opens and lists it. initView shows the progress
 * HUD and starts WalletDetailsAsyncTask, whose network callback turns each entry of the reply's
 * data array into a string map appended to the shared list field. onProgressUpdate then builds
 * MyListViewAdapter over that list, or shows the network-failure toast, and hides the HUD in both
 * cases. The adapter styles rows whose historyType is 提现 as outgoing amounts with an account
 * number, and all others as incoming.
 */
package com.telnovia.secondwatch.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户明细
 */
public class WalletDetailsActivity extends BaseActivity {
    private ListView listView;
    private String userId;
    /**
     * Filled from the network callback and read by the adapter, which keeps a reference to this
     * same list.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_details);
        setImmerseLayout(findViewById(R.id.wallet_title));
        setTitleBar(R.string.wallet_details);
        userId = getIntent().getStringExtra("userId");
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.wallet_details_listview);

        // The HUD is cancelled in onProgressUpdate whether the load succeeds or fails.
        mZProgressHUD.show();
        WalletDetailsAsyncTask mWalletDetailsAsyncTask = new WalletDetailsAsyncTask();
        mWalletDetailsAsyncTask.execute(100);
    }

    /**
     * Binds each history map to one row; the position doubles as the item id.
     */
    class MyListViewAdapter extends BaseAdapter {
        List<Map<String, String>> list;

        public MyListViewAdapter(List<Map<String, String>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map = list.get(position);
            ViewHolder viewHolder = null;
            // Rows are recycled: a new view is inflated only when none is supplied, and its
            // ViewHolder is kept in the view's tag to skip later lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(WalletDetailsActivity.this).inflate(R.layout.wallet_details_listview_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.wallet_details_listview_item_name);
                viewHolder.price = (TextView) convertView.findViewById(R.id.wallet_details_listview_item_price);
                viewHolder.ordernum = (TextView) convertView
                        .findViewById(R.id.wallet_details_listview_item_ordernum);
                viewHolder.time = (TextView) convertView
                        .findViewById(R.id.wallet_details_listview_item_time);
                viewHolder.zhifubao = (TextView) convertView
                        .findViewById(R.id.wallet_details_listview_item_zhifubao);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Constant-first equals sends a null historyType to the incoming branch instead of
            // throwing.
            if("提现".equals(map.get("historyType"))){
                viewHolder.name.setTextColor(getResources().getColor(R.color.pricethrough_green));
                viewHolder.price.setTextColor(getResources().getColor(R.color.pricethrough_green));
                // A char plus a String concatenates, so a price of 50.00 shows as -50.00.
                viewHolder.price.setText('-'+map.get("price"));
                // Both branches set visibility explicitly because a recycled row may carry the
                // other branch's state.
                viewHolder.ordernum.setVisibility(View.VISIBLE);
                viewHolder.zhifubao.setVisibility(View.VISIBLE);
                // The ordernum view shows the accountNo value.
                viewHolder.ordernum.setText(map.get("accountNo"));
            }else{
                viewHolder.name.setTextColor(getResources().getColor(R.color.red_dark));
                viewHolder.price.setTextColor(getResources().getColor(R.color.red_dark));
                viewHolder.price.setText('+'+map.get("price"));
                viewHolder.ordernum.setVisibility(View.GONE);
                viewHolder.zhifubao.setVisibility(View.GONE);
            }
            viewHolder.name.setText(map.get("historyType"));
            viewHolder.time.setText(map.get("createTime"));

            return convertView;
        }

        class ViewHolder {
            private TextView name, price, ordernum, time, zhifubao;
        }
    }

    /**
     * 异步请求，使用AsyncTask处理
     */
    public class WalletDetailsAsyncTask extends AsyncTask<Integer, Boolean, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Only userId is sent; the reply is read entirely inside the callback.
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            NetworkConnection mNetworkConnection = NetworkConnection.getNetworkConnection(WalletDetailsActivity.this, mZProgressHUD);
            mNetworkConnection.post(
                    "walletcashTag",
                    "https://app.shop.example/appMoneyHistory.do?method=getListById",
                    map, new Callback() {

                        @Override
                        public void onResponse(Response response) throws IOException {
                            String jsonStr = response.body().string();
                            System.out.println("账户明细json&&&&&&&&&&&&&&&&&&&&&" + jsonStr);
                            try {
                                JSONObject jsonsuccess = new JSONObject(jsonStr);
                                if (jsonsuccess.getBoolean("success")) {
                                    JSONArray json = jsonsuccess.getJSONArray("data");
                                    // getString throws if any of the five keys is missing, which
                                    // jumps to the catch and publishes false; maps added before
                                    // that entry stay in the list.
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject js = (JSONObject) json.getJSONObject(i);
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("price", js.getString("price"));
                                        map.put("historyType", js.getString("historyType"));
                                        map.put("orderNo", js.getString("orderNo"));
                                        map.put("accountNo", js.getString("accountNo"));
                                        map.put("createTime", js.getString("createTime"));
                                        list.add(map);
                                    }
                                }
                                // A reply with success false skips the loop and publishes false,
                                // so it shows the same toast as a network failure.
                                publishProgress(jsonsuccess.getBoolean("success"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                publishProgress(false);
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException arg1) {
                            publishProgress(false);
                        }
                    });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // True only when the reply parsed and reported success; an empty data array still sets
            // an adapter with zero rows.
            if (values[0]) {
                MyListViewAdapter mMyListViewAdapter = new MyListViewAdapter(list);
                listView.setAdapter(mMyListViewAdapter);
            } else {
                sToast(R.string.network_failure);
            }
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

}
