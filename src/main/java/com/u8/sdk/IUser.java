/*
 * User plug-in contract covering login, logout, account centre, share UI and method support.
 */
package com.u8.sdk;

public interface IUser {

	void login();

	void logout();

	boolean showAccountCenter();

	void showShareUI();

	boolean isSupportMethod(String methodName);
}
