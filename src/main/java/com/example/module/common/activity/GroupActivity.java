/*
 * Lets the user drill down a department tree one level at a time. levels is a stack of opened
 * parent ids that starts at the top id "0". open() pushes an id and loads its children into the
 * shared groups list; back pops one level and reloads the parent, and the screen finishes only
 * from the top level. Picking an entry with no children posts it on the default EventBus and
 * closes, so the caller must already be subscribed to GroupInfo events.
 */
package com.example.module.common.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.R;
import com.example.module.common.adapter.GroupAdapter;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.GroupInfo;
import com.example.module.common.source.GroupListSource;
import com.example.module.common.source.darasource.GroupListDataSource;
import com.example.module.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门（extra STR_TITLE 为标题）：从顶层逐级展开，有下级的一项打开其下级，
 * 选中没有下级的一项时在 EventBus 上发出该 GroupInfo 并关闭。返回键回到上一级。
 */
public class GroupActivity extends BaseActivity {
    private static final String TOP_PARENT_ID = "0";
    /**
     * Backs the adapter directly and is refilled in place on each load, so notifyDataSetChanged
     * picks up the new rows.
     */
    private final List<GroupInfo> groups = new ArrayList<>();
    /** 已打开的各级的 ParentId */
    private final List<String> levels = new ArrayList<>();
    private final GroupListDataSource dataSource = new GroupListDataSource();
    private GroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_group);
        ((TextView) findViewById(R.id.titleTv)).setText(getIntent().getStringExtra("STR_TITLE"));
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.groupRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupAdapter(this, groups);
        adapter.setOnItemClick(new GroupAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                GroupInfo info = groups.get(position);
                // An entry with children opens its own id as the next parent; an entry without
                // children is the answer.
                if (info.getChiledCount() > 0) {
                    open(String.valueOf(info.getUserGroupId()));
                } else {
                    EventBus.getDefault().post(info);
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        open(TOP_PARENT_ID);
    }

    private void open(String parentId) {
        levels.add(parentId);
        load(parentId);
    }

    private void load(final String parentId) {
        // dialog is created in BaseActivity.onCreate, which has already run by the first open()
        // call.
        dialog.show();
        dataSource.getGroupList(parentId, new GroupListSource.GetGroudList() {
            @Override
            public void getGroupListSuccess(List<GroupInfo> list) {
                dialog.dismiss();
                groups.clear();
                groups.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void getGroupListError() {
                dialog.dismiss();
                ToastUtils.showShortToast("获取部门失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (levels.size() > 1) {
            // Drops the current level, then reloads the one below it. For example, levels [0, 12,
            // 35] becomes [0, 12] and the children of 12 are shown again.
            levels.remove(levels.size() - 1);
            load(levels.get(levels.size() - 1));
        } else {
            super.onBackPressed();
        }
    }
}
