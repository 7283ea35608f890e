/*
 * Keeps one user profile in memory as a static instance and persists it as a serialized object at
 * a fixed file path through BaseUtils. getInstance loads it lazily on first use, either restoring
 * the stored object or creating and storing an empty one. Later calls return that same object
 * without reading the file again. Setters change only the in-memory object, so save must be called
 * for any change, including those made by reset, to reach the file. Several credit getters return
 * "0.0" instead of null.
 */
package com.example.module.common.bean;

import com.example.module.common.utils.BaseUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class User implements Serializable,Cloneable {

	public static final String TAG = "User";
	private String Username;
	/**
	 * 考勤系统标识，用于标识是否进人脸考勤系统
	 */
	private boolean IsFace;
	/** 当日脸容量*/
	private int FaceNumber;
	//判断是否登录
	private boolean isLogin = false;
	private String UserAccount;
	private String Roles;
	private String Portal;
	private String PortalName;
	private String GroupName;
	private String GroupId;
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
	private String IdCard;
	private String Party;
	private String Learncount;
	private String NeedCredit;
	private String NeedRequiredCredit;
	private String RequiredCredit;
	/** 总学分 */
	private String TotalCredit;
	private String ElectiveCredit;
	private String ExamCredit;
	private String IsFirstLogin;
	private String PcCredit;
	private String MobileCredit;
	/**
	 * Kept as an int here, while UserInfo declares TotalUserCount as a String.
	 */
	private int TotalUserCount;
	private String TrainningCredit;
	private String UserPhoto;
	private String sign;

	public boolean isFace() {
		return IsFace;
	}

	public void setFace(boolean face) {
		IsFace = face;
	}
	
	public int getFaceNumber() {
		return FaceNumber;
	}

	public void setFaceNumber(int faceNumber) {
		FaceNumber = faceNumber;
	}
	/**
	 * 是否需要人脸
	 */
	private boolean IsNeedFace;
	/**
	 * 用于刷人脸
	 */
	private String UserFace;
	/**
	 * 积分，已经完成学习的学分
	 */
	private String ScoreRank;

	public boolean isNeedFace() {
		return IsNeedFace;
	}

	public void setNeedFace(boolean needFace) {
		IsNeedFace = needFace;
	}

	public String getUserFace() {
		return UserFace;
	}

	public void setUserFace(String userFace) {
		UserFace = userFace;
	}

	public String getScoreRank() {
		return ScoreRank;
	}

	public void setScoreRank(String scoreRank) {
		ScoreRank = scoreRank;
	}

	/**
	 * Java serialization compares this value when reading, so a stored file can be restored only
	 * while the value matches.
	 */
	private static final long serialVersionUID = 1L;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	/**
	 * Replaces the cached object, and the next getInstance returns it without touching the file.
	 * Passing null makes the next getInstance restore from the file again.
	 */
	public static void setInstance(User instance) {
		User.instance = instance;
	}

	public static String getTAG() {
		return TAG;
	}

	public boolean isFaceRegister() {
		return IsFaceRegister;
	}

	public void setFaceRegister(boolean faceRegister) {
		IsFaceRegister = faceRegister;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * False until setLogin(true) is called; reset sets it back to false.
	 */
	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean login) {
		isLogin = login;
	}

	public boolean isAdmin() {
		return IsAdmin;
	}

	public void setIsAdmin(boolean admin) {
		IsAdmin = admin;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * Clears login state and profile fields in memory without saving. IsFace, FaceNumber,
	 * IsNeedFace, ScoreRank, TotalCredit and passWord keep their values. Afterwards the credit
	 * getters with a default return "0.0".
	 */
	public void reset(){
		Username = null;
		isLogin = false;
		IsFaceRegister = false;
		sign = null;
		TotalUserCount = 0;
		Roles = null;
		UserAccount = null;
		Portal = null;
		PortalName = null;
		GroupName = null;
		GroupId = null;
		Grade= null;
		GradeName = null;
		UserZW = null;
		Mobile = null;
		Tel = null;
		Email = null;
		DepartmentName = null;
		Birthday = null;
		Sex = null;
		Nation = null;
		Degree = null;
		DegreeName = null;
		IdCard = null;
		Party = null;
		Learncount = null;
		NeedCredit = null;
		NeedRequiredCredit = null;
		RequiredCredit = null;
		ElectiveCredit = null;
		ExamCredit = null;
		IsFirstLogin = null;
		PcCredit = null;
		MobileCredit = null;
		TotalUserCount = 0;
		TrainningCredit = null;
		UserPhoto = null;
		PassFlag = false;
		IsFaceRegister = false;
		IsAdmin = false;
		UserId = null;
		UserFace = null;
	}
	/**
	 * The single location that both getInstance and save use, so the object read at startup is the
	 * one last saved there.
	 */
	private static String USERINFO = "/data/data/com.example.app/cache/User";
	/**
	 * Shared cache filled by getInstance, setInstance and readResolve.
	 */
	private static User instance;
	/**
	 * When restoreObject returns null, an empty User with isLogin false is created and written at
	 * once. Otherwise the restored object is cast to User, which throws ClassCastException if it
	 * is another type. There is no other path that sets instance here.
	 */
	@SuppressWarnings("resource")
	public static User getInstance() {
		if (instance == null) {
			User user = null;
			Object object = BaseUtils.restoreObject(USERINFO);
			if (object == null) {
				user = new User();
				BaseUtils.saveObject(USERINFO, user);
			} else {
				user = (User) object;
			}
			instance = user;
		}
		return instance;
	}

	/**
	 * Writes this object to the shared path but does not replace the cached instance, so saving a
	 * different User affects only later loads from the file.
	 */
	public void save(){
		BaseUtils.saveObject(USERINFO, this);
	}

	/**
	 * Sets the static instance to a shallow copy made by Object.clone and returns that copy, which
	 * shares this object's String values.
	 */
	public User readResolve() throws ObjectStreamException,CloneNotSupportedException {
		instance = (User) this.clone();
		return instance;
	}

	private void readObject(ObjectInputStream ois) throws IOException,ClassNotFoundException {
		ois.defaultReadObject();
	}

	/**
	 * Returns a shallow copy; Object.clone permits it because the class implements Cloneable, so
	 * the declared exception is not thrown here.
	 */
	public Object Clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 判断成功的标志位
	 */
	private boolean PassFlag;
	/**
	 * 是否注册了人脸
	 */
	private boolean IsFaceRegister = false;

	/**
	 * 判断管理者
	 */
	private boolean IsAdmin;
	/**
	 * 用于判断密码
	 */
	private String passWord;
	/**
	 * 用户ID
	 */
	private String UserId;


	public String getUsername() {
		return Username;
	}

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

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String GroupId) {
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

	public void setIdCard(String IdCard) {
		this.IdCard = IdCard;
	}

	public String getParty() {
		return Party;
	}

	public void setParty(String Party) {
		this.Party = Party;
	}

	public String getLearncount() {
		return Learncount;
	}

	public void setLearncount(String Learncount) {
		this.Learncount = Learncount;
	}

	public String getNeedCredit() {
		return NeedCredit;
	}

	public void setNeedCredit(String NeedCredit) {
		this.NeedCredit = NeedCredit;
	}

	/**
	 * Returns "0.0" when unset, so after reset or before login this getter gives a number string
	 * rather than null; getNeedCredit has no such default.
	 */
	public String getNeedRequiredCredit() {
		if(NeedRequiredCredit == null){
			return "0.0";
		}else
		return NeedRequiredCredit;
	}

	public void setNeedRequiredCredit(String NeedRequiredCredit) {
		this.NeedRequiredCredit = NeedRequiredCredit;
	}

	public String getRequiredCredit() {
		if(RequiredCredit == null){
			return "0.0";
		}
		return RequiredCredit;
	}

	/**
	 * Has the same "0.0" default, but reset does not clear TotalCredit, so it keeps its last value
	 * until set again.
	 */
	public String getTotalCredit() {
		if(TotalCredit == null){return "0.0";}
		return TotalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}

	public void setRequiredCredit(String RequiredCredit) {
		this.RequiredCredit = RequiredCredit;
	}

	public String getElectiveCredit() {
		if(ElectiveCredit == null){return "0.0";}
		return ElectiveCredit;
	}

	public void setElectiveCredit(String ElectiveCredit) {
		this.ElectiveCredit = ElectiveCredit;
	}

	/**
	 * Unlike the credit getters above, this one returns null when unset.
	 */
	public String getExamCredit() {
		return ExamCredit;
	}

	public void setExamCredit(String ExamCredit) {
		this.ExamCredit = ExamCredit;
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
		if(MobileCredit == null){return "0.0";}
		return MobileCredit;
	}

	public void setMobileCredit(String MobileCredit) {
		this.MobileCredit = MobileCredit;
	}

	public int getTotalUserCount() {
		return TotalUserCount;
	}

	public void setTotalUserCount(int TotalUserCount) {
		this.TotalUserCount = TotalUserCount;
	}

	public String getTrainningCredit() {
		return TrainningCredit;
	}

	public void setTrainningCredit(String TrainningCredit) {
		this.TrainningCredit = TrainningCredit;
	}

	public boolean isPassFlag() {
		return PassFlag;
	}

	public void setPassFlag(boolean PassFlag) {
		this.PassFlag = PassFlag;
	}

	/**
	 * Reads the same field as isFaceRegister; both accessor pairs read and write IsFaceRegister.
	 */
	public boolean isIsFaceRegister() {
		return IsFaceRegister;
	}

	public void setIsFaceRegister(boolean IsFaceRegister) {
		this.IsFaceRegister = IsFaceRegister;
	}

	public String getPassWord() {
		return passWord;
	}

	/**
	 * The field is part of the serialized object, so save writes it to the file along with the
	 * rest of the profile.
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

}
