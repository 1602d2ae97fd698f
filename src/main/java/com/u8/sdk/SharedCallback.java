/*
 * Callback pair: onSuccess receives a list of strings, and onFailed carries no detail.
 */
package com.u8.sdk;

import java.util.List;

public interface SharedCallback {

	void onSuccess(List<String> list);

	void onFailed();
}
