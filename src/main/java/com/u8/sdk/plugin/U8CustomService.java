/*
 * A lazily created singleton. Its init asks U8SDK to create the configured plug-in, and show
 * forwards to that plug-in.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.ICustomService;
import com.u8.sdk.U8SDK;

/**
 * The entry to the custom service plug-in named in U8_CUSTOMSERVICE_PLUGIN.
 */
public class U8CustomService {

	private static U8CustomService instance;
	private ICustomService servicePlugin;

	private U8CustomService() {
	}

	public static U8CustomService getInstance() {
		if (instance == null) {
			instance = new U8CustomService();
		}
		return instance;
	}

	public void init() {
		servicePlugin = (ICustomService) U8SDK.getInstance().newPlugin("U8_CUSTOMSERVICE_PLUGIN");
	}

	/**
	 * Needs init first, because servicePlugin stays null until then.
	 */
	public void show() {
		servicePlugin.show();
	}
}
