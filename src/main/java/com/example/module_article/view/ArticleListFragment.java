/*
 * Shows a paged list of articles for one channel, fetched through a presenter, and switches
 * between the list and an empty-state layout. initViews wires the recycler view, its
 * pull-to-refresh and its load-more footer to this fragment. loadDatas creates the presenter and
 * asks for page 1. Refresh and channel-change events restart at page 1 and land in refresh, which
 * replaces the items; load-more advances the page and lands in load, which appends. loadDatas must
 * run before any refresh, load-more or channel event, since all of them call the presenter it
 * creates.
 */
package com.example.module_article.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.ToastUtils;
import com.example.module_article.R;
import com.example.module_article.adapter.ArticleListAdapter;
import com.example.module_article.bean.ArticleChannelEvent;
import com.example.module_article.bean.ArticleInfo;
import com.example.module_article.data.ArticleListContract;
import com.example.module_article.data.ArticleListPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 咨询列表Fragment视图
 */

public class ArticleListFragment extends BaseFragment implements ArticleListContract.View, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in loadDatas or supplied through setPresenter; it is null until one of them runs.
     */
    private ArticleListContract.Presenter articlePresenter;
    private ArticleListAdapter articleListAdapter;
    private EasyRecyclerView articleErv;
    private LinearLayout noDataLat;

    /**
     * True from onActivityCreated until onDestroyView; isActive returns it to the presenter.
     */
    private boolean mActive;

    /**
     * This class never writes it after initialization, so the adapter and every request get the
     * same value.
     */
    private String CategoryCode="";//频道类型
    /**
     * Replaced by each channel-change event before the list is reloaded.
     */
    private String CategoryId="";//频道ID
    /**
     * Number of the page last requested, counting from 1.
     */
    private int currentPage = 1;

    public static ArticleListFragment newInstance() {
        return new ArticleListFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroyView, so events arrive only
        // while the view exists; EventBus rejects a second register of the same object without an
        // unregister in between.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_article_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActive = true;
    }

    @Override
    public void initViews() {
        noDataLat = getView().findViewById(R.id.noDataLat);
        articleErv = getView().findViewById(R.id.articleErv);
        articleErv.setRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        articleErv.setLayoutManager(linearLayoutManager);

        articleListAdapter = new ArticleListAdapter(getContext(),CategoryCode);
        // The footer layout appears at the list end and triggers onLoadMore when reached.
        articleListAdapter.setMore(R.layout.layout_load_more_common,this);
        articleErv.setAdapterWithProgress(articleListAdapter);
    }


    @Override
    public void loadDatas() {
        articlePresenter = new ArticleListPresenter(this);
        // The last argument is true wherever the list starts over and false only for load-more.
        articlePresenter.getArticleListRequest(CategoryId,CategoryCode,currentPage,true);
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        articlePresenter.getArticleListRequest(CategoryId,CategoryCode,currentPage,true);
    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Advanced before the request, so a list showing pages 1–2 asks for page 3.
        currentPage++;
        articlePresenter.getArticleListRequest(CategoryId,CategoryCode,currentPage,false);
    }



    @Override
    public void refresh(List<ArticleInfo> articleInfoList) {
        // Clearing first keeps items from a previous channel or page set out of the new list. An
        // empty result hides the list until a later non-empty refresh shows it again.
        articleListAdapter.clear();
        if (articleInfoList.size() == 0) {
            noDataLat.setVisibility(View.VISIBLE);
            articleErv.setVisibility(View.GONE);
        }else {
            noDataLat.setVisibility(View.GONE);
            articleErv.setVisibility(View.VISIBLE);
            articleListAdapter.addAll(articleInfoList);
        }
    }

    @Override
    public void load(List<ArticleInfo> articleInfoList) {
        // Appends without touching visibility; an empty page adds nothing.
        articleListAdapter.addAll(articleInfoList);
    }


    @Override
    public void showArticleListError(String errorCode) {
        // errorCode is not used; the message is the same for every failure. A failed load-more
        // gives its page back, so the next load-more asks for it again.
        if (currentPage > 1) currentPage--;
        articleErv.showError();
        ToastUtils.showShortToast("网络连接失败");
    }

    @Override
    public void setPresenter(ArticleListContract.Presenter presenter) {
        articlePresenter = presenter;
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    /**
     * Delivered on the main thread because it goes on to the presenter and the views; the new
     * channel is always loaded from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//主线程
    public void onChangeArticleChannel(ArticleChannelEvent articleChannelEvent) {
        CategoryId = articleChannelEvent.mCurrentChannelID;
        currentPage = 1;
        articlePresenter.getArticleListRequest(CategoryId,CategoryCode,currentPage,true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActive = false;
        EventBus.getDefault().unregister(this);
    }
}
