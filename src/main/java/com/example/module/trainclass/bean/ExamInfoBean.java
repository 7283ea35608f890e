/*
 * Holds the details of one exam as plain fields, each with a getter and setter. It implements
 * Serializable so the whole object can travel as an ARouter extra, which PxbExamListAdapter does
 * when an exam is tapped. The common-module ExamInfoBean extends it without adding anything, so
 * both types carry the same fields. Most values, scores and limits included, are strings; only
 * ExamId and UserCount are ints.
 */
package com.example.module.trainclass.bean;

import java.io.Serializable;

public class ExamInfoBean implements Serializable {
    private int ExamId;
    private String Description;
    private String ExamCredit;
    private String ThemeCount;
    /**
     * Shown as the row title in the exam list.
     */
    private String ExamTitle;
    private String SeeAnwserFlag;
    private String PassingScore;
    /**
     * PxbExamListAdapter parses this as "yyyy-MM-dd HH:mm:ss" to show its date part. A value that
     * does not match is shown unchanged.
     */
    private String StartTime;
    private String Status;
    private String HighScore;
    private String TotalScore;
    private String LattemptNumber;
    private String EndTime;//考试结束时间
    /**
     * Shown after "时长: " in the exam list, exactly as stored.
     */
    private String TimeLimit;//考试持续时间
    private String TriesLimit;
    private String ExamObject;//面向对象
    /**
     * An int, unlike the other counts here, so an unset value reads as 0 rather than null.
     */
    private int UserCount;//参与人员

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getExamCredit() {
        return ExamCredit;
    }

    public void setExamCredit(String examCredit) {
        ExamCredit = examCredit;
    }

    public String getThemeCount() {
        return ThemeCount;
    }

    public void setThemeCount(String themeCount) {
        ThemeCount = themeCount;
    }

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String examTitle) {
        ExamTitle = examTitle;
    }

    public String getSeeAnwserFlag() {
        return SeeAnwserFlag;
    }

    public void setSeeAnwserFlag(String seeAnwserFlag) {
        SeeAnwserFlag = seeAnwserFlag;
    }

    public String getPassingScore() {
        return PassingScore;
    }

    public void setPassingScore(String passingScore) {
        PassingScore = passingScore;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getHighScore() {
        return HighScore;
    }

    public void setHighScore(String highScore) {
        HighScore = highScore;
    }

    public String getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(String totalScore) {
        TotalScore = totalScore;
    }

    public int getExamId() {
        return ExamId;
    }

    public void setExamId(int examId) {
        ExamId = examId;
    }

    public String getLattemptNumber() {
        return LattemptNumber;
    }

    public void setLattemptNumber(String lattemptNumber) {
        LattemptNumber = lattemptNumber;
    }

    public String getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        TimeLimit = timeLimit;
    }

    public String getTriesLimit() {
        return TriesLimit;
    }

    public void setTriesLimit(String triesLimit) {
        TriesLimit = triesLimit;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getExamObject() {
        return ExamObject;
    }

    public void setExamObject(String examObject) {
        ExamObject = examObject;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }
}
