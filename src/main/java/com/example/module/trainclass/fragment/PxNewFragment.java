/*
 * Shows training classes in a two-column grid, filtered by up to three rows of horizontal category
 * chips, and loads both from a remote service with the user's sign sent as an ASPXAUTH header.
 * initViews finds the views, builds the adapters and listeners, and reads TYPE_ID from the host
 * activity's intent. onResume then asks for page 1 of that type with JoinStatus "Join". Picking a
 * chip in row one or two fetches that category's children for the next row and restarts the class
 * list at page 1, while row three only reloads the list. Scrolling to the end raises the shared
 * currentPage and fetches the next page, and the response callback reads currentPage to decide
 * whether to insert the items as header or footer items.
 */
package com.example.module.trainclass.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.TrainClassType;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.widget.CommItemDecoration;
import com.example.module.trainclass.R;
import com.example.module.trainclass.adapter.PxCategoryAdapter;
import com.example.module.trainclass.adapter.PxItemAdapter;
import com.example.module.trainclass.bean.PxbInfo;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PxNewFragment extends BaseFragment {

    public static PxNewFragment newInstance() {
        return new PxNewFragment();
    }

    PxItemAdapter pxItemAdapter;
    RecyclerView pxClassRv;
    TextView oneTitleNavTv;
    TextView twoTitleNavTv;
    TextView threeTitleNavTv;
    RelativeLayout backRat;
    private TextView pxTitleTv;
    LinearLayout noDataLat;

    /**
     * One-based page shared by each getPxList request and its callback. Chip clicks and onResume
     * reset it to 1, the load-more listener raises it, and a failed later page lowers it again.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pxnew, container, false);
    }

    private View statusBarView;

    /**
     * Type id from the intent's TYPE_ID extra. Load-more always pages this id with "Join", not the
     * category last picked in a chip row.
     */
    private String typeId;

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back control closes the whole host activity.
                getActivity().finish();
            }
        });
    }

    /**
     * 初始化状态栏，只设置颜色
     */
    private void initStatusBarOnlyColor() {
        // The view is looked up once and cached. If the lookup finds nothing, the field stays null
        // and the next call tries again.
        if (statusBarView == null) {
            // The platform's status bar background id is resolved by name in the android package
            // at runtime.
            int statusBarBackgroundId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getActivity().getWindow().findViewById(statusBarBackgroundId);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.statubar_color);
        }
    }

    public enum LEVEL {
        ONE, TWO, THREE
    }

    /**
     * 获取培训班类别列表
     */
    public void getTrainingTypeList(String typeId, final LEVEL level) {
        String url = "https://www.train.example/api/mobile/GetTrainingTypeList?";
        Map<String, String> headMap = new HashMap<String, String>();
        // Concatenating with an empty string turns a null sign into the text "null" rather than a
        // null header value.
        headMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("Id", typeId);

        // Sends the parent id as JSON asynchronously. level is final so the callback, which runs
        // after the response, can read it.
        OkHttpUtil.Builder().build(PxNewFragment.this).doPostAsync(
                HttpInfo.Builder()
                        .addParamsJson(requestMap)
                        .addHeads(headMap)
                        .setUrl(url)
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        Log.e("getTrainingTypeList", info.getRetDetail());
                        JSONObject resultObject = new JSONObject(info.getRetDetail());
                        JSONObject dataObj = resultObject.getJSONObject("Data");
                        JSONArray list = dataObj.getJSONArray("TrainClassList");
                        String TitleNav = dataObj.getString("TitleNav");
                        List<TrainClassType> trainClassTypes = JsonUitl.stringToList(list.toString(), TrainClassType.class);
                        // Row one is filled even when the list is empty, and nothing is hidden for
                        // this level.
                        if (level == LEVEL.ONE) {
                            pxOneCategoryAdapter.setDatas(trainClassTypes);
                            oneTitleNavTv.setVisibility(View.VISIBLE);
                            oneTitleNavTv.setText(TitleNav);
                        }
                        if (trainClassTypes != null && trainClassTypes.size() > 0) {
                            if (level == LEVEL.TWO) {
                                pxCategoryTwoRv.setVisibility(View.VISIBLE);
                                pxTwoCategoryAdapter.setDatas(trainClassTypes);
                                // -1 is the same selection value the adapters were built with, so
                                // a freshly loaded row starts with no chip picked.
                                pxTwoCategoryAdapter.setSelectPosition(-1);
                                twoTitleNavTv.setVisibility(View.VISIBLE);
                                twoTitleNavTv.setText(TitleNav);
                            }
                            if (level == LEVEL.THREE) {
                                pxCategoryThreeRv.setVisibility(View.VISIBLE);
                                pxThreeCategoryAdapter.setDatas(trainClassTypes);
                                pxThreeCategoryAdapter.setSelectPosition(-1);
                                threeTitleNavTv.setVisibility(View.VISIBLE);
                                threeTitleNavTv.setText(TitleNav);
                            }
                        } else {
                            //如果当前下级列表为空，就不显示下级分类
                            if (level == LEVEL.TWO) {
                                pxCategoryTwoRv.setVisibility(View.GONE);
                                pxCategoryThreeRv.setVisibility(View.GONE);
                                twoTitleNavTv.setVisibility(View.GONE);
                                threeTitleNavTv.setVisibility(View.GONE);
                            }
                            if (level == LEVEL.THREE) {
                                pxCategoryThreeRv.setVisibility(View.GONE);
                                threeTitleNavTv.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                }
        );

    }

    private void initLoadMoreListener() {
        pxClassRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Kept up to date by onScrolled and read when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires only when scrolling settles with the final adapter position in view. For
                // example, with 21 items, last visible position 20 gives 20 + 1 == 21, so the next
                // page loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == pxItemAdapter.getItemCount()) {
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);
                    // The increment must come before getPxList, because the request reads
                    // currentPage when it is built.
                    currentPage++;
                    getPxList(typeId,"Join");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见view的位置
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    PxCategoryAdapter pxOneCategoryAdapter;
    PxCategoryAdapter pxTwoCategoryAdapter;
    PxCategoryAdapter pxThreeCategoryAdapter;

    RecyclerView pxCategoryOneRv;
    RecyclerView pxCategoryTwoRv;
    RecyclerView pxCategoryThreeRv;

    String joinStatus;

    @Override
    public void initViews() {
        oneTitleNavTv = (TextView) getView().findViewById(R.id.oneTitleNavTv);
        twoTitleNavTv = (TextView) getView().findViewById(R.id.twoTitleNavTv);
        threeTitleNavTv = (TextView) getView().findViewById(R.id.threeTitleNavTv);
        pxTitleTv = (TextView) getView().findViewById(R.id.pxTitleTv);
        noDataLat = (LinearLayout) getView().findViewById(R.id.noDataLat);
        backRat = (RelativeLayout) getView().findViewById(R.id.backPxRat);
        pxCategoryOneRv = (RecyclerView) getView().findViewById(R.id.pxCategoryOneRv);
        pxCategoryTwoRv = (RecyclerView) getView().findViewById(R.id.pxCategoryTwoRv);
        pxCategoryThreeRv = (RecyclerView) getView().findViewById(R.id.pxCategoryThreeRv);
        pxClassRv = (RecyclerView) getView().findViewById(R.id.pxClassRv);

        pxItemAdapter = new PxItemAdapter(getActivity());

        // Each chip row gets its own adapter, all starting with selection -1.
        pxOneCategoryAdapter = new PxCategoryAdapter(getActivity(), -1);
        pxTwoCategoryAdapter = new PxCategoryAdapter(getActivity(), -1);
        pxThreeCategoryAdapter = new PxCategoryAdapter(getActivity(), -1);
        pxCategoryOneRv.setAdapter(pxOneCategoryAdapter);
        pxCategoryTwoRv.setAdapter(pxTwoCategoryAdapter);
        pxCategoryThreeRv.setAdapter(pxThreeCategoryAdapter);

        LinearLayoutManager onelayoutManager = new LinearLayoutManager(getActivity());
        onelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pxCategoryOneRv.setLayoutManager(onelayoutManager);

        LinearLayoutManager twolayoutManager = new LinearLayoutManager(getActivity());
        twolayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pxCategoryTwoRv.setLayoutManager(twolayoutManager);

        LinearLayoutManager threelayoutManager = new LinearLayoutManager(getActivity());
        threelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pxCategoryThreeRv.setLayoutManager(threelayoutManager);

        pxOneCategoryAdapter.setOnClassTypeClickListener(new PxCategoryAdapter.OnClassTypeClickListener() {
            @Override
            public void onSelectClassType(TrainClassType trainClassType) {
                Log.e("onSelectClassType_one", trainClassType.getTypeName() + "   " + trainClassType.getChiledCount());
                // Resetting before getPxList makes the request and its callback treat this as page
                // 1.
                currentPage = 1;
                // Loads the children into row two and, in parallel, the classes of the picked
                // category. The two responses may arrive in either order.
                getTrainingTypeList(trainClassType.getTypeId() + "", LEVEL.TWO);
                getPxList(trainClassType.getTypeId() + "","");
            }
        });

        pxTwoCategoryAdapter.setOnClassTypeClickListener(new PxCategoryAdapter.OnClassTypeClickListener() {
            @Override
            public void onSelectClassType(TrainClassType trainClassType) {
                Log.e("onSelectClassType_two", trainClassType.getTypeName() + "   " + trainClassType.getChiledCount());
                currentPage = 1;
                getTrainingTypeList(trainClassType.getTypeId() + "", LEVEL.THREE);
                getPxList(trainClassType.getTypeId() + "","");
            }
        });

        pxThreeCategoryAdapter.setOnClassTypeClickListener(new PxCategoryAdapter.OnClassTypeClickListener() {
            @Override
            public void onSelectClassType(TrainClassType trainClassType) {
                // Row three has no lower row, so a pick here only reloads the class list from page
                // 1.
                currentPage = 1;
                getPxList(trainClassType.getTypeId() + "","");
            }
        });

        // Two-column grid, with white spacing of 30 passed to the decoration.
        GridLayoutManager classlayoutManager = new GridLayoutManager(getActivity(), 2);
        pxClassRv.setLayoutManager(classlayoutManager);
        pxClassRv.addItemDecoration(new CommItemDecoration(getActivity(), 0, getResources().getColor(R.color.white), 30));
        pxClassRv.setAdapter(pxItemAdapter);

        initListener();

        // ImmersionBar sets a white bar with dark icons. initStatusBarOnlyColor then repaints the
        // platform's status bar background view with the drawable.
        ImmersionBar.with(getActivity()).statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(com.example.module.common.R.color.white).init();
        initStatusBarOnlyColor();
        // Must run after pxClassRv and pxItemAdapter are assigned above, since the listener
        // dereferences both.
        initLoadMoreListener();
        typeId = getActivity().getIntent().getStringExtra("TYPE_ID");
        joinStatus = getActivity().getIntent().getStringExtra("MYCLASS");
        getActivity().getIntent().getStringExtra("TITLE");
        pxTitleTv.setText("我的培训");
        // Row one starts hidden, and no LEVEL.ONE fetch is started from here.
        oneTitleNavTv.setVisibility(View.GONE);
        pxCategoryOneRv.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The type is read again on every resume and page 1 data is requested with "Join".
        currentPage = 1;
        typeId = getActivity().getIntent().getStringExtra("TYPE_ID");
        getPxList(typeId,"Join");

    }

    @Override
    public void loadDatas() {

    }

    /**
     * 控制RecyclerView 的空态信息
     *
     * @param recyclerView
     * @param emptyView
     * @param itemCount
     */
    public void setEmptyNoData(RecyclerView recyclerView, LinearLayout emptyView, int itemCount) {
        // Zero items hides the list and shows the empty layout. Any other count shows the list and
        // hides the empty layout.
        if (itemCount == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载某一类别培训班列表
     **/
    public void getPxList(String TypeId, String joinstatus) {
        String url = "https://www.train.example/api/mobile/GetTrainingClass?";
        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TypeId", TypeId);
            // JoinStatus is omitted when empty. Chip clicks pass "", so their lists are requested
            // without a join filter.
            if (!TextUtils.isEmpty(joinstatus)){
                jsonObject.put("JoinStatus",joinstatus);
            }
            // Page and Rows are sent as strings, with 10 classes per page.
            jsonObject.put("Page", currentPage + "");
            jsonObject.put("Rows", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("TypeId", TypeId);
        if (!TextUtils.isEmpty(joinstatus)){
            requestMap.put("JoinStatus",joinstatus);
        }
        requestMap.put("Page", currentPage + "");
        requestMap.put("Rows", "10");

        // Only the JSON body built above is sent with the request.
        OkHttpUtil.Builder().build(PxNewFragment.this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(headMap)
                        .addParamJson(jsonObject.toString())
                        .build()
                , new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        Log.e("getPxList", info.getRetDetail());
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String type = jsonObject.optString("Type");
                        // A "401" in the Type field opens the login-out dialog and returns before
                        // Data is parsed, so the list stays as it was.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                            return;
                        }
                        JSONObject data = jsonObject.getJSONObject("Data");
                        JSONArray list = data.getJSONArray("List");
                        List<PxbInfo> pxbInfos = JsonUitl.stringToList(list.toString(), PxbInfo.class);
                        // currentPage is read when the response arrives. Page 1 goes through
                        // AddHeaderItem, and later pages through AddFooterItem.
                        if (currentPage == 1) {
                            pxItemAdapter.AddHeaderItem(pxbInfos);
                        } else {
                            pxItemAdapter.AddFooterItem(pxbInfos);
                            // An empty later page sets NO_LOAD_MORE. A non-empty one sets
                            // HIDE_MORE, so a further scroll to the end can load again.
                            if (pxbInfos.size() == 0) {
                                pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                            } else {
                                pxItemAdapter.changeMoreStatus(PxItemAdapter.HIDE_MORE);
                            }
                        }
                        // One is subtracted from the adapter count before the check. An adapter
                        // count of 1 gives 0, so the empty layout is shown.
                        setEmptyNoData(pxClassRv, noDataLat, pxItemAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtils.showShortToast("网络链接失败");
                        // A failed next page is asked again on the next scroll to the end.
                        if (currentPage > 1) {
                            currentPage--;
                            pxItemAdapter.changeMoreStatus(PxItemAdapter.HIDE_MORE);
                        }
                    }
                });
    }
}
