/*
 * Holds fixed strings shared by the main module: server endpoint addresses, course type
 * identifiers, keys for the main screen's status, and the local save path for a downloaded app
 * update. Fields of an interface are implicitly public static final, so callers read them
 * directly.
 */
package com.example.module.main;

import android.os.Environment;

public interface Constants {

    /**
     * Endpoints written with a trailing question mark put any text appended to them into the query
     * string.
     */
    String LOGIN = "https://www.safety-academy.example/api/mobile/ValidateUser?";//    # 登录地址
    String SET_USER_PHOTO = "https://www.safety-academy.example/api/mobile/SetUserPhoto";//    # 设置头像
    String GET_USER_INFO = "https://www.safety-academy.example/api/mobile/GetUserInfo";//    # 获取个人信息
    String GetGradeList = "https://www.safety-academy.example/api/mobile/GetGradeList?";//    # 首页最新分类获取地址
    String GetRegister = "https://www.safety-academy.example/api/appinfo/Register?";//    # 注册地址
    String GET_PROFESSION_TYPE = "https://www.safety-academy.example/api/appinfo/GetProfessionType" ;//    # 注册页面类别获取地址
    String CHECK_FIGURE_DATE = "https://www.safety-academy.example/api/AppEnum/CheckFigureDate?";//    # 从业人员学号校验
    String SEND_MSG = "https://www.safety-academy.example/api/appinfo/SendMsg";//    # 发送验证码
    String CHECK_PARTY_DATE = "https://www.safety-academy.example/api/AppEnum/CheckPartyDate?";//    # 所属单位编码校验
    String FORGET_TO_UPDATE_PWD = "https://www.safety-academy.example/api/appinfo/ForgetToUpdatePwd";//    # 忘记密码
    String LOGIN_QR_CODE = "https://www.safety-academy.example/api/appauth/LoginQRCode";//    # web授权
    String GetFaceNumber = "https://www.safety-academy.example/api/info/GetFaceNumber";//    # 获取最后一次采集照片id
    String PC_COURSE_FACE_CHECK = "https://www.safety-academy.example/api/appface/PcCourseFaceCheck";//    # pc端人脸在线验证
    String UPDATE_USER_FACE = "https://www.safety-academy.example/api/appface/UpdateUserFaceInfo";//    # app端修改人脸信息
    String UPLOAD_ATTACHMENT= "https://www.safety-academy.example/api/appmfile/ToLead";//    # 上传附件
    /**
     * This address ends with id=, so the notice id is concatenated straight onto it.
     */
    String Get_NoticeInfoContent = "https://www.safety-academy.example/api/GetNoticeInfoContent?id=";


    /**
     * The course type strings are compared as exact text, including case.
     */
    String COURSETYPE_RICH_COURSE = "H5RichCourse";//    富文本
    String COURSETYPE_NATIVE_RICH_COURSE = "NativeRichCourse";//    原生富文本
    String COURSETYPE_JYSCORM = "JYScorm";
    String COURSETYPE_OFFICE = "Office";
    String COURSETYPE_VR = "VR";
    String COURSETYPE_JYAICC = "JYAicc";
    String COURSETYPE_MP4 = "Mp4";
    String COURSETYPE_MP3 = "Mp3";
    String COURSETYPE_H5 = "H5";//课程地址类型
    String MAIN_STATUS_NO_LOGIN = "noLogin";
    String MAIN_STATUS = "mainStatus";

    /**
     * This path is computed once, when the interface is initialised, from the external storage
     * directory at that moment, with the aqsc folder and apk file name appended.
     */
    String APK_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aqsc/zjaqsc.apk" ;//app更新下载地址
}
