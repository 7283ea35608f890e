/*
 * Loads the questionnaire list and reports either the list or a single error without details.
 */
package com.example.module.me.model;

import com.example.module.me.bean.ExamInfoBean;

import java.util.List;

/**
 * 培训考核列表数据源
 */
public interface TrainExamDataSource {

    void getExamList(LoadExamCallback callback);

    interface LoadExamCallback {
        void onExamLoaded(List<ExamInfoBean> examInfoBeanList);

        void onExamLoadedError();
    }
}
