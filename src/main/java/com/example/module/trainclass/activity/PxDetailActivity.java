/*
 * Shows one training class from the intent: a header with name, sign-up count, price and picture,
 * a sign-up button whose label and action follow the enrolment state, and three non-swipeable
 * pages for info, courses and exams. onCreate binds views before initDatas because loadDatas
 * builds the page fragments using the pager's id, and initViewPager and initTabLayout depend on
 * those fragments and on the tabs setupWithViewPager creates. The status field is shared by the
 * header, the click handler and the course and exam pages. Presenter callbacks, the payment result
 * and the info page's listener rewrite it.
 */
package com.example.module.trainclass.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.pay.PayUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.trainclass.R;
import com.example.module.trainclass.bean.PxbInfo;
import com.example.module.trainclass.bean.SignData;
import com.example.module.trainclass.contract.PxbDetailContract;
import com.example.module.trainclass.contract.PxbOrderContract;
import com.example.module.trainclass.fragment.PxCourseFragment;
import com.example.module.trainclass.fragment.PxExamFragment;
import com.example.module.trainclass.fragment.PxInfoFragment;
import com.example.module.trainclass.presenter.PxbDetailPresenter;
import com.example.module.trainclass.presenter.PxbOrderPresenter;
import com.example.module.trainclass.widght.NonSwipeableViewPager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class PxDetailActivity extends BaseActivity implements PxbDetailContract.View, PxbOrderContract.View {
    private PxbDetailPresenter presenter;
    private MyCourseViewPagerAdapter adapter;
    ImageView pxDetailBackIv;
    TabLayout tabLat;
    NonSwipeableViewPager viewPager;
    List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    TextView pxClassNameTv;
    ImageView pxClassPicIv;
    TextView pxClassUserCountTv;
    TextView pxClassPriceTv;
    TextView signTv;

    PxInfoFragment pxInfoFragment;
    PxCourseFragment pxCourseFragment;
    PxExamFragment pxExamFragment;
    private PxbInfo pxbInfo;
    private RelativeLayout signRat;
    /**
     * Each handler that changes it also updates signTv and pxbInfo's status string, so
     * initTrainInfo would derive the same value again from pxbInfo.
     */
    private int status = 0;//0未报名 1已报名 2 审核中 3 待缴费 4 审核未通过

    private View statusBarView;

    private PxbOrderPresenter orderPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pxdetail);
        // Dark status-bar icons on a white bar with content kept below it; initStatusBarOnlyColor
        // then paints the platform's status bar background view with the app drawable.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(com.example.module.common.R.color.white).init();

        initStatusBarOnlyColor();
        // Order matters: loadDatas inside initDatas reads viewPager's id, initViewPager adds the
        // fragments loadDatas made, and initTabLayout styles tabs that setupWithViewPager created.
        initViews();
        initDatas();
        initViewPager();
        initTabLayout();
    }

    private void initTabLayout() {
        // getTabAt(i) is non-null only because setupWithViewPager already made one tab per adapter
        // page, so this array must not be longer than the page list.
        String[] tabs = new String[]{"简介", "课程", "考试"};
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLat.getTabAt(i);
            tab.setCustomView(R.layout.tab_item_tag);
            ViewHolder holder = new ViewHolder(tab.getCustomView());
            holder.tabTitle.setText(tabs[i]);
            // The first tab starts selected and the listener fires only on later changes, so its
            // selected look is set by hand.
            if (i == 0) {
                holder.tabTitle.setTextSize(20);
                holder.tabUnderline.setVisibility(View.VISIBLE);
            }
        }
        tabLat.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new holder just re-finds the title and underline inside this tab's custom
                // view; selected tabs use 20sp text, unselected ones 14sp.
                ViewHolder holder = new ViewHolder(tab.getCustomView());
                holder.tabTitle.setTextSize(20);
                holder.tabUnderline.setVisibility(View.VISIBLE);
                // The course and exam pages get the current enrolment state each time they are
                // selected, since sign-up or payment may have changed it after they were created.
                if (tab.getPosition() == 1) {
                    pxCourseFragment.setPxState(status);
                }
                if (tab.getPosition() == 2) {
                    pxExamFragment.setPxState(status);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewHolder holder = new ViewHolder(tab.getCustomView());
                holder.tabTitle.setTextSize(14);
                holder.tabUnderline.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Looks up the title and underline views inside one tab_item_tag custom view.
     */
    class ViewHolder {
        private TextView tabTitle;
        private View tabUnderline;

        ViewHolder(View tabView) {
            tabTitle = tabView.findViewById(R.id.tab_title_tv);
            tabUnderline = tabView.findViewById(R.id.tab_underline);
        }
    }

    /**
     * Builds the page list from the three fragments loadDatas prepared, so it must run after
     * initDatas; list index is both page and tab position.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(pxInfoFragment);
        fragments.add(pxCourseFragment);
        fragments.add(pxExamFragment);
        adapter = new MyCourseViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLat.setupWithViewPager(viewPager);
    }

    @Override
    public void onGetOrderSuccess(String order) {
        Log.d("PAYINFO", order);
        PayUtil.getInstance(this).pay(this, order).setCallback(new PayUtil.AliResultCallback() {
            @Override
            public void success(Object bean) {
                ToastUtils.showShortToast("支付成功");
                status = 1;
                signTv.setText("已报名");
                pxbInfo.setStatus("Join");
            }

            @Override
            public void error(String error) {
                ToastUtils.showShortToast("支付失败");
            }
        });
    }

    @Override
    public void onGetOrderFailure(int code, String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void onGetOrderError(String msg) {
        ToastUtils.showShortToast(msg);
    }

    /*
       设置statusBar背景颜色
    */
    private void initStatusBarOnlyColor() {
        // The platform status bar background view is found by its framework id name once and
        // cached; if the window has no such view nothing is painted.
        if (statusBarView == null) {
            int statusBarId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(statusBarId);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.statubar_color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initDatas() {
        // Requires a PxbInfo under the PXB extra; its id, as text, becomes the PXB_ID argument of
        // all three pages.
        pxbInfo = (PxbInfo) getIntent().getSerializableExtra("PXB");
        loadDatas(pxbInfo.getId() + "");
        // Both presenters must exist before the first click on the sign-up area, which calls them
        // directly.
        presenter = new PxbDetailPresenter(this);
        orderPresenter = new PxbOrderPresenter(this);
        initTrainInfo(pxbInfo);
    }

    /**
     * Fills the header and derives status from price and the server status string. The price must
     * parse as a decimal number. Above zero is a paid class with five states; zero or less is a
     * free class that is either not joined or joined.
     */
    private void initTrainInfo(PxbInfo pxbInfo) {
        pxClassNameTv.setText(pxbInfo.getName());
        pxClassUserCountTv.setText("已经有" + pxbInfo.getUserCount() + "人报名");
        pxClassPriceTv.setText("¥ " + pxbInfo.getPrice());
        Glide.with(this).load(pxbInfo.getImg()).placeholder(R.mipmap.px_bg).into(pxClassPicIv);

        double priceInt = Double.parseDouble(pxbInfo.getPrice());
        if (priceInt > 0) {
            // For example price "99.00" with "NeedPay" gives status 3 and the label 待缴费; an
            // unrecognised string falls back to not joined.
            switch (pxbInfo.getStatus()) {
                case "Join"://已经报名
                    status = 1;
                    signTv.setText("已报名");
                    break;
                case "UnJoin"://未报名
                    status = 0;
                    signTv.setText("报名");
                    break;
                case "UnAudit"://审核中
                    status = 2;
                    signTv.setText("审核中");
                    break;
                case "NeedPay":// 待缴费
                    status = 3;
                    signTv.setText("待缴费");
                    break;
                case "UnApprove":// 审核未通过
                    status = 4;
                    signTv.setText("审核未通过");
                    break;
                default:
                    status = 0;
                    signTv.setText("报名");
            }
        } else {
            // Any status but UnJoin counts as joined, and the button offers cancellation; e.g.
            // price "0" with "Join" gives status 1 and 取消报名.
            if (pxbInfo.getStatus().equals("UnJoin")) { //未报名
                status = 0;
                signTv.setText("报名");
            } else {
                status = 1;
                signTv.setText("取消报名");
            }
        }
    }

    public void loadDatas(String id) {
        // After a recreation the fragment manager has already restored the pages under the
        // FragmentPagerAdapter's tags and shows those, so they are taken instead of new ones.
        FragmentManager fragmentManager = getSupportFragmentManager();
        String pageTag = "android:switcher:" + viewPager.getId() + ":";
        pxInfoFragment = (PxInfoFragment) fragmentManager.findFragmentByTag(pageTag + 0);
        if (pxInfoFragment == null) {
            pxInfoFragment = new PxInfoFragment();
        }
        // Set on every creation, restored fragment included, so the callback refers to this
        // activity instance. A change from the info page copies only its status into the held
        // class and redraws the header and button.
        pxInfoFragment.setPxInfoChangeListener(new PxInfoFragment.PxInfoChangeListener() {
            @Override
            public void onChange(PxbInfo pxbInfo) {
                if (pxbInfo != null) {
                    PxDetailActivity.this.pxbInfo.setStatus(pxbInfo.getStatus());
                    initTrainInfo(PxDetailActivity.this.pxbInfo);
                }
            }
        });
        pxCourseFragment = (PxCourseFragment) fragmentManager.findFragmentByTag(pageTag + 1);
        if (pxCourseFragment == null) {
            pxCourseFragment = new PxCourseFragment();
        }
        pxExamFragment = (PxExamFragment) fragmentManager.findFragmentByTag(pageTag + 2);
        if (pxExamFragment == null) {
            pxExamFragment = new PxExamFragment();
        }
        // With three pages, a limit of 3 keeps every page created while switching tabs.
        viewPager.setOffscreenPageLimit(3);

        // One Bundle holding the class id as a string is given as arguments to all three pages.
        Bundle bundle = new Bundle();
        bundle.putString("PXB_ID", id);
        pxInfoFragment.setArguments(bundle);
        pxCourseFragment.setArguments(bundle);
        pxExamFragment.setArguments(bundle);
    }

    public void initViews() {
        pxDetailBackIv = findViewById(R.id.pxDetailBackIv);

        tabLat = findViewById(R.id.px_flg_tabs);
        viewPager = findViewById(R.id.pxVp);
        pxClassNameTv = findViewById(R.id.pxClassNameTv);
        pxClassPicIv = findViewById(R.id.pxClassPicIv);
        pxClassUserCountTv = findViewById(R.id.pxClassUserCountTv);
        pxClassPriceTv = findViewById(R.id.pxClassPriceTv);

        signTv = findViewById(R.id.signTv);
        signRat = findViewById(R.id.signRat);

        pxDetailBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A paid class signs up from state 0 and fetches a payment order in state 3, while states
        // 1, 2 and 4 do nothing. A free class signs up from state 0 and otherwise asks to cancel.
        signRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double priceInt = Double.parseDouble(pxbInfo.getPrice());
                if (priceInt > 0) {
                    if (status == 0) { //未报名
                        presenter.onStudentUp(pxbInfo.getId());
                    } else if (status == 3) {
                        orderPresenter.getPxbOrderString(pxbInfo.getId());
                    }

                } else {
                    if (status == 0) { //未报名
                        presenter.onStudentUp(pxbInfo.getId());
                    } else { //取消报名
                        showCancelDialog(pxbInfo.getId());
                    }
                }
            }
        });
    }

    @Override
    public void loadDetailsInfoSuccess(PxbInfo pxbInfo) {

    }

    @Override
    public void onSignSuccess() {

    }

    @Override
    public void loadSignInfoSuccess(List<SignData> signDataList) {

    }

    @Override
    public void onStudentUpSuccess(String msg) {
        ToastUtils.showShortToast(msg);
        // A joined free class offers cancellation, as initTrainInfo shows it.
        signTv.setText(Double.parseDouble(pxbInfo.getPrice()) > 0 ? "已报名" : "取消报名");
        status = 1;
        pxbInfo.setStatus("Join");
    }

    @Override
    public void onStudentDeleteSuccess(String msg) {
        // Cancel confirmed: back to not joined, matching what initTrainInfo derives from UnJoin
        // for both paid and free classes.
        signTv.setText("报名");
        status = 0;
        pxbInfo.setStatus("UnJoin");
    }

    @Override
    public void onStudentUpFail(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void onStudentDeleteFail(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void onStudentDownSuccess(String msg) {
        // Same reset as after a delete, with the server message also shown.
        ToastUtils.showShortToast(msg);
        signTv.setText("报名");
        status = 0;
        pxbInfo.setStatus("UnJoin");
    }

    @Override
    public void onError(int errorCode, String msg) {

    }

    @Override
    public void setPresenter(PxbDetailContract.Presenter presenter) {

    }

    /**
     * Serves the three fragments in list order; getCount reads the list's size, so the list has to
     * be filled before setAdapter.
     */
    class MyCourseViewPagerAdapter extends FragmentPagerAdapter {

        public MyCourseViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance taken or built in loadDatas. FragmentPagerAdapter asks for it
            // only when the fragment is not already held by the manager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Confirms cancelling a free class. Only the confirm button sends the delete request for the
     * given id, and its success lands in onStudentDeleteSuccess.
     */
    public void showCancelDialog(int id) {
        final AlertDialog alertDialog = new AlertDialog.Builder(PxDetailActivity.this).create();
        alertDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不关闭
        alertDialog.show();
        // The custom layout is set on the dialog window after show(), once the window has been set
        // up, so it replaces the default alert content.
        Window window = alertDialog.getWindow();
        // 设置窗口的内容页面,diaolog_signout_confirm.xml文件中定义view内容
        window.setContentView(R.layout.diaolog_signout_confirm);
        final Button btn_cancel = (Button) window.findViewById(R.id.btn_signout_cancel);
        final Button btn_confirm = (Button) window.findViewById(R.id.btn_signout_confirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {// 取消按钮响应事件
            public void onClick(View v) {
                alertDialog.dismiss();// 关闭dialog
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {// 确认按钮响应事件
            public void onClick(View v) {
                // Dismissed before the request so the dialog closes whatever the request's
                // outcome.
                alertDialog.dismiss();
                presenter.onStudentDelete(id);
            }
        });
    }
}
