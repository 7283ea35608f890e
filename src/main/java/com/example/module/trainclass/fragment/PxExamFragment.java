/*
 * Shows the exams of one training class, asking the exam list endpoint for a page of ten with the
 * class id from the "PXB_ID" argument and the user's sign in the ASPXAUTH header. initViews builds
 * the list and its adapter, and loadDatas then requests currentPage. No load-more listener is set
 * and currentPage never changes, so only page 1 is ever requested. setPxState passes a status to
 * the adapter made in initViews.
 */
package com.example.module.trainclass.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.ExamInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DensityUtil;
import com.example.module.common.widget.CommItemDecoration;
import com.example.module.trainclass.R;
import com.example.module.trainclass.adapter.PxbExamListAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PxExamFragment extends BaseFragment {
    private View view;
    private PxbExamListAdapter pxbExamListAdapter;
    private EasyRecyclerView pxExamRv;
    private LinearLayout noDataLat;
    int state;
    String classId;
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls reuse the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_px_exam, container, false);
        }
        return view;
    }

    /**
     * Needs initViews to have run first, since the adapter is created only there.
     */
    public void setPxState(int state) {
        this.state = state;
        pxbExamListAdapter.setStatus(state);
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("PXB_ID");
        }
        pxExamRv = view.findViewById(R.id.pxExamRv);
        noDataLat = view.findViewById(R.id.noDataLat);
        pxbExamListAdapter = new PxbExamListAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(layoutManager.VERTICAL);
        pxExamRv.setLayoutManager(layoutManager);
        pxExamRv.setAdapter(pxbExamListAdapter);
        // Divider colour rows with the last argument given as 0.2dp converted to pixels.
        pxExamRv.addItemDecoration(new CommItemDecoration(getActivity(), 1, getActivity().getResources().getColor(R.color.divider_color), DensityUtil.dip2px(getActivity(), 0.2f)));
    }

    @Override
    public void loadDatas() {
        getPxbExamList(classId, currentPage);
    }


    /**
     * Sends the class id under the key Id, with Page and a fixed Rows of 10, as form parameters.
     */
    public void getPxbExamList(String TrainingId, int page) {
        String url = "https://www.trainclass.example/api/mobile/GetClassExamList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Id", TrainingId);
        stringMap.put("Page", "" + page);
        stringMap.put("Rows", "10");
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(map)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("getPxbExamList", info.getRetDetail());
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // optString turns a numeric 1 into "1" as well, so both a string
                                // and a number Type of 1 pass this check.
                                if (jsonObject.optString("Type").equals("1")) {
                                    JSONObject data = jsonObject.getJSONObject("Data");
                                    JSONArray jsonArray = data.getJSONArray("List");
                                    List<ExamInfoBean> examInfoBeanList = JsonUitl.stringToList(jsonArray.toString(), ExamInfoBean.class);

                                    // A null list shows the no-data layout without clearing the
                                    // adapter.
                                    if (examInfoBeanList == null) {
                                        noDataLat.setVisibility(View.VISIBLE);
                                        pxExamRv.setVisibility(View.GONE);
                                    } else {
                                        noDataLat.setVisibility(View.GONE);
                                        pxExamRv.setVisibility(View.VISIBLE);
                                        // Page 1 replaces the old rows; an empty page 1 then shows
                                        // the no-data layout.
                                        if (page == 1) {
                                            pxbExamListAdapter.clear();
                                            if (examInfoBeanList.size() == 0) {
                                                noDataLat.setVisibility(View.VISIBLE);
                                                pxExamRv.setVisibility(View.GONE);
                                            }
                                        }
                                        Log.e("getPxbExamList", page + "     " + examInfoBeanList.size() + " ");
                                        pxbExamListAdapter.addAll(examInfoBeanList);
                                    }
                                } else {
                                    // Any other Type shows the no-data layout but keeps the
                                    // adapter's earlier rows, only hidden.
                                    noDataLat.setVisibility(View.VISIBLE);
                                    pxExamRv.setVisibility(View.GONE);
                                }
                            }

                            // A network failure changes neither the list nor the no-data layout.
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                            }
                        });

    }
}
