/*
 * A lazily created singleton. Its init loads the pay plug-in through U8SDK, and pay forwards the
 * parameters to it.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;

/**
 * The game's entry to the pay plug-in named in U8_PAY_PLUGIN.
 */
public class U8Pay {

	private static U8Pay instance;
	private IPay payPlugin;

	private U8Pay() {
	}

	public static U8Pay getInstance() {
		if (instance == null) {
			instance = new U8Pay();
		}
		return instance;
	}

	public void init() {
		payPlugin = (IPay) U8SDK.getInstance().newPlugin("U8_PAY_PLUGIN");
	}

	/**
	 * init must run before pay, because payPlugin is null until then.
	 */
	public void pay(PayParams data) {
		payPlugin.pay(data);
	}
}
