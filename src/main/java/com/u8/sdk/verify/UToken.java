/*
 * Holds the verify result. All five values are set in the constructor and are only read
 * afterwards.
 */
package com.u8.sdk.verify;

/**
 * What the game server's login verify returns.
 */
public class UToken {

	/**
	 * The bind test sends userID as originalUserID and token as originalUserToken, so the two
	 * values must belong to the same login.
	 */
	private int userID;
	private String sdkUserID;
	private String sdkUsername;
	private String token;
	private String extension;

	public UToken(int userID, String sdkUserID, String sdkUsername, String token, String extension) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
	}

	public int getUserID() {
		return userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public String getToken() {
		return token;
	}

	public String getExtension() {
		return extension;
	}
}
