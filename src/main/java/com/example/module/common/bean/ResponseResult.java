package com.example.module.common.bean;

/**
 * 接口返回的外层（RegResult 的父类）
 */
public class ResponseResult extends HttpResult {
}
