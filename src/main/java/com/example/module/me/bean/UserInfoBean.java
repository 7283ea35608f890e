/*
 * Holds a user's profile and learning-credit figures as plain fields, with getters, setters and a
 * toString that lists most of them. No setter validates or converts its input. Most credit and
 * count figures are kept as strings, so callers must parse them before doing arithmetic. GroupId,
 * TotalUserCount, TrainingCount and CourseCount are ints, TrainningCredit is a double and PassFlag
 * is a boolean.
 */
package com.example.module.me.bean;

public class UserInfoBean {

	/**
	 * String fields start as null, so the getter of any field that was never filled returns null.
	 */
	private String Username;
	private String UserAccount;
	private String Roles;
	private String Portal;
	private String PortalName;
	private String GroupName;
	/**
	 * Primitive fields start at 0 or false, so an unset GroupId cannot be told apart from a real
	 * zero.
	 */
	private int GroupId;
	private String Grade;
	private String GradeName;
	private String UserZW;
	private String Mobile;
	private String Tel;
	private String Email;
	private String DepartmentName;
	private String Birthday;
	private String Sex;
	private String Nation;
	private String Degree;
	private String DegreeName;
	/**
	 * ExamCredit is stored as text like the other credit fields. Its setter sits between the
	 * Username getter and setter.
	 */
	private String ExamCredit;
	private String IdCard;
	private String Party;
	/**
	 * Adding TotalCredit to another credit needs a parse such as Double.parseDouble on each, and
	 * that parse throws on null or non-numeric text.
	 */
	private String TotalCredit;
	private String Result;
	private String Learncount;
	private String ScoreRank;
	private String NeedCredit;
	private String NeedRequiredCredit;
	private String RequiredCredit;
	private String ElectiveCredit;
	/**
	 * IsFirstLogin is a String, not a boolean, so a check must compare its text rather than test
	 * it as true or false.
	 */
	private String IsFirstLogin;
	private String PcCredit;
	private String MobileCredit;
	private int TotalUserCount;
	/**
	 * TrainningCredit is the only fractional numeric field, so it can hold a value such as 2.5
	 * directly.
	 */
	private double TrainningCredit;
	private boolean PassFlag;
	/**
	 * The fields from UserPhoto down to CourseCount have their accessors at the top of the class,
	 * and toString leaves them out.
	 */
	private String UserPhoto;
	private String MonthRequiredCredit;
	private String MonthCredit;
	private String TodayCredit;
	private String ProfessionTypeName;
	private int TrainingCount;
	private int CourseCount;

	/**
	 * Accessors in this upper block take lower-case parameters, so plain assignment reaches the
	 * field without this.
	 */
	public String getProfessionTypeName() {
		return ProfessionTypeName;
	}

	public void setProfessionTypeName(String professionTypeName) {
		ProfessionTypeName = professionTypeName;
	}

	public int getCourseCount() {
		return CourseCount;
	}

	public void setCourseCount(int courseCount) {
		CourseCount = courseCount;
	}

	public int getTrainingCount() {
		return TrainingCount;
	}

	public void setTrainingCount(int trainingCount) {
		TrainingCount = trainingCount;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	public String getMonthRequiredCredit() {
		return MonthRequiredCredit;
	}

	public void setMonthRequiredCredit(String monthRequiredCredit) {
		MonthRequiredCredit = monthRequiredCredit;
	}

	public String getTodayCredit() {
		return TodayCredit;
	}

	public void setTodayCredit(String todayCredit) {
		TodayCredit = todayCredit;
	}

	public String getMonthCredit() {
		return MonthCredit;
	}

	public void setMonthCredit(String monthCredit) {
		MonthCredit = monthCredit;
	}

	/**
	 * The boolean getter uses the is prefix, so bean-style tools read this property as passFlag.
	 */
	public boolean isPassFlag() {
		return PassFlag;
	}

	public void setPassFlag(boolean passFlag) {
		PassFlag = passFlag;
	}

	public String getUsername() {
		return Username;
	}

	public String getExamCredit() {
		return ExamCredit;
	}

	public void setExamCredit(String examCredit) {
		ExamCredit = examCredit;
	}

	/**
	 * Setters from here down name the parameter after the field, so this is required. Without it
	 * the assignment would only change the parameter and the field would stay as it was.
	 */
	public void setUsername(String Username) {
		this.Username = Username;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String UserAccount) {
		this.UserAccount = UserAccount;
	}

	public String getRoles() {
		return Roles;
	}

	public void setRoles(String Roles) {
		this.Roles = Roles;
	}

	public String getPortal() {
		return Portal;
	}

	public void setPortal(String Portal) {
		this.Portal = Portal;
	}

	public String getPortalName() {
		return PortalName;
	}

	public void setPortalName(String PortalName) {
		this.PortalName = PortalName;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String GroupName) {
		this.GroupName = GroupName;
	}

	public int getGroupId() {
		return GroupId;
	}

	/**
	 * GroupId is an int while GroupName is text, so the two are set separately and nothing keeps
	 * them in step.
	 */
	public void setGroupId(int GroupId) {
		this.GroupId = GroupId;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String Grade) {
		this.Grade = Grade;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String GradeName) {
		this.GradeName = GradeName;
	}

	public String getUserZW() {
		return UserZW;
	}

	public void setUserZW(String UserZW) {
		this.UserZW = UserZW;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String Tel) {
		this.Tel = Tel;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String Email) {
		this.Email = Email;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String DepartmentName) {
		this.DepartmentName = DepartmentName;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String Birthday) {
		this.Birthday = Birthday;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String Sex) {
		this.Sex = Sex;
	}

	public String getNation() {
		return Nation;
	}

	public void setNation(String Nation) {
		this.Nation = Nation;
	}

	public String getDegree() {
		return Degree;
	}

	public void setDegree(String Degree) {
		this.Degree = Degree;
	}

	public String getDegreeName() {
		return DegreeName;
	}

	public void setDegreeName(String DegreeName) {
		this.DegreeName = DegreeName;
	}

	public String getIdCard() {
		return IdCard;
	}

	/**
	 * Like every other setter, this one stores the value exactly as given, with no trimming or
	 * format check.
	 */
	public void setIdCard(String IdCard) {
		this.IdCard = IdCard;
	}

	public String getParty() {
		return Party;
	}

	public void setParty(String Party) {
		this.Party = Party;
	}

	public String getTotalCredit() {
		return TotalCredit;
	}

	/**
	 * The credit setters take strings, so a caller holding a number must convert it first, for
	 * example 12.5 becomes "12.5".
	 */
	public void setTotalCredit(String TotalCredit) {
		this.TotalCredit = TotalCredit;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String Result) {
		this.Result = Result;
	}

	public String getLearncount() {
		return Learncount;
	}

	public void setLearncount(String Learncount) {
		this.Learncount = Learncount;
	}

	public String getScoreRank() {
		return ScoreRank;
	}

	public void setScoreRank(String ScoreRank) {
		this.ScoreRank = ScoreRank;
	}

	public String getNeedCredit() {
		return NeedCredit;
	}

	public void setNeedCredit(String NeedCredit) {
		this.NeedCredit = NeedCredit;
	}

	public String getNeedRequiredCredit() {
		return NeedRequiredCredit;
	}

	public void setNeedRequiredCredit(String NeedRequiredCredit) {
		this.NeedRequiredCredit = NeedRequiredCredit;
	}

	public String getRequiredCredit() {
		return RequiredCredit;
	}

	public void setRequiredCredit(String RequiredCredit) {
		this.RequiredCredit = RequiredCredit;
	}

	public String getElectiveCredit() {
		return ElectiveCredit;
	}

	public void setElectiveCredit(String ElectiveCredit) {
		this.ElectiveCredit = ElectiveCredit;
	}

	public String getIsFirstLogin() {
		return IsFirstLogin;
	}

	public void setIsFirstLogin(String IsFirstLogin) {
		this.IsFirstLogin = IsFirstLogin;
	}

	public String getPcCredit() {
		return PcCredit;
	}

	public void setPcCredit(String PcCredit) {
		this.PcCredit = PcCredit;
	}

	public String getMobileCredit() {
		return MobileCredit;
	}

	public void setMobileCredit(String MobileCredit) {
		this.MobileCredit = MobileCredit;
	}

	public int getTotalUserCount() {
		return TotalUserCount;
	}

	/**
	 * TotalUserCount is the one count here that is an int, while ScoreRank and Learncount stay as
	 * text.
	 */
	public void setTotalUserCount(int TotalUserCount) {
		this.TotalUserCount = TotalUserCount;
	}

	public double getTrainningCredit() {
		return TrainningCredit;
	}

	public void setTrainningCredit(double TrainningCredit) {
		this.TrainningCredit = TrainningCredit;
	}

	/**
	 * String fields print in single quotes and primitives print bare, so a never-set Username
	 * shows as Username='null' and an unset GroupId as GroupId=0. The photo, monthly and today
	 * credits, profession type name, training count and course count do not appear in this output.
	 */
	@Override
	public String toString() {
		return "UserInfoBean{" +
				"Username='" + Username + '\'' +
				", UserAccount='" + UserAccount + '\'' +
				", Roles='" + Roles + '\'' +
				", Portal='" + Portal + '\'' +
				", PortalName='" + PortalName + '\'' +
				", GroupName='" + GroupName + '\'' +
				", GroupId=" + GroupId +
				", Grade='" + Grade + '\'' +
				", GradeName='" + GradeName + '\'' +
				", UserZW='" + UserZW + '\'' +
				", Mobile='" + Mobile + '\'' +
				", Tel='" + Tel + '\'' +
				", Email='" + Email + '\'' +
				", DepartmentName='" + DepartmentName + '\'' +
				", Birthday='" + Birthday + '\'' +
				", Sex='" + Sex + '\'' +
				", Nation='" + Nation + '\'' +
				", Degree='" + Degree + '\'' +
				", DegreeName='" + DegreeName + '\'' +
				", ExamCredit='" + ExamCredit + '\'' +
				", IdCard='" + IdCard + '\'' +
				", Party='" + Party + '\'' +
				", TotalCredit='" + TotalCredit + '\'' +
				", Result='" + Result + '\'' +
				", Learncount='" + Learncount + '\'' +
				", ScoreRank='" + ScoreRank + '\'' +
				", NeedCredit='" + NeedCredit + '\'' +
				", NeedRequiredCredit='" + NeedRequiredCredit + '\'' +
				", RequiredCredit='" + RequiredCredit + '\'' +
				", ElectiveCredit='" + ElectiveCredit + '\'' +
				", IsFirstLogin='" + IsFirstLogin + '\'' +
				", PcCredit='" + PcCredit + '\'' +
				", MobileCredit='" + MobileCredit + '\'' +
				", TotalUserCount=" + TotalUserCount +
				", TrainningCredit=" + TrainningCredit +
				", PassFlag=" + PassFlag +
				'}';
	}
}
