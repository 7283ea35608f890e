/*
 * Shows the signed-in user's credit summary. The refresh spinner starts at creation, and each
 * onStart builds a new presenter and requests user info, with this activity receiving the reply.
 * responseUserInfo shows the logout dialog on type 401. Otherwise it stops and disables the
 * spinner, then fills the labels. A credit string without a decimal point gets ".0" appended, so
 * "12" shows as "12.0" while "12.5" is kept.
 */
package com.example.module.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.me.R;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.UserInfoInterface;
import com.example.module.me.presenter.UserInfoPresenter;

public class MyCreditsActivity extends BaseActivity implements UserInfoInterface {

    private RelativeLayout myCreditBackIv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView nameTV;
    private TextView personalScoreGTV;
    private TextView zwTV;
    private TextView needMustTotalTV;
    private TextView totalScoreTV;
    private TextView getTotalScoreTV;
    private TextView getMustTotalScoreTV;
    private TextView getNoTotalScoreTV;
    private TextView courseNumberTV;
    private TextView rankTV;
    /**
     * Replaced on every onStart, with this activity passed as its callback.
     */
    UserInfoPresenter userInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycredits);
        initViews();
    }

    public void initViews() {
        myCreditBackIv = findViewById(R.id.myCreditBackIv);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // Left spinning until responseUserInfo; no refresh listener is set, so pulling does not
        // start a new request.
        swipeRefreshLayout.setRefreshing(true);
        nameTV = findViewById(R.id.personalScoreNameTV);
        personalScoreGTV = findViewById(R.id.personalScoreGTV);
        zwTV = findViewById(R.id.personalScoreZWTV);
        needMustTotalTV = findViewById(R.id.personalScoreNeedMustScoreTV);
        totalScoreTV = findViewById(R.id.personalScoreTotalScoreTV);
        getTotalScoreTV = findViewById(R.id.personalScoreGetScoreTV);
        getMustTotalScoreTV = findViewById(R.id.personalScoreGetMustScoreTV);
        getNoTotalScoreTV = findViewById(R.id.personalScoreNotMustScoreTV);
        courseNumberTV = findViewById(R.id.personalScoreCourseNumberTV);
        rankTV = findViewById(R.id.personalScorerankTV);
        myCreditBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen comes back to the foreground, so the data is requested
        // again each time.
        userInfoPresenter = new UserInfoPresenter(this, this);
        userInfoPresenter.getUserInfoRequest();
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean, int type) {
        // Returns before the spinner is touched, so it keeps spinning behind the dialog.
        if (type == 401) {
            DialogShowUtils.showLoginOutDialog(this);
            return;
        }
        // Disabled after the first reply so the finished screen can no longer be pulled to show
        // the spinner.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        // A null bean still stops the spinner but leaves every label unchanged.
        if (userInfoBean != null) {
            nameTV.setText("用户姓名： " + userInfoBean.getUsername());
            personalScoreGTV.setText("单位： " + userInfoBean.getGroupName());
            zwTV.setText("用户职务： " + userInfoBean.getUserZW());
            if (userInfoBean.getNeedCredit().contains(".")) {
                totalScoreTV.setText("应修学分:  " + userInfoBean.getNeedCredit());
            } else {
                totalScoreTV.setText("应修学分:  " + userInfoBean.getNeedCredit() + ".0");
            }

            if (userInfoBean.getNeedRequiredCredit().contains(".")) {
                needMustTotalTV.setText("应修必修学分: " + userInfoBean.getNeedRequiredCredit());
            } else {
                needMustTotalTV.setText("应修必修学分: " + userInfoBean.getNeedRequiredCredit() + ".0");
            }

            if (userInfoBean.getTotalCredit().contains(".")) {
                getTotalScoreTV.setText("已获学分:  " + userInfoBean.getTotalCredit());
            } else {
                getTotalScoreTV.setText("已获学分:  " + userInfoBean.getTotalCredit() + ".0");
            }

            if (userInfoBean.getRequiredCredit().contains(".")) {
                getMustTotalScoreTV.setText("已获必修学分: " + userInfoBean.getRequiredCredit());
            } else {
                getMustTotalScoreTV.setText("已获必修学分: " + userInfoBean.getRequiredCredit() + ".0");
            }
            // The only value checked for null here: null shows "0.0", "3" shows "3.0", and "3.5"
            // is kept.
            if (userInfoBean.getElectiveCredit() != null && userInfoBean.getElectiveCredit().contains(".")) {
                getNoTotalScoreTV.setText("已获选修学分: " + userInfoBean.getElectiveCredit());
            } else {
                getNoTotalScoreTV.setText("已获选修学分: " + (userInfoBean.getElectiveCredit() == null ? "0" : userInfoBean.getElectiveCredit()) + ".0");
            }

            // A null or empty count is shown as "0".
            if (userInfoBean.getLearncount() == null || "".equals(userInfoBean.getLearncount())){
                courseNumberTV.setText("选课数量:  0");
            }else{
                courseNumberTV.setText("选课数量:  " + userInfoBean.getLearncount());
            }
            // Concatenated as is, so a null rank prints as the text "null".
            rankTV.setText("学分排行:  " + userInfoBean.getScoreRank());
        }

    }

    /**
     * Required by UserInfoInterface; this screen does nothing with it.
     */
    @Override
    public void responseLoginOut() {

    }

}
