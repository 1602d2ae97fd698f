// Stand-in for the Kakao SDK (com.kakao.auth.Session): open() starts the stand-in Kakao login screen
// (KakaoLoginActivity) for result; handleActivityResult takes that result: RESULT_OK opens the
// session and tells the callbacks onSessionOpened, anything else tells them onSessionOpenFailed
// with CANCELED_OPERATION.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public static final int REQUEST_CODE = 0x4b41;

    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private volatile boolean opened = false;

    public static Session getCurrentSession() {
        return currentSession;
    }

    private Session() {
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void open(AuthType authType, Activity activity) {
        Intent intent = new Intent(activity, KakaoLoginActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        List<ISessionCallback> current = new ArrayList<ISessionCallback>(callbacks);
        if (resultCode == Activity.RESULT_OK) {
            opened = true;
            for (ISessionCallback callback : current) {
                callback.onSessionOpened();
            }
        } else {
            opened = false;
            for (ISessionCallback callback : current) {
                // Every result other than RESULT_OK is reported as CANCELED_OPERATION, while the
                // Kakao SDK also uses other error types.
                callback.onSessionOpenFailed(new KakaoException(KakaoException.ErrorType.CANCELED_OPERATION,
                        "The user canceled the Kakao login."));
            }
        }
        return true;
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        opened = false;
    }
}
