/*
 * Custom service plug-in: shows and closes its UI and answers method-support queries.
 */
package com.u8.sdk;

public interface ICustomService {

	void show();

	void close();

	boolean isSupportMethod(String methodName);
}
