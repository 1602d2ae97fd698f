// Stand-in for the Zendesk Support SDK: network.impl.ZendeskConfig, the SDK's settings (help-desk URL,
// app id, client id) and the current identity, kept in memory; the getters are for tests.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.Identity;

public enum ZendeskConfig {
	INSTANCE;

	private boolean initialized;
	private String zendeskUrl;
	private String applicationId;
	private String oauthClientId;
	private Identity identity;

	public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
		this.zendeskUrl = zendeskUrl;
		this.applicationId = applicationId;
		this.oauthClientId = oauthClientId;
		this.initialized = true;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public String getZendeskUrl() {
		return zendeskUrl;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getOauthClientId() {
		return oauthClientId;
	}

	public Identity getIdentity() {
		return identity;
	}
}
