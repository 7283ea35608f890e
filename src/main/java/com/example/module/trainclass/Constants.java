/*
 * Holds the training module's server endpoint URLs as interface fields, which the language makes
 * public static final, so other classes read them as Constants.NAME.
 */
package com.example.module.trainclass;

public interface Constants {
    /**
     * Every URL here except ActivityProgressCreate ends in "?".
     */
    String TRAIN_SIGN_IN ="https://www.academy.example/api/mobile/TrainingSignIn?";//学员签到
    String TRAIN_TYPE_LIST ="https://www.academy.example/api/mobile/GetTrainingTypeList?";//获取培训类型列表

    String GET_TRAIN_CLASS = "https://www.academy.example/api/mobile/GetTrainingClass?";// 获取培训班列表
    String GET_TRAINING_DETAIL = "https://www.academy.example/api/mobile/GetTrainingDetail?";//培训班明细
    String GET_CLASS_COURSE = "https://www.academy.example/api/mobile/GetClassCourseInfoList?";//培训班课程信息列表
    String GET_CLASS_EXAM_LIST = "https://www.academy.example/api/mobile/GetClassExamList?";//培训班考试列表
    String GET_PX_SIGN_LIST = "https://www.academy.example/api/mobile/GetClassUserSignList?"; //获取培训签到记录

    /**
     * This and DELETE_TRAINING_USER use a different api path segment from the rest, which sit
     * under api/mobile.
     */
    String GET_TRAINING_ORDER = "https://www.academy.example/api/appAliPay/APPPayOrder?";//获取支付订单信息
    String GET_ARTICLE_LIST = "https://www.academy.example/api/mobile/GetArticleInfoList?";//获取文章列表
    /**
     * Named in camel case, unlike the others, and it has no trailing "?".
     */
    String ActivityProgressCreate = "https://www.academy.example/api/mobile/ActivityProgressCreate"; // 培训进度
    String UPDATE_TRAINING_STUDENTUP = "https://www.academy.example/api/mobile/UpdateTrainingStudentup?";
    String UPDATE_TRAINING_STUDENTDOWN= "https://www.academy.example/api/mobile/UpdateTrainingStudentdown?";
    String DELETE_TRAINING_USER = "https://www.academy.example/api/appinfo/DelTrainingUser?";//删除培训
}
