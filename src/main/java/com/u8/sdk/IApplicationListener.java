package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application proxy named in U8_APPLICATION_PROXY_NAME, told of the Application's life cycle.
 */
public interface IApplicationListener {

	void onProxyAttachBaseContext(Context base);

	void onProxyCreate();

	void onProxyConfigurationChanged(Configuration configuration);

	void onTerminate();
}
