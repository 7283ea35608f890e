/*
 * Fetches one page of exams and reports the rows, a failure with a type and message, or that no
 * data was available.
 */
package com.example.module.exam.data;

import com.example.module.common.bean.ExamInfoBean;

import java.util.List;

/**
 * 考试列表数据源
 */
public interface ExamDataSource {

    interface LoadExamCallback {
        void onExamLoaded(List<ExamInfoBean> examInfoBeanList);

        void onExamLoadedFail(String type, String message);

        void onDataNotAvailable();
    }

    void getExamList(int page, int rows, String type, String examType, String keyWord, LoadExamCallback callback);
}
