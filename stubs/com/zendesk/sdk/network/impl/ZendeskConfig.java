// Stand-in for the Zendesk Support SDK: network.impl.ZendeskConfig, the SDK's app id and the current
// identity, kept in memory; the getters are for tests.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.model.access.Identity;

public enum ZendeskConfig {
	INSTANCE;

	private boolean initialized;
	private String applicationId;
	private Identity identity;

	public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
		this.applicationId = applicationId;
		this.initialized = true;
	}

	public void setIdentity(Identity identity) {
		this.identity = identity;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public Identity getIdentity() {
		return identity;
	}
}
