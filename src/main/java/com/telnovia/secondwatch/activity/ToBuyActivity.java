/*
 * Shows a paged, pull-to-refresh list of buy requests fetched over HTTP, with each row's replies
 * kept apart by list index. getDataByHttp cancels the earlier "toBuyList" request, resets or keeps
 * the paging offset start, and runs ToBuyListAsyncTask. That task's response callback parses one
 * JSON page, advances start, fills replyMap and passes the rows to dataHandler, which appends them
 * to list and attaches or refreshes the adapter. list, replyMap, start and totalProperty are
 * shared by the callback, the handler and onResume. After a publish, onResume reloads from the
 * top; after a reply, it trims list back to the page holding the replied item and reloads from
 * there.
 */
package com.telnovia.secondwatch.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.adapter.ToBuyListViewAdapter;
import com.telnovia.secondwatch.config.MyApplication;
import com.telnovia.secondwatch.util.BitmapUtil;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToBuyActivity extends BaseActivity{
    /**下拉刷新的listview*/
    private PullToRefreshListView refreshListView;
    /**adapter*/
    private ToBuyListViewAdapter adapter;
    /**分页起始位置，从0开始*/
    private int start = 0;
    /**查询到的总数*/
    private int totalProperty = 0;
    /**回复完之后回列表时锁定位置*/
    private int scrolledX,scrolledY;
    /**回复集合，按列表位置存放*/
    private Map<Integer,List<HashMap<String,String>>> replyMap = new HashMap<Integer, List<HashMap<String,String>>>();
    /**只看会员按钮*/
    private ImageView tobuy_userread;
    /**是否只看会员*/
    private boolean isReadUserRead;
    /**
     * Rows shown by the adapter, each a map with keys id, title, img, createTime and more. Its
     * index matches the key used in replyMap. It is cleared by getDataByHttp and getStartAndList,
     * and grown only by dataHandler.
     */
    private List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
    
    /**
     * The response callback changes list and adapter state through these codes: 1 attaches the
     * first adapter, 2 refreshes it (both add the page's rows in msg.obj to list first), 3 ends
     * the refresh, 4 shows a load failure.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // As in the callback, a page that arrives once list holds totalProperty rows (an
                // earlier load's answer) is dropped.
                if (list.size() != totalProperty) {
                    list.addAll((List<HashMap<String, String>>) msg.obj);
                }
                // Code 1 is sent only when the callback found adapter null and built it over this
                // same list, so the adapter and item click listener are attached once per
                // activity.
                refreshListView.setAdapter(adapter);
                refreshListView.setOnItemClickListener(new MyOnItemClickListener());
                break;
            case 2:
                if (list.size() != totalProperty) {
                    list.addAll((List<HashMap<String, String>>) msg.obj);
                }
                adapter.notifyDataSetChanged();
                break;
            case 3:
                refreshListView.onRefreshComplete();
                break;
            case 4:
                Toast.makeText(ToBuyActivity.this, "信息加载失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            // Every message, including 3 and 4, cancels the progress HUD, so whichever message
            // arrives first ends the spinner that getDataByHttp showed.
            mZProgressHUD.cancel();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tobuy);
        setImmerseLayout(findViewById(R.id.tobuy_title));
        setImmerseLayoutColor(getResources().getColor(R.color.white));
        
        tobuy_userread = (ImageView) findViewById(R.id.tobuy_userread);
        // The member-only toggle starts off. onClick flips the flag and swaps the image between
        // the on and off drawables.
        tobuy_userread.setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.tobuy_userread_off));
        isReadUserRead = false;
        ImageView btnBack = (ImageView) findViewById(R.id.tobuy_btnBack);
        Button btnPublish = (Button) findViewById(R.id.tobuy_btnPublish);
        refreshListView = (PullToRefreshListView) findViewById(R.id.tobuy_lv);
        
        btnBack.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        tobuy_userread.setOnClickListener(this);
        
        // These labels go to the loading layouts reached through the proxy, giving the texts shown
        // while pulling, after release and while refreshing.
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新");
        startLabels.setReleaseLabel("放开刷新");
        
        // The first load passes false, so start is 0 and list is empty before the first page is
        // requested.
        getDataByHttp(false);

        // Pulling down reloads from offset 0. Pulling up asks for the next page from the current
        // start, which the callback advanced by one for each row already received.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                getDataByHttp(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                getDataByHttp(true);
            }
        });
        
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //获取列表位置
                if (scrollState == SCROLL_STATE_IDLE && list != null) {
                    scrolledX = refreshListView.getScrollX();
                    scrolledY = refreshListView.getScrollY();
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tobuy_btnBack:
                finish();
                break;
            case R.id.tobuy_btnPublish:
                Intent intent = new Intent(this, ToBuyPublish.class);
                startActivity(intent);
                break;
            case R.id.tobuy_userread:
                if (isReadUserRead) {
                    //查全部
                    isReadUserRead = false;
                    tobuy_userread.setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.tobuy_userread_off));
                }else {
                    //只查会员
                    isReadUserRead = true;
                    tobuy_userread.setImageBitmap(BitmapUtil.readBitMap(getContext(), R.drawable.tobuy_userread_on));
                }
                break;

            default:
                break;
        }
    }

    /**
     * With isMore false, start goes to 0 and list is emptied, and the adapter is told at once so
     * the old rows disappear before the new page arrives. replyMap is not cleared; reloaded rows
     * overwrite its entries by index. With isMore true, list and start are kept, so the next page
     * is appended.
     */
    private void getDataByHttp(boolean isMore) {
        //取消之前的连接
        NetworkConnection.cancel("toBuyList");
        if (!isMore) {
            /*true:加载
             * false:不加载，全部清空*/
            start = 0;
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            //进入界面时初始化为0,下拉刷新
        }
        mZProgressHUD.show();
        ToBuyListAsyncTask asyncTask = new ToBuyListAsyncTask(isMore);
        asyncTask.execute(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //发布成功
        if (((MyApplication) getApplication()).isPublishSuccess == 1) {
            ((MyApplication) getApplication()).isPublishSuccess = 0;
            getDataByHttp(false);
        }
        //回复成功
        if (((MyApplication) getApplication()).isReplySuccess == 1) {
            ((MyApplication) getApplication()).isReplySuccess = 0;
            //根据回复的条目计算所在页，去掉该页及之后的数据
            getStartAndList(((MyApplication) getApplication()).replyItem);
            //从该页起重新加载
            getDataByHttp(true);
            // This runs right after the load starts, before the new rows are added.
            refreshListView.scrollTo(scrolledX, scrolledY);
        }
    }
    /**
     * Cuts list back to the start of the 15-row page holding item and sets start there. Example:
     * item 37 with 45 rows gives 37/15*15 = 30, so start = 30 and shengyu = 15, leaving rows 0–29.
     * Item 10 falls in page 0, so list is cleared and start is 0.
     */
    private void getStartAndList(int item){
        int shengyu = list.size() - item/15*15;
        start = item/15*15;
        if (item/15 == 0) {
            list.clear();
            System.out.println("剩余的条数0");
        }else {
            System.out.println("剩余的条数"+shengyu);
            for (int j = 0; j < shengyu; j++) {
                // The same index is removed each time because every removal shifts the later rows
                // down into it.
                list.remove(item/15*15);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * doInBackground only posts the request and returns null at once; all parsing happens later in
     * the response callback. isMore is fixed when the task is built and decides whether
     * totalProperty is re-read.
     */
    private class ToBuyListAsyncTask extends AsyncTask<Integer, Boolean, String>{
        private boolean isMore;
        public ToBuyListAsyncTask(boolean isMore){
            this.isMore = isMore;
        }
        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<String, String>();
            /**从第几条数据开始*/
            map.put("start", start+"");
            NetworkConnection.getNetworkConnection(ToBuyActivity.this, mZProgressHUD).post("toBuyList", "https://app.shop.example/appBuy.do?method=list", map, new Callback() {
                @Override
                public void onResponse(final Response response) throws IOException {
                    String json = response.body().string();
                    System.out.println(json + "=======ToBuyList===========");
                    try {
                        JSONObject jsObject = new JSONObject(json);
                        //服务器返回成功
                        boolean success = jsObject.getBoolean("success");
                        if (success) {
                            // The total is taken on a reload, or when none is known yet. Paging up
                            // keeps the total from the first page.
                            if (totalProperty == 0 || !isMore) {
                                //总条数
                                totalProperty = jsObject.getInt("totalProperty");
                            }
                            //总条数不等0并且集合的条数等于总条数，return
                            if (totalProperty != 0 && list.size() == totalProperty) {
                                dataHandler.sendEmptyMessage(3);
                                return;
                            }
                            JSONArray data = jsObject.getJSONArray("data");
                            final List<HashMap<String, String>> rows = new ArrayList<HashMap<String,String>>();
                            for (int i = 0; i < data.length(); i++) {
                                // start rises once per row, so after a page of n rows it equals
                                // the old start plus n. That becomes the offset for the next
                                // pull-up.
                                start++;
                                JSONObject dataJson = (JSONObject) data.get(i);
                                HashMap<String, String> myCollectMap = new HashMap<String, String>();
                                myCollectMap.put("id", dataJson.getString("id"));
                                myCollectMap.put("title", dataJson.getString("title"));
                                // isNull is true for a missing key or a JSON null, so hasImg being
                                // true means there is no image, and "img" is stored as null.
                                // "more" is handled the same way.
                                boolean hasImg = dataJson.isNull("img");
                                if (!hasImg) {
                                    myCollectMap.put("img", dataJson.getString("img"));
                                }else {
                                    myCollectMap.put("img", null);
                                }
                                myCollectMap.put("createTime", dataJson.getString("createTime"));
                                boolean hasMore = dataJson.isNull("more");
                                if (!hasMore) {
                                    myCollectMap.put("more", dataJson.getString("more"));
                                }else {
                                    myCollectMap.put("more", null);
                                }
                                
                                rows.add(myCollectMap);

                                // The child list is stored even when reply is missing or null.
                                // Every row index then gets a replyMap entry, possibly an empty
                                // one.
                                List<HashMap<String, String>> childList = new ArrayList<HashMap<String,String>>();
                                boolean hasReply = dataJson.isNull("reply");
                                if (!hasReply) {
                                    //判断reply里面是否有数据,data里面的reply里面是否有数据
                                    JSONArray jsonArray = dataJson.getJSONArray("reply");
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject json2 = (JSONObject) jsonArray.get(k);
                                        HashMap<String, String> map22=new HashMap<String, String>();
                                        map22.put("title", json2.getString("title"));
                                        if (!json2.isNull("content")) {
                                            map22.put("content", json2.getString("content"));
                                        }else {
                                            map22.put("content", null);
                                        }
                                        childList.add(map22);
                                    }
                                }
                                
                                System.out.println("start = "+start);
                                // start was already advanced for this row, so start-1 is the index
                                // it takes in list, as long as start matched list.size() when the
                                // page began. Stale entries past a truncated list stay until a reload
                                // overwrites that index.
                                replyMap.put(start-1, childList);
                            }
                            // The adapter is built once on the first successful page; later pages
                            // only notify it, since it holds the same list and replyMap. The
                            // handler adds the page's rows to list on its thread.
                            if (adapter != null) {
                                dataHandler.obtainMessage(2, rows).sendToTarget();
                            }else {
                                adapter = new ToBuyListViewAdapter(ToBuyActivity.this, list, replyMap);
                                dataHandler.obtainMessage(1, rows).sendToTarget();
                            }
                            
                            //判断是否已全部加载
                            if (start >= totalProperty) {
                                refreshListView.done();
                            }else {
                                refreshListView.end();
                            }
                        }else {
                            //success=false没有数据
                            dataHandler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after a page is handed off, after a success=false response
                    // (following message 4) and after a JSONException, so the pull-to-refresh
                    // indicator always ends for a parsed response.
                    dataHandler.sendEmptyMessage(3);
                }//onResponse
                @Override
                public void onFailure(Request request, IOException e) {
                    // A network failure also sends 3, so the refresh indicator and the HUD still
                    // end.
                    refreshListView.error();
                    dataHandler.sendEmptyMessage(3);
                }
            });//post
            return null;
        }
    }
    
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            Intent intent = new Intent(ToBuyActivity.this, ReplyActivity.class);
            // The clicked position is one more than the list index, so position-1 selects the row.
            // That index is also passed as the "item" extra.
            intent.putExtra("buyId", list.get(position-1).get("id"));
            intent.putExtra("item", String.valueOf(position-1));
            startActivity(intent);
        }
    }
    
}
