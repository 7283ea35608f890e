package com.example.module.home.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.home.R;
import com.example.module.home.adapter.NoticeTimelineAdapter;
import com.example.module.home.data.bean.NoticeInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公告时间轴，下拉刷新
 */
public class NoticeTimelineActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout noticeSrl;
    private NoticeTimelineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_timeline);
        noticeSrl = findViewById(R.id.noticeSrl);
        noticeSrl.setOnRefreshListener(this);
        RecyclerView noticeRv = findViewById(R.id.noticeRv);
        noticeRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeTimelineAdapter(this);
        noticeRv.setAdapter(adapter);
        findViewById(R.id.backRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads the first data straight away, since only a pull would trigger onRefresh otherwise.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The paging values are fixed, so every refresh fetches only the first 20 notices.
        Map<String, String> params = new HashMap<>();
        params.put("Page", "1");
        params.put("Rows", "20");
        Map<String, String> head = new HashMap<>();
        // String concatenation turns the sign into a String, whatever type getSign returns.
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.safety-training.example/api/mobile/GetNoticeInfoList?")
                .addHeads(head).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The spinner is stopped before parsing, so it is already off if the JSON turns
                // out to be malformed.
                noticeSrl.setRefreshing(false);
                // Walks the response as Data → List and turns that array back into text, so
                // JsonUitl can map it to a list of NoticeInfo.
                String list = new JSONObject(info.getRetDetail()).getJSONObject("Data").getJSONArray("List").toString();
                adapter.setDatas(JsonUitl.stringToList(list, NoticeInfo.class));
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                noticeSrl.setRefreshing(false);
                showToast("网络连接失败");
            }
        });
    }
}
