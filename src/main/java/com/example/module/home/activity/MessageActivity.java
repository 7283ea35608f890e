/*
 * Shows the user's messages filtered by the keyword box, 10 per page. Pull-to-refresh, the search
 * button and the first load all go through onRefresh, which resets to page 1. Scrolling to the end
 * goes through onLoadMore for the next page. Both ask MessagePresenter for data. The presenter
 * answers through the MessageCallBack methods: refresh replaces the list, load appends to it, and
 * getDataError shows the error view.
 */
package com.example.module.home.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.home.R;
import com.example.module.home.adapter.MessageListAdapter;
import com.example.module.home.data.bean.MessageContentBean;
import com.example.module.home.interfaces.MessageCallBack;
import com.example.module.home.presenter.MessagePresenter;

import java.util.List;

/**
 * 消息中心：按关键字查找消息，下拉刷新，上拉加载更多
 */
public class MessageActivity extends BaseActivity implements MessageCallBack, SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {
    private EditText keywordEt;
    private EasyRecyclerView messageErv;
    private MessageListAdapter adapter;
    private MessagePresenter presenter;
    /**
     * The page last requested. It is set to 1 on refresh and raised by one before each load-more
     * request, so after two load-mores it is 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        keywordEt = findViewById(R.id.messageKeywordEt);
        messageErv = findViewById(R.id.messageErv);
        messageErv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageListAdapter(this);
        messageErv.setAdapter(adapter);
        messageErv.setRefreshListener(this);
        // The load-more footer is tied to the adapter, so reaching the end of its rows calls
        // onLoadMore on this activity.
        messageErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);
        findViewById(R.id.backRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.messageSearchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching reuses refresh, so a new keyword always starts again from page 1 and
                // replaces the current rows.
                onRefresh();
            }
        });
        // The presenter is created before the first onRefresh, because onRefresh calls it at once.
        presenter = new MessagePresenter(this, this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The keyword is read again on every call, so text typed without pressing search still
        // affects the next refresh. The final argument is true here and false in onLoadMore, which
        // tells the presenter what kind of request this is.
        presenter.getMessageList(keywordEt.getText().toString(), page, "10", true);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment sends the next page number, for example 2 after the first page. The
        // keyword box is read again as the request is made.
        presenter.getMessageList(keywordEt.getText().toString(), ++page, "10", false);
    }

    @Override
    public void refresh(List<MessageContentBean> list) {
        // Stops the pull-to-refresh spinner before the rows are swapped.
        messageErv.setRefreshing(false);
        adapter.clear();
        adapter.addAll(list);
    }

    @Override
    public void load(List<MessageContentBean> list) {
        // Appends without clearing, so earlier pages stay on screen.
        adapter.addAll(list);
    }

    @Override
    public void getDataError(String error) {
        messageErv.showError();
        showToast("网络连接失败");
    }
}
