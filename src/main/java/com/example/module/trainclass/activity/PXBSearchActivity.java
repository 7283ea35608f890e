/*
 * Searches training classes by keyword and shows the paged results in a refreshable list. A search
 * click stores the keyword, resets page to 1 and calls getPxList. Pull-to-refresh also resets page
 * to 1, and load-more advances it. getPxList posts the keyword, the page and a row count of 10 as
 * JSON. Its reply either replaces the list on page 1 or appends to it. page and keyWord are shared
 * state read each time a request is built. A 401 reply shows a dialog kept in alertDialog, which
 * onDestroy dismisses.
 */
package com.example.module.trainclass.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.widget.SearchEditText;
import com.example.module.trainclass.Constants;
import com.example.module.trainclass.R;
import com.example.module.trainclass.adapter.SearchAdapter;
import com.example.module.trainclass.bean.PxbInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PXBSearchActivity extends BaseActivity implements
        RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
      private  ImageView noDataIv;
    private RelativeLayout mySearchBackRl;
    private SearchEditText searchET;
    private EasyRecyclerView noticeErv;
    private  Context mContext;
    /**
     * The page number is 1-based. It is raised before a load-more request and lowered again if
     * that request fails.
     */
    private int page = 1; //页数
    /**
     * This starts empty, so a pull-to-refresh before any search sends an empty TrainName.
     */
    private String keyWord = "";
    private SearchAdapter adapter; //搜索Adapter
    /**
     * Handed back into show401Dialog so the same dialog can be reused, and dismissed in onDestroy.
     */
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_px);
        mContext = this;
        initViews();
        initOnListener();
    }

    private void initViews() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        mySearchBackRl = (RelativeLayout) findViewById(R.id.mySearchBackRl);
        searchET = (SearchEditText) findViewById(R.id.searchET);
        searchET.setMiddle(false);
        noticeErv = (EasyRecyclerView) findViewById(R.id.noticeErv);
        noticeErv.setRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        noticeErv.setLayoutManager(linearLayoutManager);
        adapter = new SearchAdapter(this);
        adapter.setNoMore(R.layout.layout_load_no_more);
        noticeErv.setAdapter(adapter);
        // The load-more footer calls onLoadMore when the adapter reaches its end.
        noticeErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);
        // The no-data image shows until the first non-empty page arrives.
        noDataIv.setVisibility(View.VISIBLE);
        noticeErv.setVisibility(View.GONE);
    }

    public void initOnListener() {
        mySearchBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchET.setOnSearchClickListener(new SearchEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(String strSearch) {

                keyWord = strSearch;
                // Only an exactly empty string is refused. A keyword made of spaces is still sent.
                if (keyWord.equals("")) {
                    ToastUtils.showLongToast("请输入搜索内容");
                    return;
                }
                // Starting again at page 1 makes the reply clear the previous search's results.
                page = 1;
                noticeErv.setRefreshing(true);
                getPxList();
            }
            @Override
            public void onClearSearchClick() {

            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getPxList();
    }

    @Override
    public void onLoadMore() {
        // For example, after page 1 is shown, this asks for page 2.
        page++;
        getPxList();
    }

    /**
     * 请求数据
     */
    public void getPxList() {
        String url = Constants.GET_TRAIN_CLASS;
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("JoinStatus", "");
            jsonObject.put("TrainName", keyWord);
            jsonObject.put("Page", "" + page);
            jsonObject.put("Rows", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("JoinStatus", "");
        stringMap.put("TrainName", keyWord);
        stringMap.put("Page", "" + page);
        stringMap.put("Rows", "10");
        // Only the JSON body is sent, with Page and Rows as strings.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParamJson(jsonObject.toString()).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                // Type is read as a string, so a missing Type becomes "" and moves on to the list
                // parsing.
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    alertDialog = AlertDialogUtils.show401Dialog(alertDialog, mContext, true);
                    return;
                }
                // A reply without Data or List throws out of onSuccess, and the list is left as it
                // was.
                JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                List<PxbInfo> pxbInfos = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                if (pxbInfos == null) {
                    noDataIv.setVisibility(View.VISIBLE);
                    noticeErv.setVisibility(View.GONE);
                } else {
                    noDataIv.setVisibility(View.GONE);
                    noticeErv.setVisibility(View.VISIBLE);
                    // Page 1 replaces the old contents. For example, a new search with zero hits
                    // clears the list, shows the no-data image and adds nothing.
                    if (page == 1) {
                        adapter.clear();
                        if (pxbInfos.size() == 0) {
                            noDataIv.setVisibility(View.VISIBLE);
                            noticeErv.setVisibility(View.GONE);
                        }
                    }
                    // Pages after the first append to the existing rows.
                    adapter.addAll(pxbInfos);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A network failure shows the list's error state and a toast. A failed load-more
                // leaves the page to be asked again.
                if (page > 1) {
                    // For example, a failed request for page 3 sets page back to 2, so the next
                    // load-more asks for 3 again. A failed page 1 stays at 1.
                    page--;
                }
                noticeErv.showError();
                ToastUtils.showShortToast("网络链接失败");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its activity's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}
