/*
 * Searches courses by keyword and shows paged results, sending the query straight over HTTP
 * instead of through a presenter. A tap on the search button reads the text, refuses an empty
 * keyword and loads page 1. Pull-to-refresh and load-more reuse the keyword saved at that tap, so
 * edits in the box count only from the next tap. getCourseSearchList builds the form and the
 * header. Its callback parses the JSON reply and either replaces or appends rows, depending on the
 * page the request was sent for.
 */
package com.example.module.courses.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ActivityManager;
import com.example.module.common.utils.ToastUtils;
import com.example.module.courses.R;
import com.example.module.me.adapter.MyCourseListAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/courses/SearchActivity")
public class SearchActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher {
    private RelativeLayout mySearchBackRl;
    private EditText searchET;
    private Button btSearch;
    private EasyRecyclerView noticeErv;
    private ImageView noDataIv;
    private MyCourseListAdapter adapter;
    /**
     * 1-based page of the last request. Refresh resets it, load-more raises it, and a failure
     * lowers it again only while that page is still the current one.
     */
    private int page = 1;
    private int ROWS = 10;
    /**
     * Keyword saved at the last search tap. Refresh and load-more send this value, not the text
     * currently in the box.
     */
    private String keyword = "";
    /**
     * channelId and courseType are never assigned in this class, so these filters stay empty and
     * are never sent.
     */
    private String channelId = "";
    private String courseType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager().pushActivity(this);
        setContentView(R.layout.activity_search);
        initViews();
        initOnListener();
    }

    private void initViews() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        mySearchBackRl = (RelativeLayout) findViewById(R.id.mySearchBackRl);
        searchET = (EditText) findViewById(R.id.searchET);
        searchET.addTextChangedListener(this);
        btSearch = (Button) findViewById(R.id.searchBtn);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyword = searchET.getText().toString();
                // Only an exactly empty string is refused; a keyword made of spaces is still sent.
                if ("".equals(keyword)) {
                    ToastUtils.showLongToast("请输入搜索内容");
                    return;
                }
                noticeErv.setRefreshing(true);
                page = 1;
                getCourseSearchList(keyword, "", page, channelId, courseType);
            }
        });
        noticeErv = (EasyRecyclerView) findViewById(R.id.searchErv);
        noticeErv.setRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        noticeErv.setLayoutManager(linearLayoutManager);
        adapter = new MyCourseListAdapter(this);
        adapter.setNoMore(R.layout.layout_load_no_more);
        noticeErv.setAdapter(adapter);
        noticeErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);
        // The list stays hidden until a search result arrives.
        noticeErv.setVisibility(View.GONE);
    }

    public void initOnListener() {
        mySearchBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getCourseSearchList(keyword, "", page, channelId, courseType);
    }

    @Override
    public void onLoadMore() {
        page++;
        getCourseSearchList(keyword, "", page, channelId, courseType);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box hides both the list and the empty marker, but keeps the adapter rows
        // and the saved keyword. The next successful page-1 reply shows the list again.
        if (s.length() == 0) {
            noticeErv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.GONE);
        }
    }

    /**
     * The page parameter is final, so the callback knows which page this request was for even
     * after the field has moved on. Callers here always pass an empty teacherName.
     */
    public void getCourseSearchList(String keyword, String teacherName, final int page, String channelId, String courseType) {
        String url = "https://www.academy.example/api/mobile/GetCourseInfoList";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Page", "" + page);
        // Rows is sent as a literal with the same value as ROWS.
        stringMap.put("Rows", "10");
        stringMap.put("Sort", "CreateDate");
        stringMap.put("Order", "desc");
        // Filters are added only when non-empty, so empty ones are left out of the form instead of
        // being sent blank.
        if (!"".equals(keyword)) {
            stringMap.put("Keyword", keyword);
        }
        if (!"".equals(teacherName)) {
            stringMap.put("TeacherName", teacherName);
        }
        if (!"".equals(channelId)) {
            stringMap.put("ChannelId", channelId);
        }
        if (!"".equals(courseType)) {
            stringMap.put("Type", courseType);
        }
        Map<String, String> map = new HashMap<>();
        // The auth header carries the User singleton's sign. String concatenation turns a null
        // sign into the text null.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .addParams(stringMap)
                        .build(), new Callback() {

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed load-more gives its page back while it is still the current
                        // one; the spinner or the load-more footer is finished either way.
                        if (page > 1 && page == SearchActivity.this.page) {
                            SearchActivity.this.page--;
                        }
                        noticeErv.showError();
                        ToastUtils.showShortToast(info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        Log.e("getCourseSearchList", info.getRetDetail());
                        // The reply is parsed twice: into HttpResult for Type and Message, and as
                        // raw JSON to reach Data.List. A reply without Data or List makes
                        // getJSONObject or getJSONArray throw out of onSuccess.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());

                        HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        // Any Type other than 1 shows the server message and leaves the current
                        // list unchanged; a load-more gives its page back.
                        if (result.getType() != 1) {
                            if (page > 1 && page == SearchActivity.this.page) {
                                SearchActivity.this.page--;
                            }
                            noticeErv.showError();
                            ToastUtils.showShortToast(result.getMessage());
                            return;
                        }

                        JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                        final List<CourseInfoBean> list = JsonUitl.stringToList(jsonArray.toString(), CourseInfoBean.class);
                        // A null list shows the empty marker. On page 1 the rows are cleared
                        // before adding, and an empty page 1 also shows the marker. Example: a
                        // page-2 reply of 3 items after 10 rows leaves 13 rows, while a page-1
                        // reply of 0 items clears the list and shows noDataIv.
                        if (list == null) {
                            noDataIv.setVisibility(View.VISIBLE);
                            noticeErv.setVisibility(View.GONE);
                        } else {
                            noDataIv.setVisibility(View.GONE);
                            noticeErv.setVisibility(View.VISIBLE);
                            if (page == 1) {
                                adapter.clear();
                                if (list.size() == 0) {
                                    noDataIv.setVisibility(View.VISIBLE);
                                    noticeErv.setVisibility(View.GONE);
                                }
                            }
                            adapter.addAll(list);
                        }
                    }
                });
    }
}
