/*
 * Shows training classes in a two-column grid, filtered by up to three rows of categories fetched
 * from the server. onCreate reads the intent extras, loads the first category row unless the
 * MYCLASS extra is set, and requests page 1 of classes. Tapping a category resets currentPage to
 * 1, stores its id in typeId, loads the next row for the first two levels, and reloads the
 * classes. Scrolling to the end of the grid increments currentPage and requests the next page with
 * typeId, ShotName and joinStatus. The class callback reads currentPage to choose between
 * replacing and appending, and rolls it back when a later page fails.
 */
package com.example.module.trainclass.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.TrainClassType;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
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

/**
 * ARouter opens this screen by this path, so the path string must match what callers navigate to.
 */
@Route(path = "/trainclass/PxActivity")
public class PxActivity extends BaseActivity {
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * One-based page number sent with every class request: category taps reset it to 1, load-more
     * increments it, and a failed later page decrements it again.
     */
    private int currentPage = 1;

    TextView oneTitleNavTv;
    TextView twoTitleNavTv;
    TextView threeTitleNavTv;
    PxCategoryAdapter pxOneCategoryAdapter;
    PxCategoryAdapter pxTwoCategoryAdapter;
    PxCategoryAdapter pxThreeCategoryAdapter;
    RecyclerView pxCategoryOneRv;
    RecyclerView pxCategoryTwoRv;
    RecyclerView pxCategoryThreeRv;
    RecyclerView pxClassRv;

    PxItemAdapter pxItemAdapter;

    private TextView pxTitleTv;
    /**
     * Category id used by load-more requests; it starts as the TYPE_ID extra and is replaced by
     * the last category tapped at any level.
     */
    private String typeId;
    /**
     * getPxList sends this as Creator only when it is non-empty; otherwise Creator is sent as an
     * empty string.
     */
    private String ShotName;
    private View statusBarView;
    LinearLayout noDataLat;
    RelativeLayout backRat;

    public static PxActivity newInstance(){
        return new PxActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_px);
        // initViews must run first, because initListener and initLoadMoreListener use the views
        // and adapters it assigns.
        initViews();
        initListener();
        ImmersionBar.with(this).statusBarDarkFont(true)
                .fitsSystemWindows(true).statusBarColor(com.example.module.common.R.color.white).init();
        // Runs after the ImmersionBar setup, so the drawable background set here is applied after
        // that setup.
        initStatusBarOnlyColor();
        initLoadMoreListener();


        typeId = getIntent().getStringExtra("TYPE_ID");
        ShotName = getIntent().getStringExtra("ShotName");
        joinStatus=getIntent().getStringExtra("MYCLASS");
        String title=getIntent().getStringExtra("TITLE");
        if(!TextUtils.isEmpty(title)){
            pxTitleTv.setText(title);
        }
        // With a non-empty MYCLASS value no category row is ever fetched, so no category can be
        // tapped, and the value goes out as JoinStatus on every page request, including load-more.
        if (!TextUtils.isEmpty(joinStatus)) {
            //只显示课程不显示分类
            oneTitleNavTv.setVisibility(View.GONE);
            pxCategoryOneRv.setVisibility(View.GONE);
        } else {
            pxCategoryOneRv.setVisibility(View.VISIBLE);
            getTrainingTypeList(typeId, LEVEL.ONE);
        }
        Log.e("sx", "ShotName==" + ShotName+"typeId=="+typeId);
        // When ShotName is null, the argument becomes the text "null", but getPxList checks the
        // field rather than the argument, so Creator is still sent empty.
        getPxList(typeId, "" + ShotName, joinStatus);

    }

    /**
     * Finds the platform's status bar background view by its resource name and caches it in
     * statusBarView, so the lookup runs only once; when no such view is found, the background is
     * left alone.
     */
    private void initStatusBarOnlyColor() {
        if (statusBarView == null) {
            int resourceId = this.getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = PxActivity.this.getWindow().findViewById(resourceId);
        }
        if (null != statusBarView) {
            statusBarView.setBackgroundResource(R.drawable.statubar_color);
        }
    }


    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public enum LEVEL {
        ONE,
        TWO,
        THREE
    }


    //获取分类
    public void getTrainingTypeList(String typeId, LEVEL level) {
        // Posts typeId with the user's sign in the ASPXAUTH header and expects
        // Data.TrainClassList, a category array, and Data.TitleNav, the row title; the level
        // decides which of the three rows the result fills.
        String url = "https://www.training-academy.example/api/mobile/GetTrainingTypeList?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("Id", typeId);

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(HttpInfo.Builder()
                                .addParamsJson(params)
                                .addHeads(heads)
                                .setUrl(url)
                                .build(), new com.example.module.common.http.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        Log.e("getTrainingTypeList", info.getRetDetail());
                        JSONObject jsonObject = new JSONObject(info.getRetDetail()).getJSONObject("Data");
                        JSONArray jsonArray = jsonObject.getJSONArray("TrainClassList");
                        String titleNav = jsonObject.getString("TitleNav");
                        List<TrainClassType> trainClassTypeList = JsonUitl.stringToList(jsonArray.toString(), TrainClassType.class);

                            // Level ONE sits outside the emptiness check, so the first row and its
                            // title are shown and filled even when the list is empty.
                            if (level == LEVEL.ONE) {
                                pxOneCategoryAdapter.setDatas(trainClassTypeList);
                                oneTitleNavTv.setVisibility(View.VISIBLE);
                                oneTitleNavTv.setText(titleNav);
                            }


                        if (null != trainClassTypeList && trainClassTypeList.size() > 0) {
                            if (level == LEVEL.TWO) {
                                pxCategoryTwoRv.setVisibility(View.VISIBLE);
                                pxTwoCategoryAdapter.setDatas(trainClassTypeList);
                                // Clears the highlighted chip so a freshly loaded row starts with
                                // nothing chosen, the same -1 the adapters are built with.
                                pxTwoCategoryAdapter.setSelectPosition(-1);
                                twoTitleNavTv.setVisibility(View.VISIBLE);

                                twoTitleNavTv.setText(titleNav);
                                // The third row belonged to the old second level, so it goes until
                                // a new second-level choice fills it again.
                                pxCategoryThreeRv.setVisibility(View.GONE);
                                threeTitleNavTv.setVisibility(View.GONE);
                            }
                            if (level == LEVEL.THREE) {
                                pxCategoryThreeRv.setVisibility(View.VISIBLE);
                                pxThreeCategoryAdapter.setDatas(trainClassTypeList);
                                pxThreeCategoryAdapter.setSelectPosition(-1);
                                threeTitleNavTv.setVisibility(View.VISIBLE);

                                threeTitleNavTv.setText(titleNav);
                            }
                        } else {
                            // An empty second level hides both lower rows, because any third row
                            // still on screen was loaded for the previously chosen second-level
                            // category.
                            if (level == LEVEL.TWO) {
                                pxCategoryTwoRv.setVisibility(View.GONE);
                                pxCategoryThreeRv.setVisibility(View.GONE);
                                twoTitleNavTv.setVisibility(View.GONE);
                                threeTitleNavTv.setVisibility(View.GONE);
                            }
                            // An empty third level hides only the third row; the second row stays
                            // as it was.
                            if (level == LEVEL.THREE) {
                                pxCategoryThreeRv.setVisibility(View.GONE);
                                threeTitleNavTv.setVisibility(View.GONE);
                            }
                        }
                    }


                    // A failed category request changes nothing, so every row keeps the content it
                    // showed before.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    private void initLoadMoreListener() {
        pxClassRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll, so it holds the last visible position at the moment
            // scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops and the last visible position is the adapter's final
                // item; for example, with getItemCount() of 11 it fires once position 10 is
                // visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == pxItemAdapter.getItemCount()) {
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);
                    currentPage++;
                    getPxList(typeId, "" + ShotName,joinStatus);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast holds because the grid's GridLayoutManager is a subclass of
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void initViews() {
        //顶部标题
        oneTitleNavTv = (TextView) findViewById(R.id.oneTitleNavTv);
        twoTitleNavTv = (TextView) findViewById(R.id.twoTitleNavTv);
        threeTitleNavTv = (TextView) findViewById(R.id.threeTitleNavTv);
        //页面标题
        pxTitleTv = (TextView) findViewById(R.id.pxTitleTv);
        //没有数据时候显示
        noDataLat = (LinearLayout) findViewById(R.id.noDataLat);
        //返回按钮
        backRat = (RelativeLayout) findViewById(R.id.backPxRat);
        //培训分类
        pxCategoryOneRv = (RecyclerView) findViewById(R.id.pxCategoryOneRv);
        pxCategoryTwoRv = (RecyclerView) findViewById(R.id.pxCategoryTwoRv);
        pxCategoryThreeRv = (RecyclerView) findViewById(R.id.pxCategoryThreeRv);
        //培训集合
        pxClassRv = (RecyclerView) findViewById(R.id.pxClassRv);
        //适配器
        pxItemAdapter = new PxItemAdapter(this);
        pxOneCategoryAdapter = new PxCategoryAdapter(this, -1);
        pxTwoCategoryAdapter = new PxCategoryAdapter(this, -1);
        pxThreeCategoryAdapter = new PxCategoryAdapter(this, -1);

        //分类列表
        pxCategoryOneRv.setAdapter(pxOneCategoryAdapter);
        pxCategoryTwoRv.setAdapter(pxTwoCategoryAdapter);
        pxCategoryThreeRv.setAdapter(pxThreeCategoryAdapter);

        //设置布局管理器
        LinearLayoutManager onelayoutManager = new LinearLayoutManager(this);
        // All three category rows scroll horizontally, each with its own layout manager, since one
        // layout manager cannot serve two RecyclerViews.
        onelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pxCategoryOneRv.setLayoutManager(onelayoutManager);
        LinearLayoutManager twolayoutManager = new LinearLayoutManager(this);
        twolayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pxCategoryTwoRv.setLayoutManager(twolayoutManager);
        LinearLayoutManager threelayoutManager = new LinearLayoutManager(this);
        threelayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pxCategoryThreeRv.setLayoutManager(threelayoutManager);

        //tab点击事件

        pxOneCategoryAdapter.setOnClassTypeClickListener(new PxCategoryAdapter.OnClassTypeClickListener() {
            @Override
            public void onSelectClassType(TrainClassType trainClassType) {
                Log.e("onSelectClassType_one", "" + trainClassType.getTypeName() + "   " + trainClassType.getChiledCount());
                // Resetting to page 1 makes the response replace the list, and updating typeId
                // makes later load-more pages follow the tapped category; the first level loads
                // the second row.
                currentPage = 1;
                typeId = trainClassType.getTypeId() + "";
                getTrainingTypeList(trainClassType.getTypeId() + "", LEVEL.TWO);
                // An empty join status means category taps send no JoinStatus field.
                getPxList(trainClassType.getTypeId() + "", "" + ShotName,"");
            }
        });

        pxTwoCategoryAdapter.setOnClassTypeClickListener(new PxCategoryAdapter.OnClassTypeClickListener() {
            @Override
            public void onSelectClassType(TrainClassType trainClassType) {
                Log.e("onSelectClassType_two", "" + trainClassType.getTypeName() + "   " + trainClassType.getChiledCount());
                currentPage = 1;
                typeId = trainClassType.getTypeId() + "";
                // A second-level tap loads the third row, which in turn hides nothing else, since
                // the second row stays visible.
                getTrainingTypeList(trainClassType.getTypeId() + "", LEVEL.THREE);
                getPxList(trainClassType.getTypeId() + "", "" + ShotName,"");
            }
        });
        pxThreeCategoryAdapter.setOnClassTypeClickListener(new PxCategoryAdapter.OnClassTypeClickListener() {
            @Override
            public void onSelectClassType(TrainClassType trainClassType) {
                // The third level is the deepest, so a tap here reloads only the classes and
                // fetches no further category row.
                currentPage = 1;
                typeId = trainClassType.getTypeId() + "";
                getPxList(trainClassType.getTypeId() + "", "" + ShotName,"");
            }
        });

        //主体内容
        GridLayoutManager classlayoutManager = new GridLayoutManager(this, 2);
        // Classes are laid out two per row.
        pxClassRv.setLayoutManager(classlayoutManager);
        //列表间距
        pxClassRv.addItemDecoration(new CommItemDecoration(this, 0, getResources().getColor(R.color.white), 30));
        pxClassRv.setAdapter(pxItemAdapter);
    }

    /**
     * A size of 0 swaps the list for the no-data placeholder; any other size shows the list and
     * hides the placeholder.
     */
    public void setEmptyNoData(RecyclerView cpnOfRecycle, LinearLayout noData, int size) {
        if (size == 0) {
            cpnOfRecycle.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            cpnOfRecycle.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
    }

    String joinStatus;//加载更多时沿用进入页面时传入的值

    /**
     * Builds a JSON body with Creator, TypeId, an optional JoinStatus, Page and a fixed 10 Rows,
     * then posts it with the user's sign in the ASPXAUTH header; the callback chooses between
     * replace and append by reading currentPage when the response arrives.
     */
    public void getPxList(String TypeId, String Creator,String joinstatus) {
        String url = "https://www.training-academy.example/api/mobile/GetTrainingClass?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        JSONObject jsonObject = new JSONObject();
        try {
            // Tests the ShotName field, not the Creator argument, so the text "null" built from a
            // null ShotName never reaches the server.
            if (!TextUtils.isEmpty(ShotName)&& ShotName!=null) {
                Log.e("sx","Creator11=="+ShotName);
                jsonObject.put("Creator", "" + Creator);
            } else {
                jsonObject.put("Creator", "");
            }
            jsonObject.put("TypeId", TypeId);

            if (!TextUtils.isEmpty(joinstatus)){
                jsonObject.put("JoinStatus", joinstatus);

            }
            // Paging values are sent as strings; for example, the third page sends Page "3" with
            // Rows "10".
            jsonObject.put("Page", "" + currentPage);
            jsonObject.put("Rows", "" + 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("TypeId", TypeId);
        if (!TextUtils.isEmpty(joinstatus)){
            params.put("JoinStatus", joinstatus);

        }
        params.put("Page", "" + currentPage);
        params.put("Rows", "" + 10);
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParamJson(jsonObject.toString()).build(), new com.example.module.common.http.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        Log.e("getPxList", info.getRetDetail());
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String type = jsonObject.optString("Type");
                        // A Type of "401" opens the login-out dialog and returns before touching
                        // the list, so currentPage keeps any increment already made by load-more.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PxActivity.this);
                            return;
                        }
                        JSONObject dataObject = jsonObject.getJSONObject("Data");
                        JSONArray jsonArray = dataObject.getJSONArray("List");

                        List<PxbInfo> pxbInfos = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                        // Page 1 goes through AddHeaderItem and later pages through AddFooterItem.
                        // Only later pages change the load-more status: NO_LOAD_MORE when the page
                        // came back empty, HIDE_MORE otherwise.
                        if (currentPage == 1) {
                            // With currentPage at 1 the response replaces the list and the
                            // load-more status is left as it is.
                            pxItemAdapter.AddHeaderItem(pxbInfos);
                        } else {
                            pxItemAdapter.AddFooterItem(pxbInfos);
                            if (pxbInfos.size() == 0) {
                                // An empty later page sets NO_LOAD_MORE, telling the adapter that
                                // paging has reached the end.
                                pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                            } else {
                                pxItemAdapter.changeMoreStatus(PxItemAdapter.HIDE_MORE);
                            }
                        }
                        // getItemCount() minus one is treated as the class count; for example, a
                        // count of 1 passes 0 here and shows the no-data placeholder.
                        setEmptyNoData(pxClassRv, noDataLat, pxItemAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtils.showShortToast("网络链接失败");
                        // A failed next page is asked again on the next scroll to the end.
                        if (currentPage > 1) {
                            // For example, when page 3 fails, currentPage goes back to 2, and the
                            // next scroll to the end raises it to 3 and asks for that page again.
                            currentPage--;
                            pxItemAdapter.changeMoreStatus(PxItemAdapter.HIDE_MORE);
                        }
                    }
                });
    }
}
