/*
 * Payment plug-in: pay starts a purchase for the given PayParams.
 */
package com.u8.sdk;

public interface IPay {

	void pay(PayParams data);

	boolean isSupportMethod(String methodName);
}
