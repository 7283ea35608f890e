/*
 * Holds the exam module's endpoint URLs and two exam type keys as interface constants. Each URL
 * ends with "?" so that a query string can be appended straight after it.
 */
package com.example.module.exam;

public interface Constants {

    /**
     * Exam list endpoint; like the others, the trailing "?" means callers append parameters
     * directly.
     */
    String GET_EXAM_LIST = "https://www.academy.example/api/mobile/GetExamList?";

    //获取培训班考试列表
    String GET_CLASS_EXAM_LIST = "https://www.academy.example/api/mobile/GetClassExamList?";

    //培训班获取评估试卷
    String GET_CLASS_ASSESS_LIST = "https://www.academy.example/api/mobile/GetClassAssessList?";

    //获取考试分类的获取
    String GET_EXAM_TYPE = "https://www.academy.example/api/mobile/GetExamType?";

    //获取考试练习的列表
    String GET_EXAM_PRACTICE_LIST = "https://www.academy.example/api/mobile/GetExamPracticeList?";
    //获取考试列表
    String GET_MY_EXAM_LIST = "https://www.academy.example/api/mobile/GetMyExamList?";

    //验证登录状态
    String CheckLoginStatus = "https://www.academy.example/api/mobile/CheckLoginStatus?";

    /**
     * Plain keys rather than URLs, so they have no trailing "?".
     */
    String EXAM_TYPE_FORMAL = "formal";

    String EXAM_TYPE_PRACTICE = "practice";
}
