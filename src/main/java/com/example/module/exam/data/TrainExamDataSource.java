/*
 * Fetches the exams or assessments of one training class by id, reporting the rows, a failure type
 * and message, or an error.
 */
package com.example.module.exam.data;

import com.example.module.common.bean.ExamInfoBean;

import java.util.List;

/**
 * 培训班考试/评估列表数据源
 */
public interface TrainExamDataSource {

    interface LoadExamCallback {
        void onExamLoaded(List<ExamInfoBean> examInfoBeanList);

        void onExamLoadedFail(String type, String message);

        void onExamLoadedError();
    }

    void getExamList(String id, LoadExamCallback callback);
}
