/*
 * Fetches the exam types under a parent id and reports the list, a failure with a type and
 * message, or an error with no details.
 */
package com.example.module.exam.data;

import com.example.module.exam.bean.ExamTypeBean;

import java.util.List;

/**
 * 考试分类数据源
 */
public interface ExamTypeDataSource {

    interface ExamTypeCallback {
        void onExamFailure(String type, String message);

        void onExamSuccess(List<ExamTypeBean> list);

        void onExamError();
    }

    void getExamTypeList(String parentId, ExamTypeCallback callback);
}
