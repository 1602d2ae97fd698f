// Stand-in for the Zendesk Support SDK: feedback.ZendeskFeedbackConfiguration, what a request created
// from the help desk carries (subject, additional info, tags).
package com.zendesk.sdk.feedback;

import java.io.Serializable;
import java.util.List;

public abstract class ZendeskFeedbackConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract String getAdditionalInfo();

	public abstract String getRequestSubject();

	public abstract List<String> getTags();
}
