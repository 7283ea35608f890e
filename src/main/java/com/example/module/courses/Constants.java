/*
 * Gathers the string constants shared by the course module: the server endpoint addresses, the
 * completion filters "0" to "2", the course type codes, the sort field names and a fixed course
 * id. All of them are strings, including the numeric-looking filters and id, so they must be
 * compared and passed as text. Members of an interface are implicitly public, static and final, so
 * any class can read them qualified or implement the interface to use them unqualified.
 */
package com.example.module.courses;

/**
 * Holds constants only, with no methods to implement.
 */
public interface Constants {

    /**
     * Two channel list endpoints exist, one under the mobile path and one without it, and they
     * differ in the letter case of the final segment too.
     */
    public static final String GET_CHANNELINFO_LIST="https://www.learning-portal.example/api/getChannelInfoList";
    public static final String GET_CHANNEL_INFO_LIST="https://www.learning-portal.example/api/mobile/GetChannelInfoList";
    /**
     * Course list and course detail share the mobile path and differ only in the final segment.
     */
    public static final String GET_COURSE_LIST="https://www.learning-portal.example/api/mobile/GetCourseInfoList";
    public static final String GET_COURSE_DETAIL="https://www.learning-portal.example/api/mobile/GetCourseDetail";
    /**
     * Unlike its neighbours this address sits outside the mobile path.
     */
    public static final String UpdateUserCourse="https://www.learning-portal.example/api/UpdateUserCourse";
    public static final String GET_COURSE_TYPE="https://www.learning-portal.example/api/mobile/GetCoursePlayType";
    public static final String GET_CHANNEL_GROUP_INFO_LIST="https://www.learning-portal.example/api/mobile/GetCourseGroupInfoList";
    /**文章列表**/
    public static final String GET_ARTICLE_LIST="https://www.learning-portal.example/api/mobile/getArticleInfoList";

    //未完成的mobilecourse
    public static final String COURSE_UNFINISH="0";
    //已经完成的   mobilecourse
    public static final String COURSE_FINISH="1";
    //所有
    public static final String COURSE_ALL="2";

    /**目录**/
    //常规课程
    public static final String COURSETYPE_H5 = "H5";
    //rcm安全文化 课程
    public static final String COURSETYPE_RICH_COURSE = "H5RichCourse";
    //Mp3
    public static final String COURSETYPE_MP3 = "Mp3";
    //Mp4
    public static final String COURSETYPE_MP4 = "Mp4";
    //JYSCORM
    public static final String COURSETYPE_JYSCORM = "JYScorm";
    //Office
    public static final String COURSETYPE_OFFICE = "Office";
    //aicc
    public static final String COURSETYPE_JYAICC = "JYAicc";
    //VR
    public static final String COURSETYPE_VR = "VR";
    //原生安全文化课程
    public static final String COURSETYPE_NATIVE_RICH_COURSE = "NativeRichCourse";

    /**
    * 排序常量
     */
    //最热课程
    public static final String COURSE_HOTTEST="ClickCount";
    //最新课程
    public static final String COURSE_NEWEST="CreateDate";
    //最优课程
    public static final String COURSE_BEST="CommentScore";


    //报名的课程id
    public static final String BAOMING_COURSE="338";

}
