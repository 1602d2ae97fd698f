// Stand-in for the MyCard payment SDK: MyCardSDK. StartPayActivityForResult opens the stand-in MyCard
// pay screen (MyCardPayActivity) for request 9999. Unpaid until a test calls setTestPaid(true).
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {

	static final int REQUEST_CODE = 9999;
	static final String EXTRA_AUTH_CODE = "tw.com.mycard.paymentsdk.authCode";

	private static boolean testPaid;

	/** Test control: true makes the MyCard pay screen answer paid (payResult 3), false unpaid. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	static boolean isTestPaid() {
		return testPaid;
	}

	private final Activity activity;

	public MyCardSDK(Activity activity) {
		this.activity = activity;
	}

	public void StartPayActivityForResult(boolean isTest, String authCode) {
		Intent intent = new Intent(activity, MyCardPayActivity.class);
		intent.putExtra(EXTRA_AUTH_CODE, authCode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
