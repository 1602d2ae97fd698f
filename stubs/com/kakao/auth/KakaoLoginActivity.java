// Stand-in for the Kakao login screen (KakaoTalk / Kakao account page that Session.open shows).
// There is no Kakao account until a test calls setSignedInAccount; the screen answers RESULT_OK
// when one is set, else RESULT_CANCELED (the user backed out).
package com.kakao.auth;

import android.app.Activity;
import android.os.Bundle;

import com.kakao.usermgmt.response.model.UserProfile;

public class KakaoLoginActivity extends Activity {
    private static volatile UserProfile signedInAccount = null;

    /** Test control: the Kakao account signed in on this device (KakaoTalk / Kakao account). */
    public static void setSignedInAccount(long id, String nickname) {
        signedInAccount = new UserProfile(id, nickname);
    }

    public static UserProfile getSignedInAccount() {
        return signedInAccount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(signedInAccount != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
