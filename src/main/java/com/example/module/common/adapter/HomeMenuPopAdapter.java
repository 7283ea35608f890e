package com.example.module.common.adapter;

/**
 * 首页菜单弹窗的列表适配器。HomeMenuPop 只声明了此类型的字段，弹窗的两项（扫一扫、人脸验证）是布局里的固定视图。
 */
public class HomeMenuPopAdapter {
}
