/*
 * Defines the exam list view and presenter. The presenter asks for a page and answers through
 * refresh for a new list, load for more rows, or one of the failure methods.
 */
package com.example.module.exam.data;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module.common.bean.ExamInfoBean;

import java.util.List;

/**
 * 考试列表
 */
public interface ExamFragmentContract {

    interface View extends BaseView<Presenter> {
        boolean isActive();

        void load(List<ExamInfoBean> examInfoBeanList);

        void showNormal();

        void showError();

        /**
         * An errorCode of "401" gets its own dialog in ExamListActivity.
         */
        void showLoadedFail(String errorCode, String errorMsg);

        void refresh(List<ExamInfoBean> examInfoBeanList);
    }

    interface Presenter extends BasePresenter {
        /**
         * @param type     考试分类 id, "" for all
         * @param keyWord  may be empty
         */
        void getExamListRequest(int page, String type, String examType, String keyWord, boolean isRefresh);
    }
}
