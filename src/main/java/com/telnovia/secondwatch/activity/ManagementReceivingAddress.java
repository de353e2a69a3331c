/*
 * Shows a user's saved delivery addresses and lets them add, edit, delete or pick a default
 * address, reloading the list from the server each time the screen resumes. Each server call runs
 * as an AsyncTask whose doInBackground only starts an HTTP post through NetworkConnection; the
 * post's callback parses the JSON reply and calls publishProgress, so the outcome is handled in
 * onProgressUpdate on the main thread. A successful delete or set-default calls upDate, which
 * empties the shared list and starts the list task; that task then swaps in the freshly parsed
 * rows and builds a new adapter over the same list. When opened with source "buy", tapping a row
 * stores that address's name, phone and address on the application object and closes the screen.
 */
package com.telnovia.secondwatch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.config.MyApplication;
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
 * 管理收货地址
 */
public class ManagementReceivingAddress extends BaseActivity {

    private ListView lv;
    /**
     * Rows shown on screen, one map per address with the keys address, id, name, phone and
     * isDefault. The adapter reads it directly and it is changed only from upDate and the list
     * task's onProgressUpdate, both on the main thread. Its size also caps the add button at six.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private ManagementReceivingAddressListViewAdapter adapter;
    private String userId;
    /**
     * Intent extra; only the value "buy" gives list rows a tap listener that picks an address.
     */
    private String source;
    private TextView tv_unContent;
    /**
     * Set by the delete callbacks: false when the post failed or the reply could not be parsed,
     * true when a reply arrived. onProgressUpdate uses it to choose between the generic
     * network-failure toast and the server's own msg.
     */
    private boolean isDelSuccess;
    /**
     * Same role as isDelSuccess, for the set-default request.
     */
    private boolean isDefaultSuccess;
    /**
     * Same role for the list request; when it is true and success is false, no toast is shown.
     */
    private boolean isGetDataSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.management_receiving_address);
        setImmerseLayout(findViewById(R.id.management_receive_title));
        setImmerseLayoutColor(getResources().getColor(R.color.white));
        ImageView btnBack = (ImageView) findViewById(R.id.management_receive_btnBack);
        TextView tv = (TextView) findViewById(R.id.management_receive_tv);
        TextView btnAdd = (TextView) findViewById(R.id.management_receive_btnAdd);
        lv = (ListView) findViewById(R.id.management_receive_lv);
        tv_unContent = (TextView) findViewById(R.id.management_receive_tv_unContent);
        btnBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // Either extra may be missing; userId goes into every request map, and a null source only
        // means rows get no tap listener.
        userId = getIntent().getStringExtra("userId");
        source = getIntent().getStringExtra("source");
        tv.setText("管理收货地址");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.management_receive_btnBack://返回
                finish();
                break;
            case R.id.management_receive_btnAdd://新增
                // Counted from the rows currently loaded; with six or more the toast is shown and
                // the edit screen is not opened.
                if (list.size() >= 6){
                    Toast.makeText(this,"最多六个地址！",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Opened with userId only; the edit button on a row also passes that address's id.
                Intent intent = new Intent(this, EditReceivingAddress.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取数据
     */
    private void upDate() {
        // Emptied, with the adapter told, so no stale rows show while the reload runs; the list
        // task refills it on the main thread.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The list task's onProgressUpdate cancels this HUD once its reply is handled; the same
        // HUD is also handed to NetworkConnection for each post.
        mZProgressHUD.show();
        ReceiveAddressListAsyncTask addressAsyncTask = new ReceiveAddressListAsyncTask();
        addressAsyncTask.execute(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load happens here rather than in onCreate, so returning from EditReceivingAddress
        // shows its changes; the first load also goes through here because onResume follows
        // onCreate.
        upDate();
    }

    /**
     * 弹出提示框
     */
    private void startDelDialog (final String id){
        // The delete request is sent only after the user confirms; the negative button's empty
        // listener just lets the dialog close.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("删除地址");
        dialog.setMessage("您确定要删除收货地址吗？");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteAddressAsyncTask asyncTask = new DeleteAddressAsyncTask(id);
                asyncTask.execute(100);
            }
        });
        dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * 删除收货地址
     */
    private class DeleteAddressAsyncTask extends AsyncTask<Integer, Boolean, String> {

        /**
         * Server's msg text, set only when the reply has success false, and shown as the failure
         * toast.
         */
        private String msg;
        private String addressId;

        public DeleteAddressAsyncTask(String addressId) {
            this.addressId = addressId;
        }

        @Override
        protected String doInBackground(Integer... params) {
            String url = "https://app.watchshop.example/appAddress.do?method=del";
            Map<String, String> map = new HashMap<>();
            map.put("addressId", addressId);
            map.put("userId", userId);
            // The result travels through publishProgress inside the callback, not through
            // doInBackground's return value, which is always null, so onPostExecute is not used.
            NetworkConnection.getNetworkConnection(ManagementReceivingAddress.this,mZProgressHUD).post("deleteAddress", url, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    isDelSuccess = false;
                    publishProgress(false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Set before parsing, so any reply that arrives, whatever its content, counts
                    // as having reached the server and the server's msg is shown on failure.
                    isDelSuccess = true;
                    String json = response.body().string();
                    System.out.println(json + "=======Delete========Address============");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean("success");
                        if (!success) {
                            msg = jsonObject.getString("msg");
                        }
                        // If the body doesn't parse as the expected JSON, the failure toast is
                        // shown.
                        publishProgress(success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isDelSuccess = false;
                        publishProgress(false);
                    }
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);
            // Example: the reply {"success":false,"msg":"X"} sets msg to "X" and publishes false
            // with isDelSuccess true, so the toast reads "X"; an IOException publishes false with
            // isDelSuccess false and shows the network-failure string.
            if (values[0]) {
                Toast.makeText(ManagementReceivingAddress.this, "删除成功！", Toast.LENGTH_SHORT).show();
                upDate();
            } else {
                if (!isDelSuccess) {
                    sToast(R.string.network_failure);
                } else {
                    sToast(msg);
                }
            }
        }
    }

    /**
     * 设置默认地址
     */
    private class ReceiveAddressDefaultAsyncTask extends AsyncTask<Integer, Boolean, String> {

        private String msg;
        private String addressId;
        private String url;

        public ReceiveAddressDefaultAsyncTask(String addressId) {
            this.addressId = addressId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigned in onPreExecute, which runs on the main thread before doInBackground reads
            // it.
            url = "https://app.watchshop.example/appAddress.do?method=default1";
        }

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            map.put("addressId", addressId);
            NetworkConnection.getNetworkConnection(ManagementReceivingAddress.this,mZProgressHUD).post("receiveAddressDefault", url, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    isDefaultSuccess = false;
                    publishProgress(false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // As in the delete task, this flag separates a failed post from a reply that
                    // reports success false.
                    isDefaultSuccess = true;
                    String json = response.body().string();
                    System.out.println(json + "=========Default===========");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean("success");
                        if (!success) {
                            msg = jsonObject.getString("msg");
                        }
                        publishProgress(success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isDefaultSuccess = false;
                        publishProgress(false);
                    }
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);
            // The reload redraws every checkbox from the server's isDefault values, so the row the
            // user checked stays checked and the previous default turns unchecked.
            if (values[0]) {
                Toast.makeText(ManagementReceivingAddress.this, "设置默认地址成功", Toast.LENGTH_SHORT).show();
                upDate();
            } else {
                if (!isDefaultSuccess) {
                    sToast(R.string.network_failure);
                } else {
                    sToast(msg);
                }
            }
        }
    }


    public class ReceiveAddressListAsyncTask extends AsyncTask<Integer, Boolean, String> {

        private String url;
        /**
         * Rows parsed in the callback collect here, and only onProgressUpdate copies them into the
         * shared list, so the adapter never sees list change off the main thread.
         */
        private final List<Map<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            url = "https://app.watchshop.example/appAddress.do?method=list";
        }

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", userId);
            NetworkConnection.getNetworkConnection(ManagementReceivingAddress.this,mZProgressHUD).post("receiveAddressList", url, map, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    isGetDataSuccess = false;
                    publishProgress(false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    isGetDataSuccess = true;
                    String json = response.body().string();
                    System.out.println(json + "==============");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean("success");
                        // With success false no rows are added and false is published while
                        // isGetDataSuccess stays true, so onProgressUpdate shows no toast and
                        // leaves the list as upDate left it.
                        if (success) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject2 = (JSONObject) data.get(i);
                                Map<String, String> map2 = new HashMap<>();
                                // Every field is read with getString, so a missing key throws
                                // JSONException and the whole reply is treated as failed; rows
                                // parsed before it stay in loaded but are never shown. isDefault
                                // is kept as text and read later with Boolean.parseBoolean.
                                map2.put("address", jsonObject2.getString("address"));
                                map2.put("id", jsonObject2.getString("id"));
                                map2.put("name", jsonObject2.getString("name"));
                                map2.put("phone", jsonObject2.getString("phone"));
                                map2.put("isDefault", jsonObject2.getString("isDefault"));
                                loaded.add(map2);
                            }
                        }

                        publishProgress(success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isGetDataSuccess = false;
                        publishProgress(false);
                    }
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);

            if (values[0]) {
                // Clearing first makes this a replacement, so two overlapping reloads, each with
                // its own loaded list, do not append their rows twice.
                list.clear();
                list.addAll(loaded);
                //判断列表是否有数据
                if (list.size() == 0) {
                    // With zero rows the list's container is hidden and the empty-state text is
                    // shown; any other count reverses this.
                    findViewById(R.id.management_receive_sl).setVisibility(View.GONE);
                    tv_unContent.setVisibility(View.VISIBLE);
                    tv_unContent.setText(getResources().getString(R.string.manager_receive_uncontent));
                } else {
                    tv_unContent.setVisibility(View.GONE);
                    findViewById(R.id.management_receive_sl).setVisibility(View.VISIBLE);
                }
                // A new adapter on each successful load; it holds no rows of its own and reads the
                // shared list.
                adapter = new ManagementReceivingAddressListViewAdapter();
                lv.setAdapter(adapter);
            }else if (!isGetDataSuccess){
                sToast(R.string.network_failure);
            }
            // Reached on every path, including a server-reported failure where no toast is shown.
            mZProgressHUD.cancel();
        }
    }

    /**
     * Binds each map in the shared list to an item view with name, phone, address, a default
     * checkbox and edit and delete buttons.
     */
    private class ManagementReceivingAddressListViewAdapter extends BaseAdapter{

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
            // Rows have no numeric id of their own, so the position stands as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            // Always inflates a fresh item view
            if (true){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ManagementReceivingAddress.this).inflate(R.layout.management_receiving_address_lv_item,null);
                viewHolder.ll_parent = (LinearLayout) convertView.findViewById(R.id.management_receive_parent);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.management_receive_lv_tvName);
                viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.management_receive_lv_tvPhone);
                viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.management_receive_lv_tvAddress);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.management_receive_lv_cb);
                viewHolder.btnEdit = (TextView) convertView.findViewById(R.id.management_receive_lv_btnEdit);
                viewHolder.btnDelete = (TextView) convertView.findViewById(R.id.management_receive_lv_btnDelete);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Final so the listeners below capture this row's map and read its id when they fire.
            final Map<String,String> map = list.get(position);

            viewHolder.tvName.setText(map.get("name"));
            viewHolder.tvPhone.setText(map.get("phone"));
            viewHolder.tvAddress.setText(map.get("address"));
            // Checked only when isDefault equals "true", ignoring case; any other text, including
            // null, leaves it unchecked. The listener is attached after this on a newly inflated
            // view, so binding never fires a set-default request.
            viewHolder.cb.setChecked(Boolean.parseBoolean(map.get("isDefault")));
            //设置为默认地址
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only checking sends a request; unchecking a box sends nothing, and a row
                    // loses its default mark only when a reload draws it unchecked.
                    if (isChecked){
                        ReceiveAddressDefaultAsyncTask asyncTask = new ReceiveAddressDefaultAsyncTask(map.get("id"));
                        asyncTask.execute(100);
                    }
                }
            });
            //编辑收货地址
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ManagementReceivingAddress.this,EditReceivingAddress.class);
                    intent.putExtra("id",map.get("id"));
                    intent.putExtra("userId",userId);
                    startActivity(intent);
                }
            });
            //删除收货地址
            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this row's id; nothing is deleted unless the dialog's confirm button
                    // is pressed.
                    startDelDialog(map.get("id"));
                }
            });
            //项点击事件
            if ("buy".equals(source)){
                viewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finish only schedules the close, so the lines after it still run and
                        // store the tapped row's name, phone and address on the application
                        // object.
                        finish();
                        ((MyApplication)getApplication()).receivedName = map.get("name");
                        ((MyApplication)getApplication()).receivedPhone = map.get("phone");
                        ((MyApplication)getApplication()).receivedAddresss = map.get("address");
                    }
                });
            }
            return convertView;
        }

        /**
         * Set as the item view's tag, holding the child views looked up once at inflation.
         */
        class ViewHolder{
            private LinearLayout ll_parent;
            private TextView tvName,tvPhone,tvAddress,btnEdit,btnDelete;
            private CheckBox cb;
        }
    }
}
