// Stand-in for the Zendesk Support SDK: support.SupportActivity, the help-center screen. Builder.show
// starts it with the article category ids and the contact configuration's tags (read at show time)
// as extras; the screen lists them in a TextView.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SupportActivity extends Activity {

	public static final String EXTRA_CATEGORY_IDS = "com.zendesk.sdk.support.categoryIds";
	public static final String EXTRA_TAGS = "com.zendesk.sdk.support.tags";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		TextView text = new TextView(this);
		// This screen only prints the category ids and tags in a TextView, unlike the Zendesk
		// Support SDK, whose help-center screen loads and shows the articles for those categories.
		text.setText("Help center\ncategories: " + Arrays.toString(intent.getLongArrayExtra(EXTRA_CATEGORY_IDS))
				+ "\ntags: " + intent.getStringArrayListExtra(EXTRA_TAGS));
		setContentView(text);
	}

	public static class Builder {
		private ZendeskFeedbackConfiguration contactConfiguration;
		private long[] categoryIds;

		public Builder withContactConfiguration(ZendeskFeedbackConfiguration configuration) {
			this.contactConfiguration = configuration;
			return this;
		}

		public Builder withArticlesForCategoryIds(long... categoryIds) {
			this.categoryIds = categoryIds;
			return this;
		}

		public void show(Context context) {
			Intent intent = new Intent(context, SupportActivity.class);
			if (categoryIds != null) {
				intent.putExtra(EXTRA_CATEGORY_IDS, categoryIds);
			}
			if (contactConfiguration != null) {
				List<String> tags = contactConfiguration.getTags();
				if (tags != null) {
					intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<String>(tags));
				}
			}
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
