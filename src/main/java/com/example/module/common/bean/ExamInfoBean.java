package com.example.module.common.bean;

/**
 * 考试信息：与培训模块的 ExamInfoBean 是同一份数据，字段和方法都来自它
 */
public class ExamInfoBean extends com.example.module.trainclass.bean.ExamInfoBean {
}
