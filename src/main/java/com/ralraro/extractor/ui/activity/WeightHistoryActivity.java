/*
 * Shows a list of history entries in a RecyclerView, with an empty-state layout and a back button
 * that closes the screen. It also holds two helpers. One opens a video by id through a
 * custom-scheme URI. The other resolves a URL on a background thread to the address the request
 * finally reached and logs it. getDatas starts loading through getHistory once the base activity
 * calls it.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.WeightHistoryAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.utils.LogUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightHistoryActivity extends BaseActivity {
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;


    WeightHistoryAdapter weightHistoryAdapter;


    @Override
    protected void initView() {
        weightHistoryAdapter = new WeightHistoryAdapter(mActivity);
        rvHistory.setLayoutManager(new LinearLayoutManager(mActivity));
        rvHistory.setAdapter(weightHistoryAdapter);
        // The adapter is attached to rvHistory before the empty view is set from a layout
        // resource; this order is kept here.
        weightHistoryAdapter.bindToRecyclerView(rvHistory);
        weightHistoryAdapter.setEmptyView(R.layout.layout_empty_history_weight);
    }

    @Override
    protected void initData() {

    }

    /**
     * Page counter starting at 1.
     */
    int pageNum = 1;

    @Override
    protected void getDatas() {
        getHistory();
    }


    @OnClick({R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weight_history;
    }

    private void getHistory() {
    }

    /**
     * Builds a custom-scheme URI around videoId; startActivity throws ActivityNotFoundException if
     * no installed app handles that scheme.
     */
    public void jumpToDoyin(String videoId) {
        Uri videoUri = Uri.parse("snssdk1128://aweme/detail/" + videoId);
        Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
        startActivity(intent);
    }

    /**
     * Runs on a new thread because getHttpUrl blocks on the network, which Android does not allow
     * on the main thread; only a JSONException is caught here.
     */
    public void openDouyinVideo(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.log("data" + getHttpUrl(url).get("data").toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.log("JSONException" + e.toString());
                }
            }
        }).start();
    }

    /**
     * Returns status 1 with the request's final HttpUrl after OkHttp follows redirects, or status
     * 0 with a failure message on IOException. A new client is built on every call, and the
     * response is closed at once because only its URL is read.
     */
    public JSONObject getHttpUrl(String url) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response;
        try {
            response = client.newCall(request).execute();
            HttpUrl httpUrl = response.request().url();
            response.close();
            jSONObject.put("status", 1);
            jSONObject.put("data", (Object) httpUrl);

        } catch (IOException e) {
            jSONObject.put("status", 0);
            jSONObject.put("data", "获取失败");
        }

        return jSONObject;
    }
}
