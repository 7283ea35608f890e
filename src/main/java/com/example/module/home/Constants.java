/*
 * Holds shared string constants for the home module. These are full endpoint URLs on the learning
 * portal, link-type keys, section codes and course-type names. Endpoints ending in "?" or "?id="
 * take query text appended straight onto them, and the others have no query part.
 */
package com.example.module.home;

public interface Constants {


    /**
     * GET_LINK has no trailing "?", unlike most endpoints below.
     */
    String GET_LINK = "https://www.learning-portal.example/api/mobile/GetLink";

    /**
     * Most Link_ keys pair a single item with a List form, such as Course and CourseList. Notice
     * and Common have no list form.
     */
    String Link_Course = "Course";    //课程
    String Link_CourseList = "CourseList";  //课程列表
    String Link_Book = "Book";  //图书
    String Link_BookList = "BookList";  //图书列表
    String Link_Exam = "Exam";  //考试
    String Link_ExamList = "ExamList";  //考试列表
    String Link_Article = "Article";  //文章内容
    String Link_ArticleList = "ArticleList";  //文章列表
    String Link_Topic = "Topic";  //专题
    String Link_TopicList = "TopicList";  //专题列表
    String Link_Notice = "Notice";  //公告
    String Link_Common = "Common";


    String TRAIN_TYPE_LIST = "https://www.learning-portal.example/api/mobile/GetTrainingTypeList?";

    String GET_MESSAGE_CENTER = "https://www.learning-portal.example/api/mobile/GetMessageCenter?";
    String GET_HISTORY_COURSE = "https://www.learning-portal.example/api/mobile/GetHistoryCourse?";
    /**
     * PC_COURSE_FACE_CHECK sits under api/appface rather than api/mobile. Like
     * GET_COURSE_INFO_LIST, it has no trailing "?".
     */
    String PC_COURSE_FACE_CHECK = "https://www.learning-portal.example/api/appface/PcCourseFaceCheck";
    String GET_COURSE_INFO_LIST = "https://www.learning-portal.example/api/mobile/GetCourseInfoList";


    String ADD_DISCUSS = "https://www.learning-portal.example/api/mobile/AddDiscuss?";
    String DISCUSS_LIST = "https://www.learning-portal.example/api/mobile/DiscussList?";


    String GET_NOTICE_LIST = "https://www.learning-portal.example/api/mobile/GetNoticeInfoList?";
    /**
     * Both notice-content URLs end in "?id=", so the id is appended directly; for example, id 5
     * gives ...GetNoticeInfoContent?id=5.
     */
    String Get_NoticeInfoContent = "https://www.learning-portal.example/api/mobile/GetNoticeInfoContent?id=";
    String GET_NOTICEDETAIL ="https://www.learning-portal.example/api//mobile/GetNoticeInfoContent?id=";

    /**
     * GET_ARTICLEDETAIL, like the notice URLs, expects the id appended after "?id=".
     */
    String GET_ARTICLE_LIST = "https://www.learning-portal.example/api//mobile/GetArticleInfoList?";
    String GET_ARTICLEDETAIL ="https://www.learning-portal.example/api//mobile/GetArticleDetail?id=";

    /**
     * BANNER_TYPE_VIDEO and the three codes after it are plain string tags with no URL part.
     */
    String BANNER_TYPE_VIDEO = "bannerVideo";
    String BUSINESS_KNOWLEDGE = "ywzs";
    String SCIENCE_HUMANITIES = "kxrw";
    String POLICIES_REGULATIONS = "zcfg";

    /**
     * Course-type names are case-sensitive strings, so "Mp4" and "MP4" differ when compared with
     * equals.
     */
    String COURSETYPE_VR = "VR";
    String COURSETYPE_RICH_COURSE = "H5RichCourse";
    String COURSETYPE_H5 = "H5";
    String COURSETYPE_MP3 = "Mp3";
    String COURSETYPE_JYSCORM = "JYScorm";
    String COURSETYPE_JYAICC = "JYAicc";
    String COURSETYPE_NATIVE_RICH_COURSE = "NativeRichCourse";
    String COURSETYPE_MP4 = "Mp4";
    String COURSETYPE_OFFICE = "Office";
}
