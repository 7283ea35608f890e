/*
 * Defines the training class exam and assessment list. The presenter loads one class's list by id;
 * the view gets it as a refresh or load, or gets a failure code and message, or a bare error.
 */
package com.example.module.exam.data;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module.common.bean.ExamInfoBean;

import java.util.List;

/**
 * 培训班考试/评估列表
 */
public interface TrainExamContract {

    interface View extends BaseView<Presenter> {
        boolean isActive();

        void refresh(List<ExamInfoBean> examInfoBeanList);

        void load(List<ExamInfoBean> examInfoBeanList);

        void showFail(String errorCode, String message);

        void showError();
    }

    interface Presenter extends BasePresenter {
        void getExamListRequest(String trainId, boolean isRefresh);
    }
}
