// Stand-in for the MyCard payment SDK: the MyCard pay screen. In onCreate it answers RESULT_OK with
// Config.PaySDK_Result = JSON {returnCode, returnMsg, payResult, facTradeSeq} and finishes.
// The AuthCode the game server stand-in issues is "mycard-" + facTradeSeq, so the trade seq is read
// from it. payResult is 3 (paid) only when a test set MyCard paid; otherwise 0. An AuthCode of
// another form gets returnCode 0.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardPayActivity extends Activity {

	static final String AUTH_CODE_PREFIX = "mycard-";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String authCode = getIntent().getStringExtra(MyCardSDK.EXTRA_AUTH_CODE);
		JSONObject json = new JSONObject();
		try {
			if (authCode == null || !authCode.startsWith(AUTH_CODE_PREFIX)
					|| authCode.length() == AUTH_CODE_PREFIX.length()) {
				json.put("returnCode", 0);
				json.put("returnMsg", "invalid AuthCode");
				json.put("payResult", 0);
			} else {
				boolean paid = MyCardSDK.isTestPaid();
				json.put("returnCode", 1);
				json.put("returnMsg", paid ? "paid" : "not paid");
				json.put("payResult", paid ? 3 : 0);
				json.put("facTradeSeq", authCode.substring(AUTH_CODE_PREFIX.length()));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		Intent data = new Intent();
		data.putExtra(Config.PaySDK_Result, json.toString());
		setResult(RESULT_OK, data);
		finish();
	}
}
