/*
 * Shows a paged list of articles for one category, with pull-to-refresh and load-more. newInstance
 * puts the category id into the fragment's arguments, and onAttach reads it back before initViews
 * gives it to the adapter and the request calls. The refresh and load-more listeners and loadDatas
 * all go through getArticleList. Its callback replaces the list for page 1, appends later pages,
 * and rolls back the page counter when a load fails. currentPage is the state shared between those
 * listeners and the callbacks.
 */
package com.example.module.trainclass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;
import com.example.module.trainclass.R;
import com.example.module.trainclass.adapter.SecurityListAdapter;
import com.example.module.trainclass.bean.ArticleInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityInfoFragment extends BaseFragment {

    private LinearLayout noDataLat;
    private EasyRecyclerView articleErv;
    private SecurityListAdapter articleListAdapter;
    /**
     * The 1-based number of the last page asked for: refresh resets it to 1, and load-more raises
     * it by one.
     */
    private int currentPage = 1;
    private String categoryId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_security_info, null);
    }

    /**
     * Passes the category through arguments, which Android keeps when it recreates the fragment.
     */
    public static SecurityInfoFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        SecurityInfoFragment fragment = new SecurityInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Relies on the fragment having been made with newInstance; without arguments,
        // getArguments() is null.
        categoryId = getArguments().getString("categoryId");
    }

    @Override
    public void initViews() {
        noDataLat = getView().findViewById(R.id.noDataLat);
        articleErv = getView().findViewById(R.id.securityErv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        articleErv.setLayoutManager(linearLayoutManager);

        articleListAdapter = new SecurityListAdapter(getContext(), categoryId);
        articleErv.setAdapterWithProgress(articleListAdapter);

        // Attaches the common load-more footer; scrolling to it asks for the next page.
        articleListAdapter.setMore(R.layout.layout_load_more_common, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and a failed request steps it back.
                currentPage++;
                getArticleList(categoryId, currentPage);
            }
        });
        articleErv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1; the reply for page 1 clears the adapter before adding items.
                currentPage = 1;
                getArticleList(categoryId, currentPage);
            }
        });


    }

    @Override
    public void loadDatas() {
        // The first load asks for page 1 on a new fragment, since currentPage starts at 1.
        getArticleList(categoryId,currentPage);
    }

    /**
     * 获取文章列表
     *
     */
    public void getArticleList(String categoryId,int page) {
        String url = "https://www.app-host.example/api/mobile/GetArticleInfoList?";
        // Sends the category, the page number and a page size of 10 as string parameters.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("CategoryId", categoryId);
        stringMap.put("Page", "" + page);
        stringMap.put("Rows", "10");

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(stringMap).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failed load-more leaves the page to be asked again, unless a refresh has come
                // in between. The list shows its error state, which also ends the refresh and
                // load-more indicators.
                if (currentPage > 1 && page == currentPage) {
                    // For example, if load-more raised currentPage to 3 and page 3 fails, the
                    // counter goes back to 2; if a refresh reset it to 1 first, then 3 != 1 and it
                    // is left alone.
                    currentPage--;
                }
                articleErv.showError();
                ToastUtils.showShortToast("加载失败");
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("getArticleList", info.getRetDetail()+"     "+categoryId);
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                // A missing Type is not "1", so such a reply goes to onFailure.
                String Type = jsonObject.optString("Type");
                // A "401" type changes nothing on screen; any other failed Type is a failure.
                if ("401".equals(Type)) {
                } else if (!"1".equals(Type)) {
                    // Reuses the failure path, so the page rollback, error state and toast all
                    // apply as they do for a network failure.
                    onFailure(info);
                } else {
                    // Data and its List must be present; getJSONObject and getJSONArray throw
                    // JSONException otherwise.
                    JSONObject data = jsonObject.getJSONObject("Data");
                    JSONArray list = data.getJSONArray("List");
                    // Turns the array back into text so JsonUitl can map it onto ArticleInfo
                    // objects.
                    List<ArticleInfo> articleInfoList = JsonUitl.stringToList(list.toString(), ArticleInfo.class);
                    // Checks the page that was requested, so a later page answered after a
                    // refresh is not taken for the first one.
                    if (page == 1) {
                        articleListAdapter.clear();
                        // An empty first page hides the list and shows the no-data layout; a
                        // non-empty one reverses that, in case an earlier load left the list
                        // hidden.
                        if (articleInfoList.size() == 0) {
                            noDataLat.setVisibility(View.VISIBLE);
                            articleErv.setVisibility(View.GONE);
                        } else {
                            noDataLat.setVisibility(View.GONE);
                            articleErv.setVisibility(View.VISIBLE);
                            articleListAdapter.addAll(articleInfoList);
                        }
                    } else if (page == currentPage) {
                        // Later pages are appended; an empty later page adds nothing. A later page
                        // answered after a refresh is dropped.
                        articleListAdapter.addAll(articleInfoList);
                    }
                }
            }
        });
    }
}
