/*
 * Plain holder for a user's profile fields, with no logic beyond getters and setters. It shares
 * many fields with User and adds Result, JoinPartyDate, CorrectionDate, HomeAddress and From.
 * Every value is stored exactly as given: TotalUserCount is a String, IsAdmin is a nullable
 * Boolean, and the credit getters return null when unset, where User substitutes "0.0". It does
 * not implement Serializable and has no persistence of its own.
 */
package com.example.module.common.bean;

/**
 * 用户信息
 * 包括登录信息和其他信息
 */
public class UserInfo {
    //用户姓名
    private String Username;
    //用户ID
    private String UserId;
    //登录名
    private String UserAccount;
    //角色
    private String Roles;
    private String Portal;
    private String PortalName;
    //所属部门
    private String GroupName;
    //所属部门ID
    private String GroupId;
    //职级名
    private String GradeName;
    //职务
    private String UserZW;
    //手机
    private String Mobile;
    //固定电话
    private String Tel;
    //生日
    private String Birthday;
    //性别
    private String Sex;
    //学位名
    private String DegreeName;
    //总学分
    private String TotalCredit;
    //返回结果
    private String Result;
    //积分
    private String ScoreRank;
    //总共需要的学分
    private String NeedCredit;
    //需要的必修学分
    private String NeedRequiredCredit;
    //已经学的必修学分
    private String RequiredCredit;
    //已经学的选修学分
    private String ElectiveCredit;
    //用于判断是否是第一次进入
    private String IsFirstLogin;
    //PC端
    private String PcCredit;
    //APP端
    private String MobileCredit;
    //总用户数
    private String TotalUserCount;
    //签名
    private String sign;
    //邮箱
    private String Email;
    //身份证号
    private String  IdCard;
    //用户照片
    private String UserPhoto;
    //入党日期
    private String JoinPartyDate;
    //转正日期
    private String CorrectionDate;
    //家庭住址
    private String HomeAddress;
    private String From;
    //是否是管理者，用于判断是否可以查看某个人成绩
    private Boolean  IsAdmin;


    /**
     * 考勤系统标识，用于标识是否进人脸考勤系统
     */
    private boolean IsFace;

    /**
     * 用户的人脸
     */
    private String UserFace;

    /** 是否已经注册人脸 */
    private boolean IsFaceRegister;

    /**
     * IsFace is a primitive, so it reads false when never set, while IsAdmin can be null.
     */
    public boolean isFace() {
        return IsFace;
    }

    public void setFace(boolean face) {
        IsFace = face;
    }

    /**
     * Held as a String, as in User; this class neither decodes nor checks it.
     */
    public String getUserFace() {
        return UserFace;
    }

    public void setUserFace(String userFace) {
        UserFace = userFace;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    /**
     * Roles is held as one String and is not split here.
     */
    public String getRoles() {
        return Roles;
    }

    public void setRoles(String roles) {
        Roles = roles;
    }

    public String getPortal() {
        return Portal;
    }

    public void setPortal(String portal) {
        Portal = portal;
    }

    public String getPortalName() {
        return PortalName;
    }

    public void setPortalName(String portalName) {
        PortalName = portalName;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getUserZW() {
        return UserZW;
    }

    public void setUserZW(String userZW) {
        UserZW = userZW;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getDegreeName() {
        return DegreeName;
    }

    public void setDegreeName(String degreeName) {
        DegreeName = degreeName;
    }

    /**
     * Returns null when unset, whereas User.getTotalCredit returns "0.0" in that case.
     */
    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String totalCredit) {
        TotalCredit = totalCredit;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(String scoreRank) {
        ScoreRank = scoreRank;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public void setNeedCredit(String needCredit) {
        NeedCredit = needCredit;
    }

    /**
     * There is no "0.0" default here, and passing a null credit to Double.parseDouble throws
     * NullPointerException.
     */
    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public void setNeedRequiredCredit(String needRequiredCredit) {
        NeedRequiredCredit = needRequiredCredit;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String requiredCredit) {
        RequiredCredit = requiredCredit;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public void setElectiveCredit(String electiveCredit) {
        ElectiveCredit = electiveCredit;
    }

    /**
     * IsFirstLogin is a String, so no true/false conversion happens here.
     */
    public String getIsFirstLogin() {
        return IsFirstLogin;
    }

    public void setIsFirstLogin(String isFirstLogin) {
        IsFirstLogin = isFirstLogin;
    }

    public String getPcCredit() {
        return PcCredit;
    }

    /**
     * PcCredit and MobileCredit are separate text values; nothing here adds them into TotalCredit.
     */
    public void setPcCredit(String pcCredit) {
        PcCredit = pcCredit;
    }

    public String getMobileCredit() {
        return MobileCredit;
    }

    public void setMobileCredit(String mobileCredit) {
        MobileCredit = mobileCredit;
    }

    /**
     * Returned as a String, so passing it to User.setTotalUserCount needs an int conversion, and
     * Integer.parseInt fails on null or non-numeric text.
     */
    public String getTotalUserCount() {
        return TotalUserCount;
    }

    public void setTotalUserCount(String totalUserCount) {
        TotalUserCount = totalUserCount;
    }

    public boolean isFaceRegister() {
        return IsFaceRegister;
    }

    /**
     * Like User, this class exposes IsFaceRegister through isFaceRegister and setFaceRegister;
     * User also has an isIsFaceRegister pair for the same field.
     */
    public void setFaceRegister(boolean faceRegister) {
        IsFaceRegister = faceRegister;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    /**
     * Dates are kept as the text given; nothing here parses them or checks their format.
     */
    public String getJoinPartyDate() {
        return JoinPartyDate;
    }

    public void setJoinPartyDate(String joinPartyDate) {
        JoinPartyDate = joinPartyDate;
    }

    public String getCorrectionDate() {
        return CorrectionDate;
    }

    public void setCorrectionDate(String correctionDate) {
        CorrectionDate = correctionDate;
    }

    public String getHomeAddress() {
        return HomeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        HomeAddress = homeAddress;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        From = from;
    }

    /**
     * Returns the boxed Boolean, which is null when never set. Unboxing it in an if or into a
     * boolean throws NullPointerException, whereas Boolean.TRUE.equals(getAdmin()) treats null as
     * false.
     */
    public Boolean getAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(Boolean admin) {
        IsAdmin = admin;
    }

    /**
     * Null until set; UserId is a String here, as it is in User.
     */
    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
