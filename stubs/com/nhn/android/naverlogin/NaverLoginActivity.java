// Stand-in for the Naver login screen that OAuthLogin.startOauthLoginActivity shows. There is no
// Naver account until a test calls setSignedInAccount; with one the screen issues tokens and
// answers RESULT_OK, else it answers RESULT_CANCELED (the user backed out). Either way the login
// handler is told.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.os.Bundle;

public class NaverLoginActivity extends Activity {
    static volatile String accountId = null;
    static volatile String accountNickname = null;

    /** Test control: the Naver account that signs in on the stand-in login screen. */
    public static void setSignedInAccount(String id, String nickname) {
        accountId = id;
        accountNickname = nickname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean success = accountId != null;
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
        OAuthLogin.getInstance().onLoginAnswer(success);
    }
}
