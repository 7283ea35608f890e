/*
 * Shows the courses of one training class as a paged list of ten rows per request. The class id
 * comes from the "PXB_ID" argument, and each request is posted with the user's sign in the
 * ASPXAUTH header. initViews builds the adapter and the load-more footer. loadDatas asks for
 * currentPage, onLoadMore moves to the next page, and the response either replaces the list on
 * page 1 or appends to it. setPxState may run before or after initViews, because the state field
 * carries the status across.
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
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DensityUtil;
import com.example.module.common.widget.CommItemDecoration;
import com.example.module.trainclass.R;
import com.example.module.trainclass.adapter.PxbCourseListAdapter;
import com.example.module.trainclass.bean.CourseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PxCourseFragment extends BaseFragment implements RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Inflated once; later onCreateView calls return this same view, so the list bound to it
     * survives.
     */
    private View view;
    private PxbCourseListAdapter pxbCourseListAdapter;
    private EasyRecyclerView pxCourseRv;
    private LinearLayout noDataLat;
    /**
     * Last status given by setPxState, kept so initViews can apply it to the adapter it creates.
     */
    int state;
    String classId;
    /**
     * Page of the most recent request, starting at 1; onLoadMore raises it and a failed load-more
     * lowers it again.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_px_course, container, false);
        }
        return view;
    }

    @Override
    public void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("PXB_ID");
            Log.e("classId", classId);
        }
        pxCourseRv = view.findViewById(R.id.pxCourseRv);
        noDataLat = view.findViewById(R.id.noDataLat);
        // Replaces any adapter that an earlier setPxState made, which is why the saved state is
        // applied again right after.
        pxbCourseListAdapter = new PxbCourseListAdapter(getActivity());
        // A status given by setPxState before this point is kept in state.
        pxbCourseListAdapter.setStatus(state);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(layoutManager.VERTICAL);
        pxCourseRv.setLayoutManager(layoutManager);
        pxCourseRv.setAdapter(pxbCourseListAdapter);
        // Divider rows in the divider colour, with the last argument given as 15dp converted to
        // pixels for the screen.
        pxCourseRv.addItemDecoration(new CommItemDecoration(getActivity(), 1, getActivity().getResources().getColor(R.color.divider_color), DensityUtil.dip2px(getActivity(), 15)));
        // Shows the common load-more layout at the list end and calls this fragment's onLoadMore
        // when it is reached.
        pxCourseRv.setOnLoadMoreListener(R.layout.layout_load_more_common, pxbCourseListAdapter, this);
    }

    /**
     * Before initViews, this builds a temporary adapter that initViews later replaces; after it,
     * the status reaches the shown list at once.
     */
    public void setPxState(int state) {
        this.state = state;
        if (pxbCourseListAdapter == null) {
            pxbCourseListAdapter = new PxbCourseListAdapter(getActivity());
        }
        pxbCourseListAdapter.setStatus(state);
    }

    /**
     * Posts TrainingId, Page and a fixed Rows of 10 as form parameters, and the reply is handled
     * asynchronously in the callback below.
     */
    public void getPxbCourseList(String TrainingId, int page) {
        String url = "https://www.trainclass.example/api/mobile/GetClassCourseInfoList?";
        Map<String, String> params = new HashMap<>();
        params.put("TrainingId", TrainingId);

        params.put("Page", page + "");

        params.put("Rows", "10");

        Map<String, String> map = new HashMap<>();
        // The string concatenation turns a null sign into the text "null" rather than failing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addParams(params)
                                .addHeads(map)
                                .build(), new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                // A failed load-more leaves the page to be asked again, unless a
                                // refresh has come in between.
                                if (page > 1 && page == currentPage) {
                                    // For example, a load-more that raised currentPage to 3 and
                                    // then fails sets it back to 2, so the next onLoadMore asks
                                    // for page 3 again.
                                    currentPage--;
                                    pxCourseRv.showError();
                                }
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws JSONException {
                                String result = info.getRetDetail();
                                // A body that is not JSON throws JSONException from here, which
                                // onSuccess declares and does not catch.
                                JSONObject jsonObject = new JSONObject(result);
                                // Any Type other than 1 is handled as a failure; the list and the
                                // no-data layout keep their previous state.
                                if (jsonObject.optInt("Type") == 1) {
                                    // A reply with Type 1 but no Data object or List array throws
                                    // here as well.
                                    JSONObject data = jsonObject.getJSONObject("Data");
                                    JSONArray jsonArray = data.getJSONArray("List");
                                    List<CourseInfo> courseInfoList = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                                    // A null list shows the no-data layout but leaves the
                                    // adapter's rows in place behind it.
                                    if (courseInfoList == null) {
                                        noDataLat.setVisibility(View.VISIBLE);
                                        pxCourseRv.setVisibility(View.GONE);
                                    } else {
                                        noDataLat.setVisibility(View.GONE);
                                        pxCourseRv.setVisibility(View.VISIBLE);
                                        // Page 1 clears the old rows first, so a reload replaces
                                        // the list; only an empty page 1 shows the no-data layout,
                                        // and an empty later page just appends nothing.
                                        if (page == 1) {
                                            pxbCourseListAdapter.clear();
                                            if (courseInfoList.size() == 0) {
                                                noDataLat.setVisibility(View.VISIBLE);
                                                pxCourseRv.setVisibility(View.GONE);
                                            }
                                        }
                                        pxbCourseListAdapter.addAll(courseInfoList);
                                    }
                                } else {
                                    // Sends a non-1 Type through the same rollback as a network
                                    // failure.
                                    onFailure(info);
                                }
                            }


                        });
    }

    @Override
    public void loadDatas() {
        // Uses currentPage rather than 1, so once load-more has advanced it, this asks for that
        // later page and the result is appended instead of replacing the list.
        getPxbCourseList(classId, currentPage);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so the callback compares against the new value; onFailure
        // steps it back.
        currentPage++;
        getPxbCourseList(classId, currentPage);
    }
}
