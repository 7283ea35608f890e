/*
 * Gathers the module's string constants: server endpoint URLs for profile, questionnaire,
 * messaging, ranking, course and creative-work calls, plus course-type names, search-type codes
 * and help-page addresses. MeFragment uses AVATAR_HEAD to turn an uploaded photo's returned name
 * into a full image URL.
 */
package com.example.module.me;

/**
 * Every field here is implicitly public static final, so implementing classes can use the names
 * unqualified, while other classes write Constants.NAME.
 */
public interface Constants {

    //头像路径
     String AVATAR_HEAD = "https://www.study-platform.example/Content/Upload/Image/User/";

    /**退出登录*/
    String LOGIN_OUT = "https://www.study-platform.example/api/LoginOut?";

    /**获取个人信息*/
    String GET_USER_INFO = "https://www.study-platform.example/api/mobile/GetUserInfo";

    /**更新用户信息*/
    String UPDATE_USER_INFO = "https://www.study-platform.example/api/mobile/UpdateUserInfo";

    /**
     * Same endpoint as UPDATE_USER_INFO, but ending in "?" so that query parameters can be
     * appended straight to it.
     */
    String UpdateUserInfo = "https://www.study-platform.example/api/mobile/UpdateUserInfo?";

    /**
     * Like the other "?"-terminated URLs, callers concatenate key=value pairs directly after this
     * string.
     */
    String GetDegreeList = "https://www.study-platform.example/api/mobile/GetDegreeList?";

    String GetGradeList = "https://www.study-platform.example/api/mobile/GetGradeList?";

    //类型
    String COURSETYPE_JYAICC = "JYAicc";
    /**
     * Course-type identifiers, compared against a course's type string to choose how it is played
     * or displayed.
     */
    String COURSETYPE_JYSCORM = "JYScorm";
    String COURSETYPE_RICH_COURSE = "H5RichCourse";
    String COURSETYPE_VR = "VR";
    String COURSETYPE_NATIVE_RICH_COURSE = "NativeRichCourse";
    String COURSETYPE_H5 = "H5";
    String COURSETYPE_OFFICE = "Office";
    String COURSETYPE_MP3 = "Mp3";
    String COURSETYPE_MP4 = "Mp4";

    /**
     * Questionnaire pair: the first loads a questionnaire's questions and the second submits its
     * answers.
     */
    String GetQuestionNaireQuestions = "https://www.study-platform.example/api/mobile/GetQuestionNaireQuestions?";
    String InsertQuestionNaireResults = "https://www.study-platform.example/api/mobile/InsertQuestionNaireResults?";

    String SendMsg = "https://www.study-platform.example/api/mobile/SendMsg?";

    String UpdateMobile = "https://www.study-platform.example/api/mobile/UpdateMobile?";

    String AddMessage = "https://www.study-platform.example/api//mobile/AddMessage?";

    String GetGroupList = "https://www.study-platform.example/api/mobile/GetGroupList?";

    String CommentType = "https://www.study-platform.example/api//mobile/CommentType?";

    String GET_QUESTION_NAIRES = "https://www.study-platform.example/api/mobile/GetQuestionNaires?";

    //搜索接口标识
    String STATUS_STUDENT = "1";
    /**
     * Search-target codes sent as strings ("1" student, "2" course, "3" group) to tell the search
     * call which kind of result to return.
     */
    String STATUS_COURSE = "2";
    String STATUS_GROUP = "3";

    //帮助指引的url地址
    String Question = "https://www.help-center.example/article/padarticle.aspx?id=82";
    /**
     * Help-center article pages, opened as web pages; they differ only in the id query parameter.
     */
    String Guide = "https://www.help-center.example/article/padarticle.aspx?id=90";


    /**上传附件*/

    String UPLOAD_ATTACHMENT = "https://www.study-platform.example/api/appmfile/ToLead";

    /**设置头像*/
    String SET_USER_PHOTO = "https://www.study-platform.example/api/mobile/SetUserPhoto";

    /**设置邮件地址*/
    String SET_USER_EMAIL = "https://www.study-platform.example/api/mobile/SetUserEmail";

    /**获取职业类型列表*/
    String GetProfessionType = "https://www.study-platform.example/api/appinfo/GetProfessionType";

    /**设置密码*/
    String SET_USER_PASSWORD = "https://www.study-platform.example/api/mobile/SetUserPassword";

    /**龙虎榜*/
    String GET_RANK_INFO_LIST = "https://www.study-platform.example/api/mobile/GetRankInfoList";
    /**已学课程*/
    String GET_USER_COURSE_INFO_LIST = "https://www.study-platform.example/api/mobile/GetUserCourseInfoList";


    //创意秀
    /**获取我的创意列表*/
    String GET_MY_IDEO_LIST = "https://www.study-platform.example/api/AppIdeo/MyIdeoPageList";

    /**新建我的创意列表*/
    String ADD_MY_IDEO = "https://www.study-platform.example/api/AppIdeo/IdeoCreate";
    /**修改我的创意列表*/
    String EDIT_MY_IDEO = "https://www.study-platform.example/api/AppIdeo/IdeoEdit";
    /**删除我的创意列表*/
    String DEL_MY_IDEO = "https://www.study-platform.example/api/AppIdeo/IdeoDelete";
    /**获取我的创意详情*/
    String GET_MY_IDEO_DETAIL = "https://www.study-platform.example/api/AppIdeo/IdeoDetail";
}
