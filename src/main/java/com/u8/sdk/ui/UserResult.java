/*
 * Holds one login outcome: the platform code, display name, nickname, platform user id and an
 * optional access token. The four-argument constructor leaves access_token null, and applicationID
 * and version are only ever set by their setters. toString serializes the fields to JSON with
 * Gson.
 */
package com.u8.sdk.ui;

import com.google.gson.Gson;

import java.io.Serializable;

public class UserResult implements Serializable {
	
	/**
	 * A fixed serial version for Java serialization, which getSerialversionuid also returns.
	 */
	private static final long serialVersionUID = 1L;
	private String applicationID;
	private String version;
	/**
	 * The platform code used by U8LoginContext: 1, 3, 4 or 5.
	 */
	private int loginType;
	private String openName;
	private String userNick;
	private String openID;
	private String access_token;
	
	public UserResult(int loginType , String openName , String userNick , String openID, String access_token){
		this.loginType = loginType;
		this.openName = openName;
		this.userNick = userNick;
		this.openID = openID;
		this.access_token = access_token;
	}
	/**
	 * Used by the Google and Kakao paths, which have no token to pass.
	 */
	public UserResult(int loginType , String openName , String userNick , String openID){
		this.loginType = loginType;
		this.openName = openName;
		this.userNick = userNick;
		this.openID = openID;
	}

	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getApplicationID() {
		return applicationID;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getOpenID() {
		return openID;
	}

	public String getOpenName() {
		return openName;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getVersion() {
		return version;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public void setOpenName(String openName) {
		this.openName = openName;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
        // Builds a new Gson on each call; with default settings Gson omits null fields, such as an
        // unset version.
        return  new Gson().toJson(this);
	};

}
