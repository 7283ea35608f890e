/*
 * Holds the address of the update configuration file as a constant.
 */
package com.example.module.main;

public class UrlConfigs {

    // 获取更新ini文件路径
    public static final String UPDATEURL = "http://files.learning-portal.example:8080/update/zhejianganquan/androidupdate_new.ini";
}
