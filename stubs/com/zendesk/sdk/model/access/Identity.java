// Stand-in for the Zendesk Support SDK: model.access.Identity, who the help-desk user is.
package com.zendesk.sdk.model.access;

public interface Identity {
}
