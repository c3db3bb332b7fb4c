/*
 * Holds the current user's session and profile values in one shared, lazily created instance.
 * getInstance builds the object on its first call and returns that same object afterwards, so
 * every caller reads and writes the same fields. Nothing shown here clears them, so each value
 * stays until a setter overwrites it. Values are kept as strings, with a single boolean for the
 * salesman flag.
 */
package com.cynetia.bean;

public class UserInfo {
	

	// UserInfo 实例
	private static UserInfo userInfo = null;
	
	/**
	 * Starts as null, as do userImage, userPhone and inviteCode, while the other string fields
	 * start as "" or "android". Readers of these four must handle null until a value is set.
	 */
	private String access_token = null;
	private String userImage = null;
	//用户手机号
	private String userPhone = null;
	//邀请码
	private String inviteCode=null;
	
	//手机类型
	private String phoneType="android";
	
	//手机厂商类型
	private String manufacturersType="";
	
	//uuid地址
	private String imei="";
	
	//用户累计收益（邀请好友返现的金额收益）
	private String inviteBackMoney="";
	
	//渠道号
	private String channel="";
	
	//理财返现收益
	private String investBackMoney="";
	
	//用户头像
	private String userImageAdrees="";
	
	/**
	 * true:业务员   false：不是业务员
	 */
	private boolean isSalesman=false;
	
	private String appVersion="";
	
	/**
	 * The null check runs on each call, but only the first call creates the object; later calls
	 * return that same object.
	 */
	public static UserInfo getInstance() {
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}
	
	/**
	 * 是否是业务员
	 */
	public boolean isSalesman() {
		return isSalesman;
	}

	/**
	 * 是否是业务员
	 */
	public void setIsSalesman(boolean isSalesman) {
		this.isSalesman = isSalesman;
	}

	/**
	 * 获取APP版本号
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * 设置APP版本号
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getInvestBackMoney() {
		return investBackMoney;
	}

	public void setInvestBackMoney(String investBackMoney) {
		this.investBackMoney = investBackMoney;
	}

	public void setImei(String imei){
		this.imei=imei;
	}
	
	public String getImei(){
		return this.imei;
	}
	
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public void setManufacturersType(String manufacturersType){
		this.manufacturersType=manufacturersType;
	}
	
	public String getManufacturersType(){
		return this.manufacturersType;
	}
	
	public void setPhoneType(String phoneType){
		this.phoneType=phoneType;
	}
	
	public String getPhoneType(){
		return this.phoneType;
	}
	
	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	

	public String getInviteBackMoney() {
		return inviteBackMoney;
	}

	public void setInviteBackMoney(String inviteBackMoney) {
		this.inviteBackMoney = inviteBackMoney;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	/**
	 * A separate field from userImage: setting one never changes the other.
	 */
	public String getUserImageAdrees() {
		return userImageAdrees;
	}

	public void setUserImageAdrees(String userImageAdrees) {
		this.userImageAdrees = userImageAdrees;
	}
	
	
}
