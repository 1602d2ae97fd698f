// Stand-in for the AIHelp (ELva) customer-service SDK: its FAQ / chat screen. Shows which screen was
// asked for (ELvaChatServiceSdk.EXTRA_SCREEN) and for whom in a TextView.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ElvaChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		TextView text = new TextView(this);
		text.setText("AIHelp " + intent.getStringExtra(ELvaChatServiceSdk.EXTRA_SCREEN) + "\nuser: "
				+ intent.getStringExtra(ELvaChatServiceSdk.EXTRA_USER_NAME) + "\nserver: "
				+ intent.getStringExtra(ELvaChatServiceSdk.EXTRA_SERVER_ID));
		setContentView(text);
	}
}
