/*
 * Holds the details of one training class, from sign-up and class dates to credits, teacher, price
 * and status, as plain fields with a getter and setter each. It implements Serializable, so it can
 * be put in a Bundle or Intent as a single object. Only Id and IsUp are ints and CheckStatus is a
 * boolean. Every other value, dates and counts included, is a string, so callers must parse them
 * themselves. toString builds a readable dump of most fields.
 */
package com.example.module.trainclass.bean;

import java.io.Serializable;

public class PxbInfo implements Serializable {

    private int Id;
    private String Name;
    /**
     * The four date fields are strings stored as set. Nothing in this class parses them or checks
     * their order.
     */
    private String SignStartDate;
    private String SignEndDate;
    private String StartDate;
    private String EndDate;
    private String Organizers;
    private String Address;
    private String Img;
    private String TeachingPlan;
    private String Target;
    /**
     * ClassCredits and CourseTotalCredit are two separate string values. Neither is computed from
     * the other.
     */
    private String ClassCredits;
    private String CourseTotalCredit;
    private String Teacher;
    /**
     * A string here, unlike the int UserCount in ExamInfoBean, so a missing value reads as null
     * rather than 0.
     */
    private String UserCount;
    private String Status;
    /**
     * An int flag that defaults to 0 when never set.
     */
    private int IsUp;
    private String Description;
    private String TrainingTypeName;
    private String GraduateWay;
    private String Price;
    private String CourseCount;
    private String TrainingObject;
    /**
     * This field is public and is also wrapped by isCheckStatus and setCheckStatus. Code may read
     * or write it either way and sees the same value. It defaults to false.
     */
    public boolean CheckStatus;



    /**
     * The is-prefix follows the bean naming rule for boolean properties.
     */
    public boolean isCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        CheckStatus = checkStatus;
    }

    public String getTrainingTypeName() {
        return TrainingTypeName;
    }

    public void setTrainingTypeName(String trainingTypeName) {
        TrainingTypeName = trainingTypeName;
    }

    public String getGraduateWay() {
        return GraduateWay;
    }

    public void setGraduateWay(String graduateWay) {
        GraduateWay = graduateWay;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getCourseCount() {
        return CourseCount;
    }

    public void setCourseCount(String courseCount) {
        CourseCount = courseCount;
    }

    /**
     * Lists Id, Name, the sign-up dates and StartDate, then TrainingObject, then the remaining
     * fields up to Description. TrainingTypeName, GraduateWay, Price, CourseCount and CheckStatus
     * are left out. String fields are wrapped in single quotes and ints are not; a null string
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "PxbInfo{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", SignStartDate='" + SignStartDate + '\'' +
                ", SignEndDate='" + SignEndDate + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", TrainingObject='" + TrainingObject + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", Organizers='" + Organizers + '\'' +
                ", Address='" + Address + '\'' +
                ", Img='" + Img + '\'' +
                ", TeachingPlan='" + TeachingPlan + '\'' +
                ", Target='" + Target + '\'' +
                ", ClassCredits='" + ClassCredits + '\'' +
                ", CourseTotalCredit='" + CourseTotalCredit + '\'' +
                ", Teacher='" + Teacher + '\'' +
                ", UserCount='" + UserCount + '\'' +
                ", Status='" + Status + '\'' +
                ", IsUp=" + IsUp +
                ", Description='" + Description + '\'' +
                '}';
    }

    public String getTrainingObject() {
        return TrainingObject;
    }

    public void setTrainingObject(String trainingObject) {
        TrainingObject = trainingObject;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSignStartDate() {
        return SignStartDate;
    }

    public void setSignStartDate(String signStartDate) {
        SignStartDate = signStartDate;
    }

    public String getSignEndDate() {
        return SignEndDate;
    }

    public void setSignEndDate(String signEndDate) {
        SignEndDate = signEndDate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getOrganizers() {
        return Organizers;
    }

    public void setOrganizers(String organizers) {
        Organizers = organizers;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getTeachingPlan() {
        return TeachingPlan;
    }

    public void setTeachingPlan(String teachingPlan) {
        TeachingPlan = teachingPlan;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getCourseTotalCredit() {
        return CourseTotalCredit;
    }

    public void setCourseTotalCredit(String courseTotalCredit) {
        CourseTotalCredit = courseTotalCredit;
    }

    public String getClassCredits() {
        return ClassCredits;
    }

    public void setClassCredits(String classCredits) {
        ClassCredits = classCredits;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int isUp) {
        IsUp = isUp;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
