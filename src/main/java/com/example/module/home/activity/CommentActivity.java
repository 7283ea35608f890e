/*
 * Shows comments page by page, each with its replies joined into one text block, and lets the user
 * post a comment or reply. The presenter fetches pages and calls back into this activity: refresh
 * replaces the list and load appends. A reply sent from a row's dialog goes to
 * presenter.addDiscuss with the row's position. addItemComment appends a local copy of a reply to
 * that row without reloading. onResume reloads page one, which covers both first display and
 * return from the submit screen.
 */
package com.example.module.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.home.R;
import com.example.module.home.data.bean.MessageInfoBean;
import com.example.module.home.interfaces.CommentCallBack;
import com.example.module.home.presenter.CommentPresenter;

import java.util.List;

/**
 * 评论列表：评论及回复，下拉刷新，上拉加载更多，发表评论和回复
 */
public class CommentActivity extends BaseActivity implements CommentCallBack, SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {
    private EasyRecyclerView commentErv;
    private RecyclerArrayAdapter<MessageInfoBean> adapter;
    private CommentPresenter presenter;
    /**
     * Last page requested; reset to 1 on refresh and advanced on load more.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        commentErv = findViewById(R.id.commentErv);
        commentErv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerArrayAdapter<MessageInfoBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new CommentHolder(parent);
            }
        };
        commentErv.setAdapter(adapter);
        commentErv.setRefreshListener(this);
        commentErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);
        presenter = new CommentPresenter(this, this);
        findViewById(R.id.backRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.commentAddBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is read back; the new comment appears through the reload in onResume.
                startActivity(new Intent(CommentActivity.this, SubmitCommectActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, so onCreate makes no request of its own.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.getCommentList(page, true);
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: from page 1 this asks for page 2.
        presenter.getCommentList(++page, false);
    }

    @Override
    public void refresh(List<MessageInfoBean> list) {
        // Stops the pull spinner before swapping the rows.
        commentErv.setRefreshing(false);
        adapter.clear();
        adapter.addAll(list);
    }

    @Override
    public void load(List<MessageInfoBean> list) {
        adapter.addAll(list);
    }

    @Override
    public void getDataError(String error) {
        // Errors from a refresh and from load more both land on the list's error view.
        commentErv.showError();
        showToast("网络连接失败");
    }

    @Override
    public void show401LoginOutDlg() {
        DialogShowUtils.showLoginOutDialog(this);
    }

    @Override
    public void addItemComment(int position, String content) {
        // The local reply has only content, so setData shows it under the name 我.
        MessageInfoBean reply = new MessageInfoBean();
        reply.setContent(content);
        adapter.getItem(position).getGetChildMsgList().add(reply);
        // Redraws all rows, since only the list inside one item changed.
        adapter.notifyDataSetChanged();
    }

    private class CommentHolder extends BaseViewHolder<MessageInfoBean> {
        TextView contentTv, replyTv;

        CommentHolder(ViewGroup parent) {
            super(parent, R.layout.item_comment);
            contentTv = itemView.findViewById(R.id.commentContentTv);
            replyTv = itemView.findViewById(R.id.commentReplyTv);
        }

        @Override
        public void setData(final MessageInfoBean data) {
            contentTv.setText(data.getUserName() + "：" + data.getContent());
            StringBuilder replies = new StringBuilder();
            for (MessageInfoBean child : data.getGetChildMsgList()) {
                // A reply with no user name is shown as 我, which is how replies added by
                // addItemComment appear.
                replies.append(child.getUserName() == null ? "我" : child.getUserName()).append("：").append(child.getContent()).append("\n");
            }
            // trim drops the last line's trailing newline, e.g. two replies give exactly two
            // lines.
            replyTv.setText(replies.toString().trim());
            replyTv.setVisibility(replies.length() == 0 ? View.GONE : View.VISIBLE);
            // Set again on each bind so the dialog always replies to the bean now shown.
            itemView.findViewById(R.id.commentReplyBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh input box per dialog, read only when 发送 is tapped.
                    final EditText input = new EditText(CommentActivity.this);
                    new AlertDialog.Builder(CommentActivity.this).setTitle("回复").setView(input)
                            .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // getDataPosition is read when 发送 is tapped, not when the
                                    // dialog opens; the typed text is sent as is, empty included.
                                    presenter.addDiscuss(data.getId(), input.getText().toString(), getDataPosition());
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });
        }
    }
}
