/*
 * Shows the expert evaluation for a check report whose id comes from the starting intent. onCreate
 * shows the progress HUD and starts ExpertEvaluationAsyncTask, which posts the report id with type
 * "total". Any HTTP response stores the raw body and publishes true, and onProgressUpdate then
 * parses it on the UI thread and fills the content and name views. A transport failure publishes
 * false and shows a retry toast. The HUD is cancelled in every case.
 */
package com.telnovia.secondwatch.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.base.BaseActivity;
import com.telnovia.secondwatch.util.remote.http.NetworkConnection;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertEvaluationActivity extends BaseActivity {

    private String checkReportId;
    private String msg;
    private boolean isExpertEvaluationSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_evaluation);
        setImmerseLayout(findViewById(R.id.expert_evaluation_title));
        setTitleBar(R.string.expert_evaluation);
        // The id is sent unchanged, even if the extra is missing.
        checkReportId = getIntent().getStringExtra("checkReportId");
        mZProgressHUD.show();
        ExpertEvaluationAsyncTask mExpertEvaluationAsyncTask = new ExpertEvaluationAsyncTask();
        mExpertEvaluationAsyncTask.execute(100);

    }
    /***
     * 专家评价异步任务
     **/
    public class ExpertEvaluationAsyncTask extends
            AsyncTask<Integer, Boolean, String> {
        /**
         * Holds the raw body between the network callback and onProgressUpdate, where it is
         * parsed.
         */
        String jsonStr;

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("checkReportId", checkReportId);
            map.put("type", "total");
            NetworkConnection.getNetworkConnection(
                    ExpertEvaluationActivity.this, mZProgressHUD).post(
                    "expertevaluationTag", "https://api.shop.example/appCheckReport.do?method=read", map,
                    new Callback() {

                        @Override
                        public void onResponse(Response arg0) throws IOException {
                            // True as soon as any response arrives, even one whose body is not
                            // valid JSON. Parsing is left to onProgressUpdate.
                            isExpertEvaluationSuccess = true;
                            jsonStr = arg0.body().string();
                            System.out.println("鉴定师评价json&&&&&&&&&&&&&&&&&&&&&"
                                    + jsonStr);
                            publishProgress(true);
                        }

                        @Override
                        public void onFailure(Request arg0, IOException arg1) {
                            isExpertEvaluationSuccess = false;
                            publishProgress(false);
                        }
                    });
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // Parsing happens here on the UI thread. A JSONException is only printed, so the views
            // keep their layout text, and the HUD is still closed below.
            if (values[0]) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // If the server reports success as false, nothing is shown and no message is
                    // given to the user.
                    if (json.getBoolean("success")) {
                        JSONObject data = json.getJSONObject("data");

                        ((TextView) findViewById(R.id.expert_evaluation_tv_content))
                                .setText(data.getString("content"));
                        ((TextView) findViewById(R.id.expert_evaluation_tv_name))
                                .setText(data.getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                if (!isExpertEvaluationSuccess) {
                    sToast("服务器正在走神！请稍后重试");
                } else {
                    Toast.makeText(ExpertEvaluationActivity.this, msg, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            // Cancelled on every branch, so the HUD shown in onCreate always closes after the
            // callback reports.
            mZProgressHUD.cancel();
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
