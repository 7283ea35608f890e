/*
 * Shows a paged list of training classes filtered by a type id and a join status. Nothing loads
 * until a Pxevent arrives over EventBus; it sets the filter and requests page 1. Scrolling to the
 * last row then asks for the next page. getPxList posts the filter and page as a JSON body with
 * the user's sign in the ASPXAUTH header. Page 1 rows go to the adapter through AddHeaderItem and
 * later pages through AddFooterItem. The list and the no-data image are then switched by the
 * adapter's count minus one.
 */
package com.example.module.trainclass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.trainclass.R;
import com.example.module.trainclass.activity.PxActivity;
import com.example.module.trainclass.adapter.PxItemAdapter;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.event.Pxevent;
import com.example.module.trainclass.event.Screenevent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PxFragment extends BaseFragment {


    /**
     * Creates the fragment with no arguments; the filter arrives later through Pxevent.
     */
    public static PxFragment newInstance() {
        return new PxFragment();
    }
    /**
     * Filter from the most recent Pxevent; until one arrives, typeId is 0 and joinStatus is null.
     */
    int typeId;
    String joinStatus;
    private View view;
    ImageView noDataIv;

    PxActivity pxActivity;

    RecyclerView pxRv;
    PxItemAdapter pxItemAdapter;

    /**
     * Page of the most recent request, starting at 1 and reset to 1 by each Pxevent.
     */
    private int currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and then reused. initViews runs on every call and keeps the
        // adapter, so the loaded rows stay on the reused view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_px, container, false);
        }
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on pxRv, which onCreateView has already set up through initViews.
        initListrener();
        //注册监听
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Pairs with the register in onActivityCreated, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Pxevent pxevent) {
        typeId = pxevent.getTypeId();
        currentPage = 1;
        joinStatus = pxevent.getStatus();
        // No SwipeRefreshLayout is passed, so the success callback skips stopping a refresh.
        getPxList(currentPage, joinStatus, typeId, null);

    }

    @Subscribe
    public void onEventMainThread(Screenevent screenevent) {
        String type = screenevent.getType();
        if (type.equals("PxActivity")) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void initViews() {
        noDataIv = view.findViewById(R.id.px_noDataIv);
        pxActivity = (PxActivity) getActivity();
        pxRv = (RecyclerView) view.findViewById(R.id.pxRv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pxRv.setItemAnimator(new DefaultItemAnimator());
        pxRv.setLayoutManager(mLinearLayoutManager);
        if (pxItemAdapter == null) {
            pxItemAdapter = new PxItemAdapter(getActivity());
        }
        pxRv.setAdapter(pxItemAdapter);
        // Starts in the same more-status value, NO_LOAD_MORE, that every successful request sets
        // again.
        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
    }

    /**
     * Left empty, so the first request waits for a Pxevent.
     */
    @Override
    public void loadDatas() {
    }

    public void initListrener() {
        initLoadMoreListener();
    }

    private void initLoadMoreListener() {
        // setOnScrollListener replaces any listener set before, so only this one drives load-more.
        pxRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by onScrolled and read once scrolling stops: the last visible position and the
            // vertical movement of the last scroll step.
            int lastVisibleItem;
            int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Triggers only when scrolling has stopped, the last row is visible and the last
                // step moved down more than 5 pixels. For example, with 11 rows in the adapter, a
                // last visible position of 10 and a last dy of 6, the next page is loaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == pxItemAdapter.getItemCount()
                        && lastDy > 5) {
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);
                    // The page is advanced before the request and is not reverted if the request
                    // returns no rows; a failed request steps it back.
                    currentPage++;
                    getPxList(currentPage, joinStatus, typeId, null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    public void getPxList(int page, String JoinStatus, int TypeId, SwipeRefreshLayout swipeRefreshLayout) {
        String url = "https://www.trainclass.example/api/mobile/GetTrainingClass?";
        Map<String, String> map = new HashMap<String, String>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("JoinStatus", JoinStatus);
            // All values go as strings; with org.json, putting a null JoinStatus drops that key
            // from the body.
            jsonObject.put("TypeId", TypeId + "");
            jsonObject.put("Page", page + "");
            jsonObject.put("Rows", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("TypeId", TypeId + "");
        stringMap.put("JoinStatus", JoinStatus);
        stringMap.put("Page", page + "");
        stringMap.put("Rows", "10");

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .addParamJson(jsonObject.toString())
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                // The refresh spinner stops first, even for the 401 reply below.
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");

                                // A "401" reply returns before the adapter is touched, so the
                                // footer status and currentPage stay as they were.
                                if ("401".equals(type)) {
                                    return;
                                }
                                // Every other Type is parsed as data, and a reply without Data or
                                // List throws here.
                                JSONObject data = jsonObject.getJSONObject("Data");
                                JSONArray jsonArray = data.getJSONArray("List");
                                List<PxbInfo> pxbInfos = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                                // Page 1 goes through AddHeaderItem and every later page through
                                // AddFooterItem.
                                if (page == 1) {
                                    pxItemAdapter.AddHeaderItem(pxbInfos);
                                } else {
                                    pxItemAdapter.AddFooterItem(pxbInfos);
                                    if (pxbInfos.size() == 0) {
                                        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                                        Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // Set again after every parsed reply, so the earlier NO_LOAD_MORE
                                // on an empty page gives the same final status.
                                pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                                // The count minus one is passed as the row count, so an adapter
                                // count of 1 shows the no-data image.
                                setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("getPxList", info.getRetDetail());
                                // A failed load-more leaves the page to be asked again and ends
                                // the footer as a success does.
                                if (currentPage > 1) {
                                    // For example, a load-more that raised currentPage to 3 and
                                    // then fails sets it to 2, so the next scroll asks for page 3
                                    // again.
                                    currentPage--;
                                    pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                                }
                                // Runs on every failure, including page 1, so an empty adapter
                                // shows the no-data image.
                                setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
                            }
                        });
    }

    /**
     * A size of 0 hides the list and shows the image; any other value, including a negative one,
     * shows the list.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int size) {
        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }
}
