/*
 * Holds shared constants: full addresses of server endpoints and web pages on one host, keys
 * passed between screens, a login request code and a cache directory path.
 */
package com.example.module.common.config;

public class BaseConstants {
     public static final String FILE_HEAD = "https://www.training-portal.example/";
     /**
      * Base prefix for relative API paths; the other API constants spell the host out in full
      * rather than building on this one, so changing the host means editing each of them.
      */
     public static final String DEFAULTPREFIX ="https://www.training-portal.example/api/";
     public static final String GetDATABANK ="https://www.training-portal.example/webapp/#/dataTotal";
     public static final String LOGIN_OUT ="https://www.training-portal.example/api/mobile/LoginOut";
     public static final String UPLOAD_ATTACHMENT ="https://www.training-portal.example/api/AppFile/UploadAttachment";
     public static final String trainCertificate ="https://www.training-portal.example/webapp#/trainCertificate";
     public static final String classhourCertificate ="https://www.training-portal.example/webapp#/classhourCertificate";
     public static final String GetGroupTreeList ="https://www.training-portal.example/api/mobile/GetGroupTreeList";
     public static final String GetGroupList ="https://www.training-portal.example/api/mobile/GetGroupList";




    //登陆状态监测重连结束后的类型
    public static final String LOGIN_CALLBACK = "login_callback";
    //设置顶部条，返回上一页的参数
    public static final String NEED_BACK_LAST = "needBackLast";
    //启动登录页面的请求码
    public static final int LOGIN_REQUEST_CODE = 101;
    /**
     * Absolute path tied to one package's private data directory, so it only points at the running
     * app's cache when the package name matches.
     */
    public static final String CACHEDIR = "/data/data/com.jyzx.aqsc/cache/";
}
