/*
 * Course detail as the server returns it, with field names matching the server's keys. The screens
 * read it: WebCourseActivity opens OnlineUrl, and NewPlayCourseActivity shows the name and
 * description and uses ChannelId to fetch the series. DownCourseIndoDao stores the whole object as
 * Gson JSON in down_course for offline use and reads it back. Besides the getters, only CourseId,
 * NodeList and ExtensionName can be changed after decoding.
 */
package com.example.module_video.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情（GetCourseDetail 的 Data）
 */
public class CourseInfo implements Serializable {
    private String CourseId;
    private String CourseName;
    private String CourseType;
    private boolean IsTryPlay;
    /**
     * May be absolute or relative; WebCourseActivity prefixes a relative one with its own base
     * address before loading it.
     */
    private String OnlineUrl;
    /**
     * One entry per quality level, each described by OnlineUrlBean.
     */
    private List<OnlineUrlBean> OnlineUrls;
    private String EnvironmentUrl;
    private String JsonDataUrl;
    private String BrowseScore;
    private String AvgScore;
    private String UserCount;
    /**
     * Passed to SeriesVideoPresenter to list the other courses of the same channel.
     */
    private String ChannelId;
    private String ChannelName;
    private String Description;
    private String TeacherName;
    private String Credit;
    private String Duration;
    private String LastLocation;
    private String LastNodeId;
    /**
     * Chapter or section nodes, whose Status and Time carry the user's progress per node.
     */
    private List<NodeBean> NodeList;
    /**
     * Only a setter exists, so this value is written into the object but read back only through
     * serialisation, for example the JSON stored in down_course.
     */
    private String ExtensionName;

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public String getCourseType() {
        return CourseType;
    }

    public boolean isTryPlay() {
        return IsTryPlay;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public List<OnlineUrlBean> getOnlineUrls() {
        return OnlineUrls;
    }

    public String getEnvironmentUrl() {
        return EnvironmentUrl;
    }

    public String getJsonDataUrl() {
        return JsonDataUrl;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public String getUserCount() {
        return UserCount;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public String getDescription() {
        return Description;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public String getCredit() {
        return Credit;
    }

    public String getDuration() {
        return Duration;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public String getLastNodeId() {
        return LastNodeId;
    }

    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        NodeList = nodeList;
    }

    public void setExtensionName(String extensionName) {
        ExtensionName = extensionName;
    }
}
