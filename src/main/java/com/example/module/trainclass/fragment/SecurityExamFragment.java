/*
 * Runs a quiz built from the bundled asset data.json and posts the answers to the server.
 * loadDatas executes GetDatasTask, which reads the asset off the main thread, parses it into
 * DataItem objects and gives one inflated page per item to a DataSubmitAdapter on a pager whose
 * swiping is turned off. Users move between pages only with the previous and next buttons. On the
 * last page the next button submits instead: GetAndUploadDatas reads every page's widgets into
 * keyed answers, stops if any answer is empty, and otherwise asks for confirmation before
 * progressCreateRequest posts them. initViews must run before loadDatas, because it creates the
 * task and finds the views the task fills in.
 */
package com.example.module.trainclass.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.widget.NoScrollViewPager;
import com.example.module.trainclass.R;
import com.example.module.trainclass.adapter.DataSubmitAdapter;
import com.example.module.trainclass.bean.DataItem;
import com.example.module.trainclass.widght.FillInTheBlanksView;
import com.example.module.trainclass.widght.ViewPagerScroller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityExamFragment extends BaseFragment {

    private NoScrollViewPager viewPager;
    private Button btn_data_previous;
    private Button btn_data_next;
    private TextView tv_data_total;
    /**
     * Created in initViews and executed by loadDatas, so loadDatas depends on initViews having run
     * first.
     */
    private GetDatasTask getDatasTask;

    /**
     * Stays null until the task's onPostExecute builds it; GetAndUploadDatas reads the answer
     * pages back from it.
     */
    private DataSubmitAdapter pagerAdapter;
    /**
     * Replaced by the parsed list in loadViews; its size drives the page counter and the last-page
     * check in onPageSelected.
     */
    private List<DataItem> dataItemList = new ArrayList<>();
    /**
     * Holds one inflated page per DataItem, and the same list is given to the adapter; the next
     * button compares the current index plus one with its size.
     */
    private List<View> viewItems = new ArrayList<>();
    /**
     * Gives each page index a letter prefix for answer keys, which are letter plus a 1-based
     * ordinal; for example, the second blank of the third page is "C2".
     */
    String[] arrayKey = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N",};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Ignores the inflater and container it is given and inflates the layout without a parent.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_security_exam, null);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 加速页面切换过渡效果
     */
    private void initViewPagerScroll() {
        // Looks up ViewPager's private mScroller field by name, makes it writable and puts in a
        // ViewPagerScroller built on the pager's context; if the field is missing or cannot be
        // set, the exception is swallowed and the default scroller stays.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }


    /**
     * 设置textview样式
     *
     * @param tvExamScore
     * @param label
     */
    private void setTvExamTotalStely(String tvExamScore, TextView label) {

        // Styles only the text before the first "/", so "3/10" shows "3" in bold italic at 1.5
        // times size in blue, and "/10" stays plain; the text must contain a "/".
        SpannableString sp = new SpannableString(tvExamScore);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        RelativeSizeSpan wordSpan = new RelativeSizeSpan(1.5f);
        ForegroundColorSpan wordSpans = new ForegroundColorSpan(Color.parseColor("#2C89D9"));
        sp.setSpan(boldSpan, 0, tvExamScore.indexOf("/"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(wordSpan, 0, tvExamScore.indexOf("/"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(wordSpans, 0, tvExamScore.indexOf("/"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        label.setText(sp);
    }

    @Override
    public void initViews() {

        // getView() returns the layout from onCreateView, so this lookup works only after that
        // view exists.
        viewPager = getView().findViewById(R.id.vp_data_contain);
        viewPager.setPagerEnabled(false); //设置禁用viewpager滑动布局
        viewPager.setScrollEnabled(false);
        initViewPagerScroll(); //反射修改viewpager默认切换动画时间
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at 0, so page index 4 of 10 items shows "5/10".
                setTvExamTotalStely((position + 1) + "/" + dataItemList.size(), tv_data_total);

                // On the last page the button label changes to the submit label, and the
                // next-button handler submits instead of advancing.
                if (position + 1 == dataItemList.size()) {
                    btn_data_next.setText("交卷");
                } else {
                    btn_data_next.setText("下一题");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btn_data_previous = getView().findViewById(R.id.btn_data_previous);
        btn_data_next = getView().findViewById(R.id.btn_data_next);
        tv_data_total = getView().findViewById(R.id.tv_data_totalcount);


        btn_data_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a toast on the first page instead of asking for index -1.
                if (viewPager.getCurrentItem() == 0) {
                    ToastUtils.showShortToast("已经是第一题");
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

        btn_data_next.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Uses viewItems' size, which loadViews makes equal to the number of data items.
                if ((viewPager.getCurrentItem() + 1) == viewItems.size()) {
                    GetAndUploadDatas();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        getDatasTask = new GetDatasTask();

    }


    /**
     * 遍历获取viewpager中所有的条目数据并进行数据校验、上报
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void GetAndUploadDatas() {
        // Answers are read straight from the page widgets, so what counts is whatever each page's
        // views hold at submit time.
        List<View> viewList = pagerAdapter.getViewItems();
        // Insertion order is kept, so the JSON keys follow page order and then blank or row order.
        LinkedHashMap<String, String> param = new LinkedHashMap();

        /**
         * 这个循环是取每道题题目对应的view
         */
        for (int index = 0; index < viewList.size(); index++) {
            // Counts blanks (m) and list rows (n); both reset for each page, so ordinals start
            // again at 1 on every page.
            int m = 0;
            int n = 0;
            View viewContent = viewList.get(index);
            // A visible fill-in view marks a page as blanks; any other page is read as a list of
            // yes/no rows.
            FillInTheBlanksView fillInTheBlanksView = viewContent.findViewById(R.id.ll_data_fillView);
            /**
             * 这里判断选择题还是填空题：为选择题：false   为填空题：true
             */
            if (fillInTheBlanksView.getVisibility() == View.VISIBLE) {
                /**
                 * 填空题
                 */
                for (int i = 0; i < fillInTheBlanksView.getChildCount(); i++) {
                    View view = fillInTheBlanksView.getChildAt(i);
                    // Only EditText children are counted; with children [text, edit, text, edit]
                    // on page A the keys are "A1" and "A2".
                    if (view instanceof EditText) {
                        m = m + 1;
                        EditText editText = (EditText) view;
                        param.put(arrayKey[index] + m, editText.getText().toString());
                    }
                }
            } else {
                /**
                 * 选择题
                 */
                ListView listView = viewContent.findViewById(R.id.ll_data_listView);
                // Reads every row, each bound afresh by the adapter, which keeps the rows' answers,
                // so rows off screen count too.
                for (int j = 0; j < listView.getCount(); j++) {
                    View view = listView.getAdapter().getView(j, null, listView);
                    n = n + 1;
                    // The yes button maps to "1" and the no button to "0" in the checks below.
                    RadioButton radioButtonA = view.findViewById(R.id.judgeYesRB);
                    RadioButton radioButtonB = view.findViewById(R.id.judgeNoRB);
                    // Each row starts empty so it always gets a key, and an unanswered row blocks
                    // submission below. If both buttons are checked, "0" is written last and wins.
                    param.put(arrayKey[index] + n, "");

                    if (radioButtonA.isChecked()) {
                        param.put(arrayKey[index] + n, "1");
                    }
                    if (radioButtonB.isChecked()) {
                        param.put(arrayKey[index] + n, "0");
                    }
                }
            }
        }
        // An empty value anywhere, including an empty blank, blocks submission, but every entry is
        // still copied into the request.
        boolean isFinish = true;
        JSONObject requestJson = new JSONObject();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            try {
                if (TextUtils.isEmpty(entry.getValue())) {
                    isFinish = false;
                }
                requestJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!isFinish) {
            //数据未填写完全，请填写完整再提交
            ToastUtils.showShortToast("数据填写未完成");
        } else {
            showExamDialog(requestJson);
        }

    }

    /**
     * 提交前的确认弹框
     */
    public void showExamDialog(JSONObject param) {
        // The dialog is shown first and its window content then replaced with the custom layout,
        // so the buttons are looked up in that layout.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Touches outside the dialog do not close it; only the two buttons below are wired to
        // dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.diaolog_data_confirm);
        TextView dialog_title = window.findViewById(R.id.dialog_title);
        TextView dialog_content = window.findViewById(R.id.dialog_content);
        dialog_content.setText("确定提交数据吗?");
        Button btn_cancel = window.findViewById(R.id.btn_cancel);
        Button btn_confirm = window.findViewById(R.id.btn_confirm);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Confirm closes the dialog and then sends the request; cancel only closes it, so the
        // answers stay on the pages for another attempt.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                progressCreateRequest(param);
            }
        });
    }

    /**
     * 请求上报过程记录，成功后finish
     * @param param
     */
    public void progressCreateRequest(JSONObject param) {
        String url = "https://www.app-host.example/api/mobile/ActivityProgressCreate";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        // Posts the answer JSON as the request body, with the user's sign sent in the ASPXAUTH
        // header.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addParamJson(param.toString()).addHeads(heads).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                // The reply must be JSON with an integer Type; getInt throws JSONException
                // otherwise, which this callback declares.
                String result = info.getRetDetail();
                Log.e("ProgressCreateRequest", result);
                JSONObject jsonObject = new JSONObject(result);
                int Type = jsonObject.getInt("Type");
                // Only Type 1 shows the success toast and closes the host activity; any other
                // value leaves the quiz on screen.
                if (Type == 1) {
                    //提交成功
                    ToastUtils.showShortToast("数据上报成功");
                    getActivity().finish();
                }

            }
        });
    }

    @Override
    public void loadDatas() {
        // An AsyncTask instance can be executed only once, so a second call on the same task
        // throws IllegalStateException.
        getDatasTask.execute();
    }

    /**
     * An inner class, so it can use the fragment's fields; doInBackground runs off the main
     * thread, and onPostExecute runs on it, where the views are touched.
     */
    class GetDatasTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... strings) {

            return readAssertResource(getActivity(), "data.json");    //以字符串的形式读入
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("GetDatasTask", s);
            // Turns the asset text into the list that decides how many pages are built.
            List<DataItem> dataItems = JsonUitl.stringToList(s, DataItem.class);
            loadViews(dataItems);
        }

        /**
         * 加载viewpager条目
         * @param dataItems
         */
        private void loadViews(List<DataItem> dataItems) {

            // Clears earlier pages, then builds one empty page view per parsed item.
            viewItems.clear();
            dataItemList = dataItems;

            for (int i = 0; i < dataItemList.size(); i++) {
                View item_pager = getLayoutInflater().inflate(R.layout.viewpager_data_item, null);
                viewItems.add(item_pager);
            }

            pagerAdapter = new DataSubmitAdapter(getActivity(), viewItems, dataItemList);
            // Sets the counter directly for the first page, because onPageSelected only fires on
            // later page changes.
            setTvExamTotalStely("1/" + dataItemList.size(), tv_data_total);
            viewPager.setAdapter(pagerAdapter);
            // Sets the offscreen limit to the item count, so the pager keeps every page around the
            // current one rather than only its neighbours.
            viewPager.setOffscreenPageLimit(dataItemList.size());

            // Lets the pager's parent intercept touch events again.
            viewPager.getParent().requestDisallowInterceptTouchEvent(false);

        }



        /**
         * 获取asserts文件中的字符串
         *
         * @param context
         * @param strAssertFileName
         * @return
         */
        public String readAssertResource(Context context, String strAssertFileName) {
            // Opens the asset through the activity's AssetManager; if opening or reading fails,
            // the stack trace is printed and the initial result is returned.
            AssetManager assetManager = context.getAssets();
            String strResponse = "";
            try {
                InputStream ims = assetManager.open(strAssertFileName);
                strResponse = getStringFromInputStream(ims);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return strResponse;
        }

        private String getStringFromInputStream(InputStream a_is) {
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();

            try {
                // Reads with the platform default charset and appends lines without separators, so
                // a file "[\n{...}\n]" becomes "[{...}]", which JSON parsing still accepts.
                br = new BufferedReader(new InputStreamReader(a_is));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
            } finally {
                // Closing the reader also closes the asset stream it wraps.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                    }
                }
            }
            return sb.toString();
        }
    }
}
